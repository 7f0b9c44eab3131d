/*
 * Stores strings and Serializable objects as files, one file per key, under the app's cache
 * directory, with one shared instance per directory path. put turns the value into bytes and write
 * saves them through a temp file and a rename. getAsString and getAsObject use read and decode the
 * bytes. fileOf maps a key to a file name by URL-encoding it. write, read and remove are
 * synchronized on the instance, so calls through one ACache never interleave on disk.
 */
package com.valdelix.mylibrary.cache;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Key/value cache: one file per key under the app's cache dir ("ACache").
 */
public class ACache {

    /**
     * Keyed by absolute path, so every Context of the same app gets the same instance.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        // A write failure is only printed; the caller cannot tell that nothing was stored.
        try {
            write(key, value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored with ObjectOutputStream; a null value removes the key.
     */
    public void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The whole object graph must be Serializable. Otherwise NotSerializableException,
            // which is an IOException, is caught below and nothing is written.
            oos.writeObject(value);
            oos.close();
            write(key, bos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Null when absent or when the stored bytes no longer deserialize.
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            // A class that changed or is missing since the value was stored throws here, and the
            // exception is turned into null.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(ois);
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when the key was not stored.
        return fileOf(key).delete();
    }

    private File fileOf(String key) {
        try {
            // URL-encoding makes any key a flat file name; for example "user/info" becomes
            // "user%2Finfo". Different keys therefore get different files.
            return new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new File(cacheDir, String.valueOf(key.hashCode()));
        }
    }

    private synchronized void write(String key, byte[] data) throws IOException {
        // The dir is created again here, since clearing the app cache deletes it.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create " + cacheDir);
        }
        // Written to a temp file first, so a reader never sees half a value.
        File tmp = new File(cacheDir, fileOf(key).getName() + ".tmp");
        FileOutputStream fos = new FileOutputStream(tmp);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
        // The rename replaces any earlier file for the key. On failure the temp file is removed
        // and put catches the exception.
        if (!tmp.renameTo(fileOf(key))) {
            tmp.delete();
            throw new IOException("cannot write " + key);
        }
    }

    private synchronized byte[] read(String key) {
        File file = fileOf(key);
        // Also false when the path is a directory, which likewise reads as absent.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
