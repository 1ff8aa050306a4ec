package com.selmera.huicy.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * The app's entry to Glide, written by hand in the shape Glide's annotation processor gives:
 * every request manager is a GlideRequests (see com.bumptech.glide.GeneratedAppGlideModuleImpl).
 */
public final class GlideApp {
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}
