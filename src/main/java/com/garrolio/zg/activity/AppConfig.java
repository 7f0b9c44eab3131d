package com.garrolio.zg.activity;

import android.content.Context;

import com.garrolio.zg.net.MainRetrofit;

import java.io.File;

/**
 * App-wide settings: server address, developer switch and the app's folders.
 */
public class AppConfig {

    /**
     * Developer build: enables the net config page, lets a saved address replace HOST at start and
     * lowers the minimum recharge to 0.01.
     */
    public static final boolean IS_DEVELOPING = true;

    /**
     * Server root; always ends with '/' because Retrofit and the agreement pages append to it.
     * The default is this machine; runs point it elsewhere through setHOST or the net config page.
     */
    public static String HOST = "http://127.0.0.1:8080/";

    // the app's own folders on external storage (no storage permission needed), set at start
    // photos taken, cropped avatars, QR images and upload temp files
    public static String MAIN_DIR_IMG;
    // the app's cache folder
    public static String MAIN_DIR_CACHE;
    // cache files the app writes itself (crash logs); counted as cache and emptied by "clear cache"
    public static String MAIN_DIR_CACHE_A;

    /**
     * Runs in AppContext.onCreate before anything reads the folder fields, which stay null until
     * then. If external storage is missing, the folders go under the internal files dir instead.
     */
    static void initDirs(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            // external storage not mounted
            root = context.getFilesDir();
        }
        // For a root of /x/files this gives /x/files/image/, /x/files/cache/ and
        // /x/files/cache/app/.
        String mainDir = root.getPath() + "/";
        MAIN_DIR_IMG = mainDir + "image/";
        MAIN_DIR_CACHE = mainDir + "cache/";
        MAIN_DIR_CACHE_A = MAIN_DIR_CACHE + "app/";
        new File(MAIN_DIR_IMG).mkdirs();
        // Making cache/app/ also creates its parent, cache/.
        new File(MAIN_DIR_CACHE_A).mkdirs();
    }

    /**
     * Adds a missing trailing '/' to the address; host must not be null.
     */
    public static void setHOST(String host) {
        HOST = host.endsWith("/") ? host : host + "/";
        // rebuild the client so requests made from now on go to the new address
        MainRetrofit.init();
    }
}
