/*
 * Extends MineFragment to bind its views by id, attach click handlers and start its setup.
 * onCreate registers this instance with its own notifier; onCreateView inflates fragment_mine
 * unless the base class returned a view; onViewCreated fires the notifier, so onViewChanged fills
 * the view fields, wires the clicks and then calls the base onCreate(). onDestroyView clears those
 * fields so a new view can be bound.
 */
package com.selmera.huicy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineFragment_
        extends MineFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; only listeners registered while it is current are called by
     * notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this instance's notifier for the registration in init_, then put the previous
        // one back so other instances register elsewhere.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ =
                super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the base class supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view so the destroyed view tree is not kept; the next onViewChanged
        // sets them again.
        contentView_ = null;
        displayName = null;
        headImg = null;
        version = null;
        refreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers for view notifications; no other fields are prepared here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding can happen only now, because contentView_ is set and lookups work.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        displayName = (TextView) hasViews.internalFindViewById(R.id.displayName);
        headImg = (CircleImageView) hasViews.internalFindViewById(R.id.headImg);
        version = (TextView) hasViews.internalFindViewById(R.id.version);
        refreshLayout = (TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout);
        // These views are not stored in fields; they are looked up only to attach click handlers.
        View view_outSetting = hasViews.internalFindViewById(R.id.outSetting);
        View view_outExit = hasViews.internalFindViewById(R.id.outExit);
        View view_outMineSucr = hasViews.internalFindViewById(R.id.outMineSucr);
        View view_outAbout = hasViews.internalFindViewById(R.id.outAbout);
        // Each handler is attached only if its view exists in the layout, so a missing id is
        // skipped rather than failing.
        if (headImg != null) {
            headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    headImg();
                }
            });
        }
        if (view_outSetting != null) {
            view_outSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outSetting();
                }
            });
        }
        if (view_outExit != null) {
            view_outExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outExit();
                }
            });
        }
        if (view_outMineSucr != null) {
            view_outMineSucr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outMineSucr();
                }
            });
        }
        if (view_outAbout != null) {
            view_outAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outAbout();
                }
            });
        }
        // Runs after every field and handler is set, which the base onCreate() needs because it
        // uses version and refreshLayout.
        onCreate();
    }

    /**
     * build() returns this subclass typed as MineFragment, with the builder's arguments attached.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MineFragment> {

        @Override
        public MineFragment build() {
            MineFragment_ fragment_ = new MineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
