package com.google.android.gms.ads.open;

/** A screen that decides itself when the app-open ad may load or show over it (read by AppOpenAd). */
public interface ICustomControlAdActivity {

    boolean forbidLoadAd();

    boolean forbidShowAd();
}
