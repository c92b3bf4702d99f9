package com.syratix.chechengwang.cache.image.options;

/**
 * The drawable shown while a picture loads and when it fails; 0 means none.
 */
public class ImageOptions {
    public int defaultImageRes;
}
