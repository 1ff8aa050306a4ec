/*
 * Checks the settings store and the PublicUtil helpers directly, with no screens. A fresh
 * Robolectric application starts from a new database, so the first test reads the values seeded
 * there. Each test passes literal inputs and compares exact outputs, covering checks, conversions,
 * URL and form encoding, date formats and list helpers.
 */
package com.selmera.huicy.utils;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.model.MenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: the seeded settings, PublicUtil's checks, conversions and formats. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void aNewDatabaseHoldsTheSettingsTheStartReads() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("http://prod.server.example", OtherUtil.getBaseUrl(app));
        assertEquals("1", OtherUtil.getSetting(app, "def", "isfirst"));
        assertEquals("1", OtherUtil.getSetting(app, "def", "recMsgNotice"));
        assertEquals("1", OtherUtil.getSetting(app, "def", "playNoticeSound"));
        assertEquals("", OtherUtil.getSessionId(app));
        OtherUtil.setSetting(app, "def", "baseUrl", "http://127.0.0.1:8090/");
        // The stored trailing slash is dropped when the base URL is read back. imgurl joins paths
        // that start with / to that base and passes full URLs through unchanged.
        assertEquals("http://127.0.0.1:8090", OtherUtil.getBaseUrl(app));
        assertEquals("http://127.0.0.1:8090/files/a.png", PublicUtil.imgurl(app, "/files/a.png"));
        assertEquals("https://h/a.png", PublicUtil.imgurl(app, "https://h/a.png"));
    }

    @Test
    public void checksAndConversions() {
        // ckSt treats null, blank text, the word null with spaces around it and an empty array as
        // unset, while "0" counts as set.
        assertFalse(PublicUtil.ckSt(null) || PublicUtil.ckSt(" ") || PublicUtil.ckSt(" null ") || PublicUtil.ckSt(new JSONArray()));
        assertTrue(PublicUtil.ckSt("0") && PublicUtil.ckSt(JSONArray.parseArray("[1]")));
        assertEquals(0, PublicUtil.cnIt("x"));
        assertEquals(12, PublicUtil.cnIt(" 12 "));
        assertEquals(100000000000001L, PublicUtil.cnLg("100000000000001"));
        // ckInStr matches whole comma-separated items, so 3 is not found in 1,2,13 even though 13
        // contains it.
        assertFalse(PublicUtil.ckInStr("1,2,13", "3"));
        assertTrue(PublicUtil.ckInStr("1,2,13", "13"));
        assertFalse(PublicUtil.isJson("[1]") || PublicUtil.isJson("<form/>"));
        // subStr with one argument drops a trailing comma. With a length, it keeps that many
        // characters and appends three dots.
        assertEquals("a,b", PublicUtil.subStr("a,b,"));
        assertEquals("abc...", PublicUtil.subStr("abcdef", 3));
        assertEquals("jpg", PublicUtil.ext("/x/B.JPG"));
        assertEquals("", PublicUtil.ext("/x.d/readme"));
    }

    @Test
    public void requestFormats() {
        String text = "李娜 a+b(1)%";
        // escape writes each non-ASCII character as %uXXXX and space, parentheses and % as %XX,
        // but leaves + as it is. A lone % with no hex digits after it stays literal on unescape.
        assertEquals("%u674E%u5A1C%20a+b%281%29%25", PublicUtil.escape(text));
        assertEquals(text, PublicUtil.unescape(PublicUtil.escape(text)));
        assertEquals("100%", PublicUtil.unescape("100%"));
        Map<String, String> map = new HashMap<>();
        map.put("name", "张 伟");
        map.put("pageNo", "1");
        assertEquals(JSONObject.parseObject("{\"name\":\"张 伟\",\"pageNo\":\"1\"}"), JSONObject.parseObject(PublicUtil.mapToString(map)));
        // The ordered JSONObject keeps insertion order, so the joined string is fixed.
        // jsonToString URL-encodes values, while the FormBody round trip gives them raw.
        JSONObject params = new JSONObject(true);
        params.put("q", "a&b");
        params.put("n", 2);
        assertEquals("q=a%26b&n=2", PublicUtil.jsonToString(params));
        assertEquals("q=a&b&n=2", PublicUtil.builderToString(PublicUtil.builderToString(new FormBody.Builder(), params)));
    }

    @Test
    public void datesNumbersAndRows() throws Exception {
        // The one-argument stampToDate takes the stamp in seconds, and the formatted text
        // round-trips through getSdf("L").
        long ms = PublicUtil.getSdf("L").parse("2026-12-17 08:30:05").getTime();
        assertEquals("2026-12-17 08:30:05", PublicUtil.stampToDate("dateTime", ms));
        assertEquals("2026-12-17 08:30:05", PublicUtil.stampToDate(String.valueOf(ms / 1000)));
        // SE gives the last second of that day.
        assertEquals("2026-12-17 23:59:59", PublicUtil.stampToDate("SE", ms));
        assertEquals("20261217", PublicUtil.stampToDate("YMD", String.valueOf(ms)));
        assertEquals("3.14", PublicUtil.formateNumber("#.##", "3.14159"));
        assertEquals("2.0", PublicUtil.formateNumber("0.0", 2L));
        // Input that is not a number comes back unchanged.
        assertEquals("n/a", PublicUtil.formateNumber("0.0", "n/a"));
        List<MenuModel> row = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            row.add(new MenuModel());
        }
        PublicUtil.replenishEntities(row);
        assertEquals(8, row.size());
        // Values compare as numbers, largest first: 10, 9.5, 2. Descending text order would put
        // 9.5 first and 10 last.
        JSONArray sorted = PublicUtil.sortJsonArray(JSONArray.parseArray("[{\"n\":\"2\"},{\"n\":\"10\"},{\"n\":\"9.5\"}]"), "n");
        assertEquals("10,9.5,2", sorted.getJSONObject(0).getString("n") + "," + sorted.getJSONObject(1).getString("n") + "," + sorted.getJSONObject(2).getString("n"));
    }
}
