// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Login and sessions, profile and password, user search and contacts, organisation data, logs. */
final class AuthApi {
    private final Store store;
    private final List<JSONObject> logs = new ArrayList<>();

    AuthApi(Store store) {
        this.store = store;
    }

    void register(StubServer.Router r) {
        r.open("/rs/android/login", this::login);
        r.open("/rs/android/loginById", this::loginById);
        r.api("/logout", this::logout);
        r.api("/user/profile", req -> Reply.ok(profile(req.user)));
        r.api("/user/modifyPersonalInfo", this::modifyPersonalInfo);
        r.api("/user/changePassword", this::changePassword);
        r.api("/user/search", this::search);
        r.api("/user/orgData", req -> Reply.ok(orgData()));
        r.api("/pim/contract", this::contacts);
        r.api("/log/upload", this::uploadLog);
        r.api("/log/list", req -> Reply.page(filterLogs(req.str("userId")), req));
    }

    // ---- login

    private Reply login(Req req) {
        // A saved login sends the session it had (token) in place of the password.
        Store.Session live = store.sessions.get(req.str("token"));
        if (live != null) {
            return Reply.ok("登录成功", loginData(store.needUser(live.userId), live));
        }
        String username = req.str("username");
        String password = req.params.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            throw ApiError.bad("请输入用户名和密码");
        }
        Store.User u = null;
        for (Store.User c : store.users.values()) {
            if (c.username.equalsIgnoreCase(username) || c.mobile.equals(username) || c.id.equals(username)) {
                u = c;
                break;
            }
        }
        if (u == null || !u.password.equals(password)) {
            throw new ApiError(401, "用户名或密码错误");
        }
        return Reply.ok("登录成功", loginData(u, store.newSession(u, req.str("code"))));
    }

    /** The login by user id (long press on the login screen), with that user's password. */
    private Reply loginById(Req req) {
        Store.User u = store.needUser(req.need("id"));
        if (!u.password.equals(req.params.getOrDefault("password", ""))) {
            throw new ApiError(401, "用户名或密码错误");
        }
        return Reply.ok("登录成功", loginData(u, store.newSession(u, req.str("code"))));
    }

    private JSONObject loginData(Store.User u, Store.Session s) {
        ImCloud.sync(store);
        JSONObject o = new JSONObject(true);
        o.put("userId", u.id);
        o.put("id", u.id);
        o.put("openimid", u.id);
        o.put("sessionId", s.id);
        o.put("username", u.username);
        o.put("nickName", u.nickName);
        o.put("displayName", u.nickName);
        o.put("avatar", u.avatar);
        o.put("mobile", u.mobile);
        o.put("email", u.email);
        o.put("tribeId", store.tribeId);
        o.put("tribeName", store.tribeName);
        o.put("departmentId", u.deptIds.isEmpty() ? "" : u.deptIds.get(0));
        o.put("departmentName", store.deptName(u));
        o.put("positionLevel", u.posLevels.isEmpty() ? "" : u.posLevels.get(0));
        o.put("positionName", store.posName(u));
        o.put("pmi", u.pmi);
        o.putAll(orgData());
        return o;
    }

    /** What the app caches as BaseModel rows (department tree, positions) and the chart colours. */
    private JSONObject orgData() {
        JSONObject o = new JSONObject(true);
        o.put("department", store.deptTree());
        o.put("position", store.positionList());
        o.put("colors", store.seed.getJSONArray("colors"));
        return o;
    }

    private Reply logout(Req req) {
        store.sessions.remove(req.sessionId);
        return Reply.ok("已退出登录", null);
    }

    // ---- profile

    private JSONObject profile(Store.User u) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.id);
        o.put("id", u.id);
        o.put("username", u.username);
        o.put("displayName", u.nickName);
        o.put("nickName", u.nickName);
        o.put("avatarUrl", u.avatar);
        o.put("avatar", u.avatar);
        o.put("email", u.email);
        o.put("mobile", u.mobile);
        o.put("department", store.deptName(u));
        o.put("position", store.posName(u));
        return o;
    }

    /** Changes only the fields sent: email, cellphone (or mobile), avatar (the OSS key of an uploaded image). */
    private Reply modifyPersonalInfo(Req req) {
        String email = req.params.containsKey("email") ? req.str("email") : null;
        String mobile = req.params.containsKey("cellphone") ? req.str("cellphone") : req.params.containsKey("mobile") ? req.str("mobile") : null;
        String avatar = req.params.containsKey("avatar") ? req.str("avatar") : null;
        if (email == null && mobile == null && avatar == null) {
            throw ApiError.bad("没有要修改的信息");
        }
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.bad("邮箱格式不正确");
        }
        if (mobile != null && !mobile.matches("1\\d{10}")) {
            throw ApiError.bad("手机号码格式不正确");
        }
        for (Store.User o : store.users.values()) {
            if (mobile != null && o != req.user && o.mobile.equals(mobile)) {
                throw ApiError.bad("该手机号码已被其他用户使用");
            }
        }
        if (avatar != null && store.object(avatar) == null) {
            throw ApiError.bad("头像文件未上传: " + avatar);
        }
        if (email != null) {
            req.user.email = email;
        }
        if (mobile != null) {
            req.user.mobile = mobile;
        }
        if (avatar != null) {
            req.user.avatar = store.objectUrl(avatar);
        }
        return Reply.ok("个人信息修改成功", profile(req.user));
    }

    private Reply changePassword(Req req) {
        String old = req.params.getOrDefault("oldPassword", "");
        String pw = req.params.getOrDefault("newPassword", "");
        String confirm = req.params.getOrDefault("confirmPassword", "");
        if (!req.user.password.equals(old)) {
            throw ApiError.bad("原密码不正确");
        }
        if (pw.length() < 6) {
            throw ApiError.bad("新密码至少6位");
        }
        if (!pw.equals(confirm)) {
            throw ApiError.bad("两次输入的新密码不一致");
        }
        if (pw.equals(old)) {
            throw ApiError.bad("新密码不能与原密码相同");
        }
        req.user.password = pw;
        // Every other session of this user ends; the current one stays.
        store.sessions.values().removeIf(s -> s.userId.equals(req.user.id) && !s.id.equals(req.sessionId));
        return Reply.ok("密码修改成功", null);
    }

    // ---- people

    private boolean matches(Store.User u, String q) {
        if (q.isEmpty()) {
            return true;
        }
        String l = q.toLowerCase(Locale.ROOT);
        return u.nickName.contains(q) || u.pinyin.toLowerCase(Locale.ROOT).contains(l) || u.mobile.contains(q)
                || store.deptName(u).contains(q) || u.username.toLowerCase(Locale.ROOT).contains(l);
    }

    private static String query(Req req) {
        for (String k : new String[]{"search", "keyword", "displayName", "name"}) {
            if (!req.str(k).isEmpty()) {
                return req.str(k);
            }
        }
        return "";
    }

    /** Users for pickers: id = openimid = login userId. */
    private Reply search(Req req) {
        String q = query(req);
        List<JSONObject> rows = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (!matches(u, q)) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("id", u.id);
            o.put("openimid", u.id);
            o.put("displayName", u.nickName);
            o.put("deptids", store.deptIdsWithParents(u));
            o.put("department", store.deptName(u));
            o.put("position", store.posName(u));
            o.put("mobile", u.mobile);
            o.put("email", u.email);
            o.put("avatar", u.avatar);
            rows.add(o);
        }
        return Reply.page(rows, req);
    }

    /** The address book: everyone but the caller. */
    private Reply contacts(Req req) {
        String q = query(req);
        List<JSONObject> rows = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u == req.user || !matches(u, q)) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("id", u.id);
            o.put("name", u.nickName);
            o.put("department", store.deptName(u));
            o.put("position", store.posName(u));
            o.put("tel", u.mobile);
            o.put("email", u.email);
            o.put("photo", u.avatar);
            o.put("pinyin", u.pinyin);
            rows.add(o);
        }
        return Reply.page(rows, req);
    }

    // ---- logs the app uploads

    private Reply uploadLog(Req req) {
        String raw = req.params.containsKey("logs") ? req.params.get("logs") : req.params.get("data");
        Object content;
        if (raw != null) {
            try {
                content = JSON.parse(raw);
            } catch (RuntimeException notJson) {
                content = raw;
            }
        } else {
            content = new JSONObject(new java.util.LinkedHashMap<>(req.params));
        }
        if (content instanceof String && ((String) content).isEmpty()) {
            throw ApiError.bad("日志内容为空");
        }
        JSONObject entry = new JSONObject(true);
        entry.put("id", store.nextId());
        entry.put("userId", req.user.id);
        entry.put("nickName", req.user.nickName);
        entry.put("receivedAt", Util.fmt(store.now()));
        entry.put("count", content instanceof JSONArray ? ((JSONArray) content).size() : 1);
        entry.put("logs", content);
        logs.add(0, entry);
        return Reply.ok("日志已上传", entry.getString("id"));
    }

    private List<JSONObject> filterLogs(String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : logs) {
            if (userId.isEmpty() || userId.equals(l.getString("userId"))) {
                out.add(l);
            }
        }
        return out;
    }
}
