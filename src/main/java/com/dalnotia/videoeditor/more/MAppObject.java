package com.dalnotia.videoeditor.more;

/**
 * One promoted app from the "ma" section of the remote config. Icon and cover are URLs that are
 * kept but not fetched.
 */
public class MAppObject {
    private String pkm;
    private String icon;
    private String des;
    private String cover;
    private String title;
    private int priority;
    private String numberRate;
    private String totalDownload;

    public MAppObject(String pkm, String icon, String des, String cover, String title, int priority,
                      String numberRate, String totalDownload) {
        this.pkm = pkm;
        this.icon = icon;
        this.des = des;
        this.cover = cover;
        this.title = title;
        this.priority = priority;
        this.numberRate = numberRate;
        this.totalDownload = totalDownload;
    }

    public String getPkm() {
        return pkm;
    }

    public String getDes() {
        return des;
    }

    public String getTitle() {
        return title;
    }

    public String getNumberRate() {
        return numberRate;
    }

    public String getTotalDownload() {
        return totalDownload;
    }
}
