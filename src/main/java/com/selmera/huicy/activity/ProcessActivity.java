/*
 * Paged list of workflow processes whose kind comes from the "origin" extra, with pull-to-refresh
 * and load-more. A refresh runs resetDefault and then loadData. loadData posts the page number and
 * size to an endpoint chosen by origin, and the returned rows are appended to the adapter on the
 * main thread. page and pageCount are shared between the refresh listener and the network
 * callbacks. Rows open detail or form screens for a result, and a result flagged
 * notifyDataSetChanged reloads from page one.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.adapter.ProcessAdapter;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class ProcessActivity extends BaseActivity {

    ListView listView;
    TwinklingRefreshLayout refreshLayout;
    TextView title;

    /**
     * One-based number of the page last requested; pageFailed steps it back when that load fails.
     */
    public Integer page = 1;
    Context context;
    ProcessAdapter adapter;
    /**
     * Total pages as last reported by the server; load-more stops once page reaches this value.
     */
    public Integer pageCount = 0;
    /**
     * Must be present in the starting intent, because loadData compares it with equals; it is also
     * passed on to the screens opened from rows.
     */
    public String origin = "";

    void onCreate() {
        context = this;

        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

        origin = getIntent().getStringExtra("origin");
        title.setText(origin);

        setRefreshLayout();
    }

    void left() {
        finish();
    }

    /**
     * The body is written only when OkHttp sends it, so it reads the value of page at that moment.
     */
    void loadData() {
        //构建post数据
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("text/x-markdown; charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Map<String, String> map = new HashMap<>();
                map.put("pageNo", PublicUtil.cnSt(page));
                map.put("pageSize", "20");

                sink.writeUtf8(PublicUtil.mapToString(map));
            }
        };
        String url = "";
        // Any origin other than the two named values falls through to the drafts endpoint.
        if (origin.equals("未结流程")) {
            url = "/rs/android/bpm/processInstancesRunning";
        } else if (origin.equals("办结流程")) {
            url = "/rs/android/bpm/processInstancesComplete";
        } else {
            url = "/rs/android/bpm/processInstancesDraft";
        }

        Request.Builder builder = new Request.Builder().url(OtherUtil.getBaseUrl(context) + url).post(body);
        builder.addHeader("sessionId", OtherUtil.getSessionId(context));

        // Both callbacks run on an OkHttp worker thread, so each view, toast and adapter change is
        // posted with runOnUiThread.
        PublicUtil.okHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PublicUtil.toast(context, "连接超时");
                        pageFailed();
                    }
                });
                PublicUtil.logd(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread because the read blocks; only the
                // resulting string goes to the main thread.
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A parse or runtime error is only printed. The finally block stops the
                        // refresh indicator in every case, including after pageFailed on a refused
                        // reply.
                        try {
                            JSONObject message = JSONObject.parseObject(body);

                            // pageCount is read before the code check, so a refused reply still
                            // updates it; fastjson's getIntValue yields 0 when the field is
                            // absent.
                            pageCount = message.getIntValue("pageCount");
                            if (200 == message.getIntValue("code")) {
                                JSONArray jsonArray = JSONArray.parseArray(message.getString("data"));
                                // Rows are appended, not replaced; a refresh empties the list
                                // first in resetDefault.
                                adapter.jsonArray.addAll(jsonArray);
                                adapter.notifyDataSetChanged();
                            } else {
                                PublicUtil.toast(context, message.getString("message"));
                                pageFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            PublicUtil.finishRefresh(refreshLayout, page);
                        }
                    }
                });
            }
        });
    }

    /**
     * A failed or refused load: the indicator stops for the page asked, then the page steps back,
     * so the next load-more asks for it again instead of skipping it.
     */
    void pageFailed() {
        PublicUtil.finishRefresh(refreshLayout, page);
        if (page > 1) {
            page--;
        }
    }

    /**
     * Both jump methods use request code 1024. onActivityResult does not check the code and reacts
     * only to the notifyDataSetChanged extra.
     */
    public void jumpInfo(String title, String value) {
        Intent intent = new Intent(context, ProcessInfoActivity_.class);
        intent.putExtra("origin", origin);
        intent.putExtra("title", title);
        intent.putExtra("value", value);
        startActivityForResult(intent, 1024);
    }

    /**
     * Opens the form for the row at position, sending its processDefinitionId as "value" and the
     * fixed form type "drafts".
     */
    public void jumpForm(Integer position) {
        JSONObject jsonObject = adapter.jsonArray.getJSONObject(position);
        Intent intent = new Intent(context, FormActivity_.class);
        intent.putExtra("origin", origin);
        intent.putExtra("name", jsonObject.getString("name"));
        intent.putExtra("formType", "drafts");
        intent.putExtra("code", jsonObject.getString("code"));
        intent.putExtra("category", jsonObject.getString("category"));
        intent.putExtra("value", jsonObject.getString("processDefinitionId"));
        intent.putExtra("autoCompleteFirstTask", jsonObject.getString("autoCompleteFirstTask"));
        startActivityForResult(intent, 1024);
    }

    public void setRefreshLayout() {

        listView.setAdapter(adapter);

        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setHeaderView(new ProgressLayout(context));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                resetDefault();
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // For example, with pageCount 3, load-more asks for pages 2 and 3; at page 3 it
                // only closes the indicator and shows the no-more-data toast.
                if (page < pageCount) {
                    page++;
                    loadData();
                } else {
                    refreshLayout.finishLoadmore();
                    PublicUtil.toast(context, "没有更多数据了");
                }
            }
        });
        refreshLayout.startRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data leaves the list unchanged; only a true notifyDataSetChanged extra
        // reloads it.
        if (data != null) {
            if (data.getBooleanExtra("notifyDataSetChanged", false)) {
                refreshLayout.startRefresh();
            }
        }
    }

    public void resetDefault() {
        page = 1;
        // pageCount stays 1 until the response replaces it, so load-more requests nothing while
        // the first page is loading.
        pageCount = 1;
        adapter.jsonArray.clear();
        adapter.notifyDataSetChanged();
    }
}
