package com.selmera.huicy.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type, in the shape Glide's annotation processor gives; GlideRequests
 * wraps every default options object in one.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
