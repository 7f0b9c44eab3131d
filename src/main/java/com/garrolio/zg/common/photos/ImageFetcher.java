/*
 * Reads image rows from the external media store, groups them into albums by bucket ID and keeps
 * the result in a process-wide singleton. getImagesBucketList is the entry point. On the first
 * call, or when refresh is set, it runs buildImagesBucketList, which loads the thumbnail map from
 * getThumbnails and then walks the images newest first, attaching each thumbnail path by image ID.
 * The map is cleared and rebuilt under the instance lock. Callers get a fresh list that holds the
 * same bucket objects until the next rebuild.
 */
package com.garrolio.zg.common.photos;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从系统媒体库读取相册（按 bucket 分组的图片），结果缓存到下次刷新。
 */
public class ImageFetcher {
    private static ImageFetcher instance;

    private ContentResolver resolver;
    // bucket ID -> 相册，按最近修改的图片排序
    private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<>();
    private boolean hasBuilt = false;

    private ImageFetcher(Context context) {
        // Only the application context's resolver is kept, so the singleton does not hold on to an
        // Activity.
        resolver = context.getApplicationContext().getContentResolver();
    }

    public static synchronized ImageFetcher getInstance(Context context) {
        if (instance == null) {
            // The context is used on the first call only; contexts passed in later calls are
            // ignored.
            instance = new ImageFetcher(context);
        }
        return instance;
    }

    /**
     * 获取相册列表；refresh 为 false 时返回上次读取的结果
     */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuilt) {
            buildImagesBucketList();
        }
        // A copy, so callers can change the list without touching the cache; the ImageBucket
        // objects themselves are shared.
        return new ArrayList<>(bucketList.values());
    }

    //读取缩略图：图片ID -> 缩略图路径
    private HashMap<String, String> getThumbnails() {
        HashMap<String, String> thumbnails = new HashMap<>();
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor == null) {
            return thumbnails;
        }
        try {
            while (cursor.moveToNext()) {
                // If several thumbnail rows share an image ID, the last one read wins.
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return thumbnails;
    }

    //读取全部图片并按相册分组
    private void buildImagesBucketList() {
        // If the query returns null, the albums stay empty but hasBuilt is still set, so calls
        // without refresh return an empty list until a refresh.
        bucketList.clear();
        HashMap<String, String> thumbnails = getThumbnails();

        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String path = cursor.getString(1);
                    String bucketId = cursor.getString(2);
                    // Rows without a file path are skipped and are not counted.
                    if (path == null || path.length() == 0) {
                        continue;
                    }
                    ImageBucket bucket = bucketList.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cursor.getString(3);
                        // ArrayList 可序列化，相册图片列表要放进 Bundle
                        bucket.imageList = new ArrayList<>();
                        bucketList.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.imageId = id;
                    item.sourcePath = path;
                    // Null when the image has no thumbnail row.
                    item.thumbnailPath = thumbnails.get(id);
                    bucket.imageList.add(item);
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        hasBuilt = true;
    }
}
