/*
 * Wires WorkFragment to its layout. It inflates fragment_work, looks up the annotated views once
 * the view exists, attaches two click handlers, and then calls WorkFragment's no-argument
 * onCreate. Order matters: onCreate registers this object with its own OnViewChangedNotifier,
 * onViewCreated fires that notifier, and onDestroyView clears every view reference so a recreated
 * view is bound afresh. FragmentBuilder_ creates instances with arguments.
 */
package com.selmera.huicy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkFragment_
    extends WorkFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own while init_ runs, so
        // registerOnViewChangedListener attaches to onViewChangedNotifier_. The previous notifier
        // is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when contentView_ is null, so
        // lookups made then bind nothing.
        View contentView = this.contentView_;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used if there is one; only when it returns none is
        // fragment_work inflated without attaching, because the fragment manager adds it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_work, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged sets them again
        // when a new view is created.
        contentView_ = null;
        outBar = null;
        flowFlexMenu = null;
        taskFlexMenu = null;
        taskFlexMenuHide = null;
        meetingFlexMenu = null;
        propertyFlexMenu = null;
        otherFlexMenu = null;
        otherFlexMenuB = null;
        workOrderFlexMenu = null;
        textMessageContent = null;
        textShowTfmh = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this object, which was registered as a listener in onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }


    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        outBar = ((LinearLayout) hasViews.internalFindViewById(R.id.outBar));
        flowFlexMenu = ((LinearLayout) hasViews.internalFindViewById(R.id.flowFlexMenu));
        taskFlexMenu = ((LinearLayout) hasViews.internalFindViewById(R.id.taskFlexMenu));
        taskFlexMenuHide = ((LinearLayout) hasViews.internalFindViewById(R.id.taskFlexMenuHide));
        meetingFlexMenu = ((LinearLayout) hasViews.internalFindViewById(R.id.meetingFlexMenu));
        propertyFlexMenu = ((LinearLayout) hasViews.internalFindViewById(R.id.propertyFlexMenu));
        otherFlexMenu = ((LinearLayout) hasViews.internalFindViewById(R.id.otherFlexMenu));
        otherFlexMenuB = ((LinearLayout) hasViews.internalFindViewById(R.id.otherFlexMenuB));
        workOrderFlexMenu = ((LinearLayout) hasViews.internalFindViewById(R.id.workOrderFlexMenu));
        textMessageContent = ((TextView) hasViews.internalFindViewById(R.id.textMessageContent));
        textShowTfmh = ((TextView) hasViews.internalFindViewById(R.id.textShowTfmh));
        View view_outArticle = hasViews.internalFindViewById(R.id.outArticle);
        View view_outShowTfmh = hasViews.internalFindViewById(R.id.outShowTfmh);
        // Click handlers are attached only when the layout contains those ids.
        if (view_outArticle!= null) {
            view_outArticle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    outArticle();
                }

            }
            );
        }
        if (view_outShowTfmh!= null) {
            view_outShowTfmh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    outShowTfmh();
                }

            }
            );
        }
        // Called last, so WorkFragment.onCreate sees every view field assigned; it runs each time
        // a view is created, so the tiles are rebuilt into the new containers.
        onCreate();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WorkFragment>
    {


        @Override
        public WorkFragment build() {
            // Creates a WorkFragment_ rather than a WorkFragment, because only the subclass binds
            // views; the arguments collected by the builder become the fragment's arguments.
            WorkFragment_ fragment_ = new WorkFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
