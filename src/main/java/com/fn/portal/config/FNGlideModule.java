/*
 * Configures Glide so that its disk cache lives in Config.CACHE_DIR with a 100 * 1024 * 1024 =
 * 104,857,600-byte limit; registerComponents adds no components.
 */
package com.fn.portal.config;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.fn.portal.utils.LogUtils;

public class FNGlideModule implements GlideModule {

       @Override
       public void applyOptions(Context context, GlideBuilder builder) {
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                     LogUtils.e("apply options");
              }
              // Config.CACHE_DIR is read when Glide applies these options, so Config.init must
              // have set it beforehand for the cache to land there.
              builder.setDiskCache(new DiskLruCacheFactory(Config.CACHE_DIR, 100 * 1024 * 1024));
       }

       @Override
       public void registerComponents(Context context, Glide glide) {

       }

}
