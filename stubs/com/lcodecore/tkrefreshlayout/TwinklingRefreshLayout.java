// Stand-in for TwinklingRefreshLayout; the library is not served by Maven Central.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

/**
 * Wraps one scrolling child. Pulling down at its top starts a refresh, pulling up at its end (or
 * scrolling a list to its end) starts a load of more items; the listener does the work and calls
 * finishRefreshing() / finishLoadmore() when done.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private RefreshListenerAdapter listener;
    private View header;
    private final ProgressBar footer;
    private boolean floatRefresh;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean listAtEnd;
    private float downY;
    private float pulled;
    private final int touchSlop;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new ProgressBar(context);
        footer.setVisibility(GONE);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof AbsListView) {
            ((AbsListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // only the arrival at the end counts, not every layout pass while there
                    boolean atEnd = view.canScrollVertically(-1) && !view.canScrollVertically(1);
                    if (atEnd && !listAtEnd) {
                        startLoadMore();
                    }
                    listAtEnd = atEnd;
                }
            });
        }
    }

    /** The wrapped child. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    /** true: the header floats over the content; false: the content moves down below it. */
    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
    }

    public void setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
    }

    public void setHeaderView(ProgressLayout headerView) {
        if (header != null) {
            removeView(header);
        }
        header = headerView;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.TOP));
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header and calls onRefresh. */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (header != null) {
            header.setVisibility(VISIBLE);
            View content = content();
            if (!floatRefresh && content != null) {
                content.setTranslationY(header.getLayoutParams().height);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    /**
     * Hides the header and resets the content at once, with no animation, unlike the library,
     * which animates the header back.
     */
    public void finishRefreshing() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
        View content = content();
        if (content != null) {
            content.setTranslationY(0f);
        }
    }

    private void startLoadMore() {
        if (!enableLoadmore || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        if (footer.getParent() == null) {
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            addView(footer, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        footer.setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadMore(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    public void finishLoadmore() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null && !refreshing && !loadingMore) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                return true;
            }
            if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                pulled = ev.getY() - downY;
                if (content != null) {
                    // Only the content moves while pulling, by half the finger's travel; the
                    // header stays hidden and no pulling callback fires, whereas the library shows
                    // its header as it is pulled and reports onPullingDown to the listener.
                    content.setTranslationY(pulled / 2f);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0f);
                }
                float threshold = 60 * getResources().getDisplayMetrics().density;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (pulled > threshold && enableRefresh) {
                        startRefresh();
                    } else if (pulled < -threshold) {
                        startLoadMore();
                    }
                }
                pulled = 0f;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
