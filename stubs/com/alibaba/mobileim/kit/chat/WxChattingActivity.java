// Stand-in for the OpenIM SDK (not served by any registry): the kit's chat screen, a plain host of WxChattingFragment.
package com.alibaba.mobileim.kit.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class WxChattingActivity extends FragmentActivity {

    /** The logged-in account whose conversation this is. */
    public static final String EXTRA_USER_ID = "ywUserId";
    public static final String EXTRA_APP_KEY = "ywAppKey";
    /** The peer's userId, or "tribe" + tribeId. */
    public static final String EXTRA_CONVERSATION_ID = "ywConversationId";

    private static final String FRAGMENT_TAG = "wxChatting";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            WxChattingFragment fragment = new WxChattingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, FRAGMENT_TAG).commitNow();
        }
    }

    public WxChattingFragment getChattingFragment() {
        return (WxChattingFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    @Override
    public void onBackPressed() {
        if (!getChattingFragment().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getChattingFragment().onChattingActivityResult(requestCode, resultCode, data);
    }
}
