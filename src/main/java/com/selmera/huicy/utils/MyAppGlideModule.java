package com.selmera.huicy.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * The {@link com.bumptech.glide.module.AppGlideModule} implementation for loading images with
 * the Glide library.
 */
public final class MyAppGlideModule extends AppGlideModule {
  // Intentionally empty.
}
