/*
 * Builds a BookItem from code. The constructor registers with its own notifier, and build inflates
 * R.layout.item_book by calling onFinishInflate. The notifier callback then binds the photo, text
 * and row fields and hooks three clickable views to outMessage, outCallPhone and outHeadImg. The
 * click handlers therefore exist only after build has run.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookItem_
    extends BookItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BookItem_(Context context) {
        super(context);
        init_();
    }

    public static BookItem build(Context context) {
        BookItem_ instance = new BookItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_book, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier so the registration below lands on it,
        // then puts back whatever was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides the result, and a wrong type fails with
        // ClassCastException only where the result is assigned.
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        photo = ((CircleImageView) hasViews.internalFindViewById(R.id.photo));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        department = ((TextView) hasViews.internalFindViewById(R.id.department));
        tel = ((TextView) hasViews.internalFindViewById(R.id.tel));
        outItem = ((LinearLayout) hasViews.internalFindViewById(R.id.outItem));
        View view_outMessage = hasViews.internalFindViewById(R.id.outMessage);
        View view_outCallPhone = hasViews.internalFindViewById(R.id.outCallPhone);
        View view_outHeadImg = hasViews.internalFindViewById(R.id.outHeadImg);
        // Each listener is set only if its view exists in the inflated layout. A missing id makes
        // findViewById return null, and that action then has no handler.
        if (view_outMessage != null) {
            view_outMessage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    outMessage();
                }
            });
        }
        if (view_outCallPhone != null) {
            view_outCallPhone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    outCallPhone();
                }
            });
        }
        if (view_outHeadImg != null) {
            view_outHeadImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    outHeadImg();
                }
            });
        }
    }

}
