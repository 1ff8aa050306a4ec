// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request: method, path, merged parameters (query, form or JSON body), headers, raw body. */
final class Req {
    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    final byte[] body;
    Store.User user;       // set by the router after the session check
    String sessionId = "";

    Req(String method, String path, String query, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.body = body;
        headers.forEach((k, v) -> this.headers.put(k.toLowerCase(), v));
        parseForm(query, params);
        // Parameters in the body win over the query string; Content-Type is ignored.
        if (!"PUT".equals(method)) {
            parseBody(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    static Req read(HttpExchange ex) throws IOException {
        Map<String, String> h = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> h.put(k, v.isEmpty() ? "" : v.get(0)));
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        // "//rs/..." would parse as an authority, so the path is cut from the raw request target.
        String target = ex.getRequestURI().toString();
        String path = target.matches("(?i)https?://.*") ? ex.getRequestURI().getRawPath() : target.split("[?#]", 2)[0];
        path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
        // "//rs/android/x" (base URL with a trailing slash) routes like "/rs/android/x".
        path = path.replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String query = target.contains("?") ? target.substring(target.indexOf('?') + 1).split("#", 2)[0] : null;
        return new Req(ex.getRequestMethod().toUpperCase(), path, query, h, body);
    }

    static void parseBody(String text, Map<String, String> into) {
        String t = text.trim();
        if (t.isEmpty()) {
            return;
        }
        if (t.startsWith("{")) {
            try {
                JSONObject o = JSON.parseObject(t);
                for (Map.Entry<String, Object> e : o.entrySet()) {
                    Object v = e.getValue();
                    into.put(e.getKey(), v == null ? "" : v instanceof String ? (String) v : JSON.toJSONString(v));
                }
                return;
            } catch (RuntimeException notJson) {
                // fall through: treat it as a form body
            }
        }
        if (t.contains("=")) {
            parseForm(t, into);
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The parameter, or "" when absent. */
    String str(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** The parameter; a missing or blank one refuses the call. */
    String need(String key) {
        String v = str(key);
        if (v.isEmpty()) {
            throw ApiError.bad("缺少参数: " + key);
        }
        return v;
    }

    int num(String key, int def) {
        String v = str(key);
        if (v.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw ApiError.bad("参数不是数字: " + key);
        }
    }

    String header(String name) {
        String v = headers.get(name.toLowerCase());
        return v == null ? "" : v.trim();
    }
}
