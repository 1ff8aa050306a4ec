/*
 * Supplies BookFragment's lifecycle: it inflates the fragment_book layout, binds each view field
 * by id once the view exists, and then runs BookFragment's setup. onCreate registers this fragment
 * with its own OnViewChangedNotifier and calls before(). onViewCreated fires that notifier, which
 * calls onViewChanged, and onDestroyView drops the view references again. Instances come from
 * builder(), which attaches the arguments.
 */
package com.selmera.huicy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lwkandroid.widget.indexbar.IndexBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookFragment_ extends BookFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public  void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ registers the listener, then
        // restores the previous notifier so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // before() has already run here, so the shared array is reset before the base lifecycle
        // starts.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public  <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created or after it is destroyed, so bound fields come
        // out null in those windows.
        return(contentView_ == null)?null:(T) contentView_ .findViewById(id);
    }

    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the layout when the base returns no view. attachToRoot is false
        // because the fragment manager adds the view itself.
        contentView_  = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_  == null) {
            contentView_  = inflater.inflate(R.layout.fragment_book, container, false);
        }
        return contentView_ ;
    }

    @Override
    public  void onDestroyView() {
        super.onDestroyView();
        // Clears the view references so the fragment, which may outlive its view, does not keep
        // the old view tree; the next onViewCreated binds them again.
        contentView_  = null;
        this.outBar = null;
        this.scrollView = null;
        this.editSearch = null;
        this.indexBar = null;
        this.indicate = null;
        this.outItems = null;
        this.refreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        before();
    }

    @Override
    public  void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_ .notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Binds every view field, then calls the no-argument onCreate. That is BookFragment's setup
     * method, not the lifecycle callback, so it runs again each time the view is recreated.
     */
    public void onViewChanged(HasViews hasViews) {
        outBar = ((LinearLayout) hasViews.internalFindViewById(R.id.outBar));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        editSearch = ((EditText) hasViews.internalFindViewById(R.id.editSearch));
        indexBar = ((IndexBar) hasViews.internalFindViewById(R.id.indexBar));
        indicate = ((TextView) hasViews.internalFindViewById(R.id.indicate));
        outItems = ((LinearLayout) hasViews.internalFindViewById(R.id.outItems));
        refreshLayout = ((TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        onCreate();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BookFragment>
    {


        @Override
        public BookFragment build() {
            BookFragment_ fragment_ = new BookFragment_();
            // The args collected by the builder become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
