// Stand-in for AgentWeb's WebLifeCycle: not served by Maven Central; follows the screen's life with the WebView's.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
