// Stand-in for the OpenIM SDK (not served by any registry): result callback of the IM kit's calls.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
