/*
 * Shows a web page whose URL and title arrive as intent extras. An AgentWeb view is embedded
 * full-size inside the content layout with a default progress indicator. Its pause, resume and
 * destroy are tied to the screen's own.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.utils.PublicUtil;
import com.just.agentweb.AgentWeb;

public class AgentWebActivity extends BaseActivity {
    Context context;
    Intent intent;
    AgentWeb mAgentWeb;
    LinearLayout outBar;
    LinearLayout content;
    TextView title;

    void onCreate() {
        intent = getIntent();
        context = this;

        PublicUtil.initBarHeight(this, outBar);

        String url = intent.getStringExtra("url");

        title.setText(intent.getStringExtra("title"));

        AgentWeb.with(this);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(content,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);

    }

    /** The page pauses and resumes with the screen and is freed with it. */
    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // back() steps through the page history when it can; only when there is nothing left to go
        // back to does the screen close.
        if (!mAgentWeb.back()) {
            finish();
        }
    }

    /**
     * The toolbar button closes the screen outright, skipping the page history.
     */
    void left() {
        finish();
    }

}
