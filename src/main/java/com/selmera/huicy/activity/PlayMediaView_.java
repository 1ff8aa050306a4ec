/*
 * Subclass of PlayMediaView that inflates its layout into itself and binds videoPlayer. build() is
 * the way to get a ready instance from code, because the plain constructor only registers for view
 * changes.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.view.View;

import com.selmera.huicy.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlayMediaView_ extends PlayMediaView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PlayMediaView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view created in code is not inflated from XML;
     * otherwise the layout and videoPlayer would stay empty.
     */
    public static PlayMediaView build(Context context) {
        PlayMediaView_ instance = new PlayMediaView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_play_media, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register this view as its
        // listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        videoPlayer = ((StandardGSYVideoPlayer) hasViews.internalFindViewById(R.id.videoPlayer));
    }

}
