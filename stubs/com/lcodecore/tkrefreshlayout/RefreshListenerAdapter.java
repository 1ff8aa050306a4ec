// Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter; the library is not served by Maven Central.
package com.lcodecore.tkrefreshlayout;

/** Called when the layout starts a refresh or a load of more items. */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
