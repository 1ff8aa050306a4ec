// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An HTTP answer: status, content type, bytes and extra headers. */
final class Reply {
    int status = 200;
    String type = "application/json; charset=utf-8";
    byte[] body = new byte[0];
    final Map<String, String> headers = new LinkedHashMap<>();

    static Reply json(Object o) {
        Reply r = new Reply();
        r.body = JSON.toJSONString(o, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static JSONObject envelope(int code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        return o;
    }

    static Reply ok(Object data) {
        return json(envelope(200, "操作成功", data));
    }

    static Reply ok(String message, Object data) {
        return json(envelope(200, message, data));
    }

    static Reply error(int code, String message) {
        return json(envelope(code, message, null));
    }

    /** One page of rows: pageNo from 1, pageCount = number of pages. */
    static Reply page(List<?> rows, Req req) {
        int pageSize = Math.max(1, req.num("pageSize", 20));
        int pageNo = Math.max(1, req.num("pageNo", 1));
        int total = rows.size();
        int pageCount = (total + pageSize - 1) / pageSize;
        int from = Math.min(total, (pageNo - 1) * pageSize);
        int to = Math.min(total, from + pageSize);
        JSONObject o = envelope(200, "操作成功", rows.subList(from, to));
        o.put("pageCount", pageCount);
        o.put("pageNo", pageNo);
        o.put("total", total);
        return json(o);
    }

    static Reply text(int status, String type, String text) {
        return bytes(status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply xml(String xml) {
        return text(200, "text/xml; charset=utf-8", xml);
    }

    static Reply bytes(int status, String type, byte[] data) {
        Reply r = new Reply();
        r.status = status;
        r.type = type;
        r.body = data;
        return r;
    }
}
