/*
 * Extends MessageFragment and binds its views by id once the view exists, attaches click handlers,
 * supplies the adapter and delays the server load of tribes by one second. onCreate registers this
 * instance with its own notifier and creates the adapter. onCreateView inflates fragment_message
 * unless the base class already returned a view. onViewCreated fires the notifier, which calls
 * onViewChanged to fill the view fields and then calls the base no-argument onCreate().
 * onDestroyView clears every view reference so a later view can be bound again.
 */
package com.selmera.huicy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.selmera.huicy.R;
import com.selmera.huicy.adapter.MessageAdapter_;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageFragment_
        extends MessageFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier: listeners registered while it is the current one are the ones
     * notifyViewChanged calls later.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this instance's notifier current so the registration in init_ attaches to it, then
        // restore the previous one so other instances are not redirected here.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the adapter is already set when the base class's onCreate
        // code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup returns
        // null; onViewChanged null-checks the click targets for this reason.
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
            // Only reached when the base class builds no view itself.
            contentView_ = inflater.inflate(R.layout.fragment_message, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references stops the fragment from holding a destroyed view tree; they
        // are filled again by the next onViewChanged.
        contentView_ = null;
        outBar = null;
        items = null;
        listView = null;
        scrollView = null;
        editSearch = null;
        outMore = null;
        refreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = MessageAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source, which works because
        // contentView_ is now set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        outBar = (LinearLayout) hasViews.internalFindViewById(R.id.outBar);
        items = (LinearLayout) hasViews.internalFindViewById(R.id.items);
        listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        scrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrollView);
        editSearch = (EditText) hasViews.internalFindViewById(R.id.editSearch);
        outMore = (LinearLayout) hasViews.internalFindViewById(R.id.outMore);
        refreshLayout = (TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout);
        // The left view is not kept in a field; it only gets a click handler that calls left().
        View view_left = hasViews.internalFindViewById(R.id.left);
        if (view_left != null) {
            view_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    left();
                }
            });
        }
        if (outMore != null) {
            outMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outMore();
                }
            });
        }
        // Called last, so the base class setup finds every view field already bound.
        onCreate();
    }

    @Override
    public void loadAllTribeFromServer() {
        // The base implementation runs on the UI thread about 1000 ms after this call, and the
        // call itself returns at once.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MessageFragment_.super.loadAllTribeFromServer();
            }
        }, 1000L);
    }

    /**
     * build() hands back this subclass typed as MessageFragment, with the builder's argument
     * bundle attached, so callers get the view binding above.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MessageFragment> {

        @Override
        public MessageFragment build() {
            MessageFragment_ fragment_ = new MessageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
