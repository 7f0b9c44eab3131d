/*
 * Computes the same file digest as FyJsPlugin.processLocalFileMac, but statically and from a given
 * context. Each call builds a new list, so no state carries over between calls.
 */
package com.garrolio.zg.activity.pay;

import android.content.Context;

import com.fuiou.pay.util.EncryptUtils;
import com.fuiou.pay.util.MD5Util;
import com.fuiou.pay.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FyUtils {

    /**
     * Concatenates each file's MD5 in list order, strips any "null" text, and returns the MD5 of
     * the result.
     */
    public static String processLocalFileMac(Context context) {
        String mMd5;
        String mMd5s="";
        String mMAC="";
        List fileList = getFile(context);
        for (int i = 0; i < fileList.size(); i++) {
            File file = (File) fileList.get(i);
            mMd5 = MD5Util.getFileMD5(file);
            mMd5s += mMd5;
            mMAC = mMd5s.replaceAll("null", "").trim();
        }
        return EncryptUtils.md5Encrypt(mMAC);
    }

    /**
     * Same three-level walk as FyJsPlugin.getFile: contents come before their directory, and a
     * missing root makes listFiles return null.
     */
    private static List getFile(Context context) {
        List mFileList = new ArrayList();
        File rootDir = new File(ZipUtil.getRootPath(context));
        File[] files = rootDir.listFiles();
        for (File entry : files) {
            if (entry.isDirectory()) {
                File[] children = entry.listFiles();
                for (File child : children) {
                    if (child.isDirectory()) {
                        File[] grandchildren = child.listFiles();
                        // subList over the full length adds every grandchild.
                        mFileList.addAll(Arrays.asList(grandchildren).subList(0,grandchildren.length));
                    }
                    mFileList.add(child);
                }
            }
            mFileList.add(entry);
        }

        return mFileList;
    }

}
