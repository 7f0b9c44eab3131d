// Stand-in for Fuiou's payment SDK (com.fuiou.pay): the real SDK cannot be had, so this holds
// only what the app calls.
package com.fuiou.pay.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Installs the payment pages: the asset mobilepaysdk.zip, when the app ships one, is unpacked
 * into ZipUtil.getRootPath on a background thread.
 */
public class InstallHandler {
    private static final String ASSET_ZIP = "mobilepaysdk.zip";
    /** "0" 未安装，"2" 正在安装，"1" 已安装 */
    private static volatile String UPDATE_FLAG = "0";

    public static String getUPDATE_FLAG() {
        return UPDATE_FLAG;
    }

    /** 首次使用：解压页面资源 */
    public static void firstInit(Context con) {
        final Context context = con.getApplicationContext();
        UPDATE_FLAG = "2";
        new Thread() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = context.getAssets().open(ASSET_ZIP);
                    ZipUtil.unZip(in, new File(ZipUtil.getRootPath(context)));
                } catch (FileNotFoundException e) {
                    // 应用没有带页面资源包：没有可安装的内容
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    UPDATE_FLAG = "1";
                }
            }
        }.start();
    }

    /** 资源已安装：无需解压 */
    public static void unfirstInit(Context con) {
        UPDATE_FLAG = "1";
    }
}
