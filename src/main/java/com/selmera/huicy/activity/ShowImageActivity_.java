/*
 * Subclass of ShowImageActivity that inflates the activity_show_image layout into itself, binds
 * photoView, and attaches tap, long-press and download listeners. build(context) creates an
 * instance and forces inflation at once, so init can be called right afterwards. Inflation from
 * XML reaches the same path through onFinishInflate.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.view.View;

import com.selmera.huicy.R;
import com.github.chrisbanes.photoview.PhotoView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShowImageActivity_ extends ShowImageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate and bind the layout only on its first call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShowImageActivity_(Context context) {
        super(context);
        init_();
    }

    public static ShowImageActivity build(Context context) {
        ShowImageActivity_ instance = new ShowImageActivity_(context);
        // Inflates and binds right away, because the framework calls onFinishInflate only for
        // views inflated from XML.
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.activity_show_image, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration happens in the constructor, before any views exist, with this instance's
        // notifier swapped in only for that call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // Becomes null if the layout lacks the photoView id, and then neither of its listeners is
        // attached.
        photoView = ((PhotoView) hasViews.internalFindViewById(R.id.photoView));
        View view_outDown = ((View) hasViews.internalFindViewById(R.id.outDown));

        if (photoView!= null) {
            photoView.setOnLongClickListener(new OnLongClickListener() {

                public boolean onLongClick(View view) {
                    ShowImageActivity_.this.longClickPhotoView();
                    // Returning true consumes the long press, so the tap handler, which closes the
                    // dialog, does not also run.
                    return true;
                }
            });
            photoView.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    ShowImageActivity_.this.photoView();
                }
            });
        }
        if (view_outDown!= null) {
            view_outDown.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    ShowImageActivity_.this.outDown();
                }
            });
        }
    }

}
