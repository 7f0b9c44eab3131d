/*
 * Serializable record for one image, so lists of them can travel in a Bundle and through Gson.
 */
package com.garrolio.zg.common.photos;

import java.io.Serializable;

/**
 * 相册图片
 */
public class ImageItem implements Serializable {
    public boolean isSelected;//当前是否选中
    public String imageId;//缩略图ID
    public String thumbnailPath;//缩略图
    public String sourcePath;//原图
}
