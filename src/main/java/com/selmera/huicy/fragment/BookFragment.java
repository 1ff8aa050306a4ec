/*
 * Shows a contact list fetched from the server, grouped under capital initials, with a side index
 * bar that jumps to each group. A search or a pull-to-refresh calls loadData, which splits the
 * response into BookModel groups, sorts them and hands them to initView. initView adds one header
 * view and its contact rows for each group. Each header records its laid-out offset in
 * mPositionMap, which the index bar reads when it scrolls. The subclass binds the view fields
 * before onCreate runs, and the startRefresh at the end of setup performs the first load.
 */
package com.selmera.huicy.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.IndexActivity;
import com.selmera.huicy.item.BookItem;
import com.selmera.huicy.item.BookItem_;
import com.selmera.huicy.item.BookTagItem;
import com.selmera.huicy.item.BookTagItem_;
import com.selmera.huicy.model.BookModel;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.github.promeg.pinyinhelper.Pinyin;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lwkandroid.widget.indexbar.IndexBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookFragment extends Fragment {

    Context context;
    IndexActivity indexActivity;
    LinearLayout outBar;
    TextView indicate;
    IndexBar indexBar;
    ScrollView scrollView;
    LinearLayout outItems;
    TwinklingRefreshLayout refreshLayout;
    public EditText editSearch;

    /**
     * Static, so the latest response is shared by every instance and outlives this one. before()
     * empties it when a new instance is created, and each load replaces it.
     */
    public static JSONArray jsonArray;

    /**
     * Maps a group letter to its header's top offset inside the scroll content. It is filled only
     * once headers are laid out and is kept across reloads; a letter's entry is replaced when its
     * new header is laid out.
     */
    private Map<String, Integer> mPositionMap = new HashMap<>();

    /**
     * Runs before the views exist, so it may only touch non-view state.
     */
    void before() {
        jsonArray = new JSONArray();
    }

    /**
     * Needs the view fields already bound and the host to be an IndexActivity, since the cast
     * fails otherwise. The refresh layout is set up last because its startRefresh triggers the
     * first load, which relies on the search box and listeners set up above.
     */
    void onCreate() {
        context = getActivity();
        indexActivity = (IndexActivity) context;
        PublicUtil.initBarHeight(indexActivity, outBar);
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        // A keyboard search reloads with the current page number rather than resetting it.
        // Returning true consumes the action; any other action is left to the default handling.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadData();
                PublicUtil.hideInput(getActivity());
                return true;
            }
            return false;
        });
        indexBar.setOnIndexLetterChangedListener(new IndexBar.OnIndexLetterChangedListener() {
            @Override
            public void onTouched(boolean isShow) {
                // The letter overlay is visible only while a finger is on the index bar.
                if (isShow) {
                    indicate.setVisibility(View.VISIBLE);
                } else {
                    indicate.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLetterChanged(CharSequence text, int position, float y) {
                indicate.setText(text);
                // Scrolls to the offset recorded for this letter's header, so it relies on that
                // header having been laid out.
                scrollView.smoothScrollTo(0, mPositionMap.get(text));
            }
        });

        setRefreshLayout();
    }

    public void loadData() {
        // Clears the shown rows before the request, so each response replaces the list instead of
        // appending to it, even on a load-more of a later page. The request carries the page, a
        // page size of 500 and the search text.
        outItems.removeAllViews();
        JSONObject json = new JSONObject();
        json.put("pageNo", PublicUtil.cnSt(page));
        json.put("pageSize", "500");
        json.put("search", this.editSearch.getText().toString());
        OkHttpUtil.syncDataPostRequestBody(indexActivity, "origin", "/rs/android/pim/contract", json, response -> {
            List<BookModel> bookModels = new ArrayList<BookModel>();
            // Replaces the shared static array with this response's records; the same objects gain
            // the firstChar field below.
            jsonArray = JSONArray.parseArray(response.getString("data"));
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject bookJson = jsonArray.getJSONObject(i);
                // The first character of the name becomes pinyin and its first letter is the group
                // key. For example, a name starting with 张 gives "ZHANG" and is grouped under "Z".
                // A contact without a name is grouped under "#".
                String firstPinyin = PublicUtil.ckSt(bookJson.getString("name")) ? Pinyin.toPinyin(bookJson.getString("name").charAt(0)) : "#";
                bookJson.put("firstChar", firstPinyin.substring(0, 1).toUpperCase());
                // isNewLetter stays true while no group exists yet for this letter. The scan is
                // linear, but there is at most one group per letter.
                boolean isNewLetter = true;
                for (int j = 0; j < bookModels.size(); j++) {
                    BookModel bookModel = bookModels.get(j);
                    if (bookModel.getFirstChar().equals(bookJson.getString("firstChar"))) {
                        bookModel.getJsonArray().add(bookJson);
                        isNewLetter = false;
                        break;
                    }
                }
                if (isNewLetter) {
                    BookModel bookModel = new BookModel();
                    bookModel.setFirstChar(bookJson.getString("firstChar"));
                    bookModel.setJsonArray(new JSONArray());
                    bookModel.getJsonArray().add(bookJson);
                    bookModels.add(bookModel);
                }
            }

            // pageNo was stored through PublicUtil.cnSt and is read back here as an int, so the
            // refresh indicator is finished for the page that was requested.
            PublicUtil.finishRefresh(refreshLayout, json.getIntValue("pageNo"));
            // Orders the groups by BookModel's own comparison, so headers and index letters follow
            // that order rather than response order.
            Collections.sort(bookModels);
            initView(bookModels);
        });
    }

    /**
     * Appends views for each group in list order: the header, then one row per contact. letters[i]
     * is the i-th group's letter, so the bar matches the headers; for example, groups A, C, Z give
     * a three-entry bar A, C, Z.
     */
    void initView(List<BookModel> bookModels) {
        CharSequence[] letters = new CharSequence[bookModels.size()];//tag
        for (int i = 0; i < bookModels.size(); i++) {
            BookModel bookModel = bookModels.get(i);
            letters[i] = bookModel.getFirstChar();

            BookTagItem tagItem = BookTagItem_.build(context);
            tagItem.initView(context, bookModel.getFirstChar());
            outItems.addView(tagItem);

            for (int j = 0; j < bookModel.getJsonArray().size(); j++) {
                JSONObject jsonObject = bookModel.getJsonArray().getJSONObject(j);
                BookItem bookItem = BookItem_.build(context);
                bookItem.initView(context, jsonObject);
                outItems.addView(bookItem);
            }

            // getTop() is still 0 before layout (and a hidden tab lays nothing out), so the header's
            // real offset is recorded after its first layout. The listener then removes itself so
            // later passes neither overwrite the entry nor pile up listeners.
            tagItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!tagItem.isLaidOut()) {
                        return;
                    }
                    mPositionMap.put(bookModel.getFirstChar(), tagItem.getTop());
                    tagItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        // Set after all groups are added, so the bar has exactly one entry per header.
        indexBar.setTextArray(letters);
        // Closes the waiting dialog once the list is built.
        PublicUtil.dismissWaitingDialog();
    }

    /**
     * The startRefresh at the end makes the layout call onRefresh, which resets paging and
     * performs the initial load.
     */
    public void setRefreshLayout() {
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setHeaderView(new ProgressLayout(context));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Resetting first makes a pull-to-refresh always reload page 1.
                resetDefault();
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // A page is loaded only while page is below pageCount. With both at 1, as after a
                // refresh, 1 < 1 fails and the load ends with the toast.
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

    /**
     * Paging state read by loadData and the refresh listener; page starts at 1.
     */
    public Integer page = 1;
    public Integer pageCount = 0;

    /**
     * ACTION_CALL dials at once instead of opening the dialer, so the app needs the CALL_PHONE
     * permission for startActivity to succeed.
     */
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Both are set to 1, so a refresh fetches page 1 and a following load-more finds no further
     * page.
     */
    public void resetDefault() {
        page = 1;
        pageCount = 1;
    }

}
