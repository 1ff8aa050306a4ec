/*
 * Request manager whose factory methods return GlideRequest builders instead of plain
 * RequestBuilder ones, so every chain started from it can use that type's overrides. In Glide, the
 * asBitmap, asGif, asDrawable, asFile, load and download paths all go through as, and as is
 * overridden here to build a GlideRequest; the casts in the other overrides depend on that. The
 * manager also keeps its stored default options as GlideOptions, wrapping any other RequestOptions
 * before passing them to the parent.
 */
package com.selmera.huicy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * The {@link com.bumptech.glide.RequestManager} subclass used to extend the generated API for
 * RequestOptions extensions.
 */
public class GlideRequests extends RequestManager {
    /**
     * The lifecycle ties this manager's requests to their owner, pausing them when it stops and
     * clearing them when it is destroyed; treeNode links the manager to child managers.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // glide and context are inherited fields; passing this makes the new request tracked by
        // this manager.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * Merges the options into the current defaults, while setDefaultRequestOptions below replaces
     * them; both lock this manager.
     */
    @NonNull
    @CheckResult
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(
            @NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    public synchronized GlideRequests setDefaultRequestOptions(
            @NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * The listener added here is called for every request this manager starts, in addition to any
     * listeners set on the request itself.
     */
    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * Every load overload here is asDrawable().load(...), so results are Drawables; call asBitmap
     * or asFile first to get another type.
     */
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@android.support.annotation.Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@android.support.annotation.Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@android.support.annotation.Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@android.support.annotation.Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@android.support.annotation.Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@android.support.annotation.Nullable @DrawableRes @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Override
    @CheckResult
    @Deprecated
    public GlideRequest<Drawable> load(@android.support.annotation.Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@android.support.annotation.Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@android.support.annotation.Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * Requests the source as a File with download-only options, so nothing is decoded;
     * download(model) also sets the model.
     */
    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @Override
    public GlideRequest<File> download(@android.support.annotation.Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    /**
     * Receives the manager's default options; a plain RequestOptions such as
     * RequestOptions.centerCropTransform() fails the instanceof test and is applied onto an empty
     * GlideOptions, so the stored defaults are always of that type.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
