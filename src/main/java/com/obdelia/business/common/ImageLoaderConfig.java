/*
 * Holds one shared set of Universal Image Loader display options, using def_none for empty URIs,
 * while loading and on failure, with disk-only caching.
 */
package com.obdelia.business.common;

import android.graphics.Bitmap;

import com.obdelia.business.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageLoaderConfig {

    /**
     * RGB_565 stores 2 bytes per pixel with no alpha, so a 1000×1000 image takes 2,000,000 bytes
     * instead of the 4,000,000 that ARGB_8888 needs. IN_SAMPLE_INT downsamples by whole-number
     * factors only.
     */
    public static DisplayImageOptions mHallIconLoaderOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.def_none)                    //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnLoading(R.mipmap.def_none)                       //设置图片在下载期间显示的图片
            .showImageOnFail(R.mipmap.def_none)                          //设置图片加载/解码过程中错误时候显示的图片
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(false)                                      //设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)                                       //设置下载的图片是否缓存在磁盘中
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

}
