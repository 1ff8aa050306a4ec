/*
 * Inflates item_feedback_add_file into a FeedbackAddFileItem row, assigns its image, name,
 * fileSize and outDel fields, and wires two click targets: showFile opens the attachment and
 * outDel deletes it. Rows come from build, so inflation and binding finish before initView touches
 * the fields; the constructor hooks the row to its own notifier, which runs the binding once the
 * layout is inflated.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackAddFileItem_ extends FeedbackAddFileItem implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FeedbackAddFileItem_(Context context) {
        super(context);
        init_();
    }

    public static FeedbackAddFileItem build(Context context) {
        FeedbackAddFileItem_ instance = new FeedbackAddFileItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // Only the first call inflates; repeated calls go straight to the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_feedback_add_file, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, so a view of another type only fails at the caller's cast.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        image = (ImageView) hasViews.internalFindViewById(R.id.image);
        name = (TextView) hasViews.internalFindViewById(R.id.name);
        fileSize = (TextView) hasViews.internalFindViewById(R.id.fileSize);
        outDel = (LinearLayout) hasViews.internalFindViewById(R.id.outDel);
        // showFile is a bare click target and is not stored; outDel is kept as a field because
        // initView toggles its visibility.
        View _view_showFile = hasViews.internalFindViewById(R.id.showFile);
        if (_view_showFile != null) {
            _view_showFile.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    showFile();
                }
            });
        }
        if (outDel != null) {
            outDel.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    outDel();
                }
            });
        }
    }
}
