// Stand-in for the Zhumu SDK's init listener: the Zhumu SDK is not served by Maven Central and needs its meeting servers.
package com.suirui.zhumu;

public interface ZHUMUSdkInitializeListener {
    void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode);
}
