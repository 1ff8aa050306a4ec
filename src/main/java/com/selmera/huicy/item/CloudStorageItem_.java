/*
 * Binds CloudStorageItem to the item_cloud_storage layout. build constructs the row and calls
 * onFinishInflate, which inflates the layout once (guarded by alreadyInflated_) and fires the
 * notifier. onViewChanged then looks up the child views and wires clicks, with outDown and outLook
 * both routed to outDown() and outDel routed to outDel(). The constructor's init_ registers this
 * instance with its own notifier by briefly swapping that notifier in as the global one.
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

public final class CloudStorageItem_
        extends CloudStorageItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CloudStorageItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Rows must come from build: the bare constructor leaves every child view null until
     * onFinishInflate runs.
     */
    public static CloudStorageItem build(Context context) {
        CloudStorageItem_ instance = new CloudStorageItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_cloud_storage, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        image = (ImageView) hasViews.internalFindViewById(R.id.image);
        name = (TextView) hasViews.internalFindViewById(R.id.name);
        fileSize = (TextView) hasViews.internalFindViewById(R.id.fileSize);
        outDown = (LinearLayout) hasViews.internalFindViewById(R.id.outDown);
        outLook = (LinearLayout) hasViews.internalFindViewById(R.id.outLook);
        // The delete button is looked up only to attach its listener and is not stored.
        View outDel = hasViews.internalFindViewById(R.id.outDel);
        // A view missing from the layout comes back null and simply gets no listener.
        if (outDown != null) {
            outDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outDown();
                }
            });
        }
        if (outLook != null) {
            outLook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outDown();
                }
            });
        }
        if (outDel != null) {
            outDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outDel();
                }
            });
        }
    }
}
