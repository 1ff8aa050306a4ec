/*
 * Adds view binding to FileItem: build creates the row, inflates R.layout.item_file into it once,
 * then fills the image, name, fileSize, outDown and outLook fields and attaches click handlers.
 * The constructor registers this object on its own notifier. onFinishInflate later fires that
 * notifier, and the notifier calls onViewChanged. A row made with the constructor alone has no
 * children and null fields until onFinishInflate runs, which build does at once.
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

public final class FileItem_
    extends FileItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the one-time inflation, so a second onFinishInflate call does not add the layout's
     * children again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FileItem_(Context context) {
        super(context);
        init_();
    }

    public static FileItem build(Context context) {
        FileItem_ instance = new FileItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation has to come before the notify, because onViewChanged looks each child up
            // by id in the freshly inflated layout.
            inflate(getContext(), R.layout.item_file, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration goes to whichever notifier is current, so this object's own
        // notifier is swapped in only for the call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        fileSize = ((TextView) hasViews.internalFindViewById(R.id.fileSize));
        outDown = ((LinearLayout) hasViews.internalFindViewById(R.id.outDown));
        outLook = ((LinearLayout) hasViews.internalFindViewById(R.id.outLook));
        // An id missing from the layout yields null, so a listener is attached only when that view
        // exists.
        if (outDown!= null) {
            outDown.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FileItem_.this.outDown();
                }

            }
            );
        }
        if (outLook!= null) {
            outLook.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    FileItem_.this.outDown();
                }

            }
            );
        }
    }

}
