/*
 * Clears and measures data the app keeps on the device. cleanUserCache ends the login session by
 * resetting the login flag, dropping the cached user and session entries, clearing the image disk
 * cache and clearing the lock pattern. cleanAppCache wipes five app directories and the image disk
 * cache. calculateTotalCache sums the sizes of those same five directories, so a location added to
 * one method has to be added to the other for the shown size to match what gets cleared.
 */
package com.garrolio.zg.utils;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valdelix.mylibrary.cache.AppPreferences;
import com.valdelix.mylibrary.utils.FileUtils;
import com.valdelix.mylibrary.utils.LogUtils;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.activity.AppContext;

import java.io.File;

public class CacheManager {

    /**
     * 清除用户登录会话信息
     */
    public static void cleanUserCache() {
        LogUtils.i("<<<<清除用户缓存数据>>>>");
        // This is the same key that UserCache.isUserLogin reads, so after this line that check
        // returns false even before the cached user is removed.
        AppPreferences.putBoolean("key_user_login_flag", false);
        AppContext.getACache().remove("key_user");
        AppContext.getACache().remove("key_session_id");
        Fresco.getImagePipeline().clearDiskCaches();

        AppContext.getInstance().getLockPatternUtils().clearLock();
    }

    /**
     * 清除App缓存信息
     * sharedPreference以及缓存文件
     */
    public static void cleanAppCache(Context context) {
        LogUtils.i("<<<<清除app缓存数据>>>>");
        //清除缓存文件
        FileUtils.deleteDirFiles(context.getCacheDir());
        //清除SP的值
        File sharedPrefs = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        FileUtils.deleteDirFiles(sharedPrefs);
        FileUtils.deleteDirFiles(context.getFilesDir());
        FileUtils.deleteDirFiles(context.getExternalCacheDir());
        FileUtils.deleteDirFiles(new File(AppConfig.MAIN_DIR_CACHE_A));
        Fresco.getImagePipeline().clearDiskCaches();
    }

    /**
     * 计算缓存文件的大小
     */
    public static long calculateTotalCache(Context context) {
        long cacheSize = 0;
        // A single try covers every step, so the first exception stops the summing and returns the
        // partial total. For example, if the files directory throws, only size1 + size2 are
        // returned.
        try {
            long size1 = FileUtils.calculateFileSize(context.getCacheDir());
            LogUtils.i("=======" + size1 + "=======");
            cacheSize = size1 + cacheSize;
            long size2 = FileUtils.calculateFileSize(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
            LogUtils.i("=======" + size2 + "=======");
            cacheSize = size2 + cacheSize;
            long size3 = FileUtils.calculateFileSize(context.getFilesDir());
            LogUtils.i("=======" + size3 + "=======");
            cacheSize = size3 + cacheSize;
            long size4 = FileUtils.calculateFileSize(context.getExternalCacheDir());
            LogUtils.i("=======" + size4 + "=======");
            cacheSize = size4 + cacheSize;
            long size5 = FileUtils.calculateFileSize(new File(AppConfig.MAIN_DIR_CACHE_A));
            LogUtils.i("=======" + size5 + "=======");
            cacheSize = size5 + cacheSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }
}
