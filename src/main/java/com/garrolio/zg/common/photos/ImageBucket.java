/*
 * Plain holder for one album: its name, image count, a selection flag and its images.
 */
package com.garrolio.zg.common.photos;

import java.util.List;

/**
 * 相册
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public boolean selected = false;
    public List<ImageItem> imageList;
}
