package com.dalnotia.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start, with Robolectric as its Android host: run by the README's start command
 * (-Dtest=AppStart); surefire's default pattern leaves it out of the tests. It opens the launcher
 * activity, starts each activity the app asks for, runs the main looper for 30 seconds of clock and
 * prints each screen that opens and the texts of each dialog shown. The tests start the app with
 * the same launch and open.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static int dialogsPrinted = 0;

    @Test
    public void start() {
        launch();
        for (int second = 0; second < 30; second++) {
            runMainLooper(1000);
            open(nextActivityIntent());
            printNewDialogs();
        }
    }

    /**
     * Opens the launcher activity of the installed package, then what it asks for, and runs the
     * main looper for a second so that the ad layer's start settles. Returns the main screen.
     */
    public static Activity launch() {
        runAsyncTasksInline();
        Application app = RuntimeEnvironment.getApplication();
        Activity main = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        runMainLooper(1000);
        return main;
    }

    /** AsyncTask work runs at once, so running the main looper also runs its onPostExecute. */
    public static void runAsyncTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Starts the activity of the intent (if any) as Android would, then each activity that was asked
     * for meanwhile; an activity that finished itself is destroyed. Returns the last one opened.
     */
    public static Activity open(Intent intent) {
        Activity opened = null;
        while (intent != null) {
            try {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
                System.out.println("Screen: " + screen.getName());
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                } else {
                    opened = controller.get();
                }
            } catch (ClassNotFoundException ex) {
                throw new IllegalStateException(ex);
            }
            intent = nextActivityIntent();
        }
        return opened;
    }

    private static Intent nextActivityIntent() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            System.out.println("Asks for " + next.getAction() + " " + next.getData() + ": no app here handles it");
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** Runs the main looper with the clock advanced by the given time. */
    public static void runMainLooper(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every TextView (buttons included) that the dialog shows. */
    public static List<TextView> textViews(Dialog dialog) {
        List<TextView> textViews = new ArrayList<>();
        collectTextViews(dialog.getWindow().getDecorView(), textViews);
        return textViews;
    }

    /** The texts of the dialog's TextViews that show any, joined by " | ". */
    public static String text(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (TextView textView : textViews(dialog)) {
            if (textView.length() > 0) {
                texts.add(textView.getText().toString());
            }
        }
        return String.join(" | ", texts);
    }

    /** How many of the dialogs shown so far hold the given text. */
    public static int shownDialogsWith(String text) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (text(dialog).contains(text)) {
                count++;
            }
        }
        return count;
    }

    private static void collectTextViews(View view, List<TextView> textViews) {
        if (view instanceof TextView) {
            textViews.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTextViews(((ViewGroup) view).getChildAt(i), textViews);
            }
        }
    }

    private static void printNewDialogs() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogsPrinted < shown.size(); dialogsPrinted++) {
            System.out.println("Dialog: " + text(shown.get(dialogsPrinted)));
        }
    }
}
