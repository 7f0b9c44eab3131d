package com.valdelix.mylibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Total size in bytes of a file or of everything under a directory; 0 for null or missing.
     */
    public static long calculateFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be listed; such a directory adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += calculateFileSize(child);
            }
        }
        return size;
    }

    /**
     * Creates fileName in dir (and dir when missing). The File is returned even if creating it
     * failed, so writing to it then reports the error.
     */
    public static File createFile(String dir, String fileName) {
        File parent = new File(dir);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File file = new File(parent, fileName);
        try {
            // createNewFile returns false for an existing file, which is then returned as it is,
            // not emptied.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Deletes everything under dir, keeping dir itself. Null or missing dirs are skipped.
     */
    public static void deleteDirFiles(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Children are emptied first, because File.delete removes only an empty
                    // directory.
                    deleteDirFiles(child);
                }
                child.delete();
            }
        }
    }

    public static boolean deleteFile(File file) {
        // Returns false for null, missing and undeletable files alike, so callers cannot tell them
        // apart.
        return file != null && file.exists() && file.delete();
    }

    /**
     * Writes the bitmap as a JPEG at full quality; false when it cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // compress returns false when encoding fails, and that result is passed on as it is.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    // Closed in finally on both success and failure; an error on close is dropped
                    // and does not change the result.
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Saves the bitmap to file and asks the media scanner to add it to the gallery.
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap, File file) {
        boolean saved = saveBitmap(bitmap, file);
        if (saved) {
            // The application context keeps the scan from referring to an activity; with a null
            // callback, no scan result is reported.
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        }
        return saved;
    }
}
