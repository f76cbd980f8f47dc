// Stand-in for Umeng social share (com.umeng.socialize.media.UMImage): a shared image, a bitmap or an image url.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Bitmap mBitmap;
    private final String mImageUrl;

    public UMImage(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
        mImageUrl = null;
    }

    public UMImage(Context context, String imageUrl) {
        mBitmap = null;
        mImageUrl = imageUrl;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The image url, or null for a bitmap image. */
    public String getImageUrl() {
        return mImageUrl;
    }
}
