// Stand-in for Fuiou's payment SDK (com.fuiou.pay): the real SDK cannot be had, so this holds
// only what the app calls.
package com.fuiou.pay.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /** 支付页面资源的安装目录（应用私有目录下，不存在时创建） */
    public static String getRootPath(Context context) {
        File root = new File(context.getFilesDir(), "mobilepaysdk");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /** path 可以是 file:// 地址 */
    public static boolean isExists(String path) {
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return new File(path).exists();
    }

    /** 把 zip 流解压到 targetDir；条目不能指向目录之外 */
    public static void unZip(InputStream in, File targetDir) throws IOException {
        String rootPath = targetDir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    while ((len = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
