package com.dalnotia.videoeditor.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnotia.videoeditor.man.QueryData;

/**
 * The more-apps screen: a dialog built in code that lists the promoted apps of
 * QueryData.listMAObject. Icons and covers are not fetched.
 */
public class MAppUtils {
    private static final String TAG = "MAppUtils";

    /**
     * Does nothing when the activity is gone or no app is known. Tapping an app opens its store
     * page; the user can close the dialog with its button or back.
     */
    public static void showMoreApp(final Activity activity) {
        // An empty list returns before any view is built, so no dialog holding only a header and a
        // button can appear.
        if (activity == null || activity.isFinishing() || QueryData.listMAObject.isEmpty()) {
            return;
        }
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout listLayout = new LinearLayout(activity);
            listLayout.setOrientation(LinearLayout.VERTICAL);
            listLayout.setBackgroundColor(Color.WHITE);
            listLayout.setPadding(24, 24, 24, 24);

            TextView txtHeader = new TextView(activity);
            txtHeader.setText("More Apps");
            txtHeader.setTextColor(Color.BLACK);
            txtHeader.setTextSize(20);
            listLayout.addView(txtHeader);

            // The list is read each time the dialog is built, so entries added later show only in
            // dialogs opened after that.
            for (final MAppObject app : QueryData.listMAObject) {
                TextView txtApp = new TextView(activity);
                txtApp.setText(app.getTitle() + "\n" + app.getDes() + "\nRating " + app.getNumberRate()
                        + " - " + app.getTotalDownload() + " downloads");
                txtApp.setTextColor(Color.parseColor("#212121"));
                txtApp.setPadding(0, 24, 0, 24);
                txtApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + app.getPkm())));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                listLayout.addView(txtApp);
            }

            Button btnClose = new Button(activity);
            btnClose.setText("Close");
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            listLayout.addView(btnClose);

            // A ScrollView takes a single child, hence the one LinearLayout holding every row; the
            // scrolling keeps long lists reachable.
            ScrollView scrollView = new ScrollView(activity);
            scrollView.addView(listLayout);
            dialog.setContentView(scrollView);
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception ex) {
            Log.e(TAG, "showMoreApp: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
