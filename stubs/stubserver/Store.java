// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Shared state: the seed, the clock, ids, users, departments, positions, sessions, files and OSS objects. */
final class Store {
    static final class User {
        String id, username, password, nickName, mobile, email, avatar, pinyin, pmi;
        int color;
        boolean admin;
        final List<String> deptIds = new ArrayList<>();
        final List<String> posLevels = new ArrayList<>();
    }

    static final class Dept {
        String id, name, parentId, leaderId;
        final List<Dept> children = new ArrayList<>();
    }

    static final class Session {
        String id, userId, device;
        long created;
    }

    static final class Blob {
        byte[] data;
        String type, etag;
        long time;
    }

    final JSONObject seed;
    private long shift;        // moves the clock while seeded history is replayed
    private long seq = 10000;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Dept> depts = new LinkedHashMap<>();
    final List<Dept> roots = new ArrayList<>();
    final Map<String, String> positions = new LinkedHashMap<>();   // level -> name
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, Blob> files = new LinkedHashMap<>();          // /files/<name>
    final Map<String, Blob> oss = new LinkedHashMap<>();            // "<bucket>/<key>"
    final Map<String, Long> stsTokens = new LinkedHashMap<>();      // securityToken -> expiry
    final String tribeId, tribeName, ossBucket;

    Store(String seedJson) {
        seed = JSON.parseObject(seedJson, Feature.OrderedField);
        JSONObject tribe = seed.getJSONObject("tribe");
        tribeId = tribe.getString("id");
        tribeName = tribe.getString("name");
        ossBucket = seed.getString("ossBucket") == null ? "huicy" : seed.getString("ossBucket");
        JSONArray pos = seed.getJSONArray("positions");
        for (int i = 0; i < pos.size(); i++) {
            positions.put(pos.getJSONObject(i).getString("level"), pos.getJSONObject(i).getString("name"));
        }
        JSONArray tree = seed.getJSONArray("departments");
        for (int i = 0; i < tree.size(); i++) {
            roots.add(readDept(tree.getJSONObject(i), null));
        }
        JSONArray us = seed.getJSONArray("users");
        for (int i = 0; i < us.size(); i++) {
            JSONObject o = us.getJSONObject(i);
            User u = new User();
            u.id = o.getString("id");
            u.username = o.getString("username");
            u.password = o.getString("password");
            u.nickName = o.getString("nickName");
            u.mobile = o.getString("mobile");
            u.email = o.getString("email");
            u.pinyin = Util.nz(o.getString("pinyin"));
            u.pmi = Util.nz(o.getString("pmi"));
            u.admin = o.getBooleanValue("admin");
            String col = Util.nz(o.getString("color")).replace("#", "");
            u.color = col.isEmpty() ? 0x3F88C5 : Integer.parseInt(col, 16);
            u.avatar = Util.blank(o.getString("avatar")) ? "/files/avatar/" + u.id + ".png" : o.getString("avatar");
            for (Object d : o.getJSONArray("departments")) {
                if (!depts.containsKey(String.valueOf(d))) {
                    throw new IllegalStateException("seed: user " + u.id + " has unknown department " + d);
                }
                u.deptIds.add(String.valueOf(d));
            }
            for (Object p : o.getJSONArray("positions")) {
                u.posLevels.add(String.valueOf(p));
            }
            users.put(u.id, u);
        }
        JSONObject fs = seed.getJSONObject("files");
        if (fs != null) {
            for (String name : fs.keySet()) {
                putFile(name, fs.get(name));
            }
        }
    }

    static Store fromResource() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path beside stubserver.StubServer");
            }
            return new Store(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Dept readDept(JSONObject o, String parentId) {
        Dept d = new Dept();
        d.id = o.getString("id");
        d.name = o.getString("name");
        d.leaderId = o.getString("leader");
        d.parentId = parentId;
        depts.put(d.id, d);
        JSONArray ch = o.getJSONArray("children");
        if (ch != null) {
            for (int i = 0; i < ch.size(); i++) {
                d.children.add(readDept(ch.getJSONObject(i), d.id));
            }
        }
        return d;
    }

    /** A seed file: a string is text, {"base64": ...} is bytes, {"pngColor": "#rrggbb"} a generated image. */
    private void putFile(String name, Object v) {
        Blob b = new Blob();
        if (v instanceof JSONObject && ((JSONObject) v).containsKey("base64")) {
            b.data = Base64.getDecoder().decode(((JSONObject) v).getString("base64"));
        } else if (v instanceof JSONObject && ((JSONObject) v).containsKey("pngColor")) {
            b.data = Util.png(96, Integer.parseInt(((JSONObject) v).getString("pngColor").replace("#", ""), 16));
        } else {
            b.data = String.valueOf(v).getBytes(StandardCharsets.UTF_8);
        }
        b.type = Util.contentType(name);
        b.etag = Util.md5(b.data);
        b.time = now();
        files.put(name, b);
    }

    // ---- clock and ids

    /** Wall-clock time (via java.time, so a test sandbox's fake System clock does not leak in) plus the replay shift. */
    long now() {
        return Instant.now().toEpochMilli() + shift;
    }

    /** Runs seeded history "hoursAgo" in the past; the clock is restored afterwards. */
    void atHoursAgo(double hours) {
        shift = -(long) (hours * 3600_000L);
    }

    void advanceHours(double hours) {
        shift += (long) (hours * 3600_000L);
    }

    void resetClock() {
        shift = 0;
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- people and organisation

    User user(String id) {
        return id == null ? null : users.get(id.trim());
    }

    User needUser(String id) {
        User u = user(id);
        if (u == null) {
            throw ApiError.notFound("用户不存在: " + id);
        }
        return u;
    }

    String name(String userId) {
        User u = user(userId);
        return u == null ? "" : u.nickName;
    }

    Dept dept(String id) {
        return id == null ? null : depts.get(id.trim());
    }

    String deptName(User u) {
        return u.deptIds.isEmpty() ? "" : depts.get(u.deptIds.get(0)).name;
    }

    String posName(User u) {
        return u.posLevels.isEmpty() ? "" : Util.nz(positions.get(u.posLevels.get(0)));
    }

    /** The leader of a department who is not the given user, walking up the tree. */
    String leaderOf(String deptId, String notUserId) {
        Dept d = dept(deptId);
        while (d != null) {
            if (d.leaderId != null && !d.leaderId.equals(notUserId) && users.containsKey(d.leaderId)) {
                return d.leaderId;
            }
            d = dept(d.parentId);
        }
        return null;
    }

    /** The user's departments and all departments above them, as a comma list (a parent's filter finds its members). */
    String deptIdsWithParents(User u) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : u.deptIds) {
            for (Dept d = dept(id); d != null; d = dept(d.parentId)) {
                ids.add(d.id);
            }
        }
        return String.join(",", ids);
    }

    /** The leader of the top department (the general manager). */
    String topLeader() {
        return roots.isEmpty() ? null : roots.get(0).leaderId;
    }

    /** Department tree as the app caches it: [{id, ref, name, open, children[]}]. */
    JSONArray deptTree() {
        JSONArray a = new JSONArray();
        for (Dept d : roots) {
            a.add(deptJson(d, true));
        }
        return a;
    }

    private JSONObject deptJson(Dept d, boolean open) {
        JSONObject o = new JSONObject(true);
        o.put("id", d.id);
        o.put("ref", d.id);
        o.put("name", d.name);
        o.put("open", open);
        o.put("leader", d.leaderId);
        JSONArray ch = new JSONArray();
        for (Dept c : d.children) {
            ch.add(deptJson(c, false));
        }
        o.put("children", ch);
        return o;
    }

    /** Positions as the pospicker reads them: [{name, lev}]. */
    JSONArray positionList() {
        JSONArray a = new JSONArray();
        positions.forEach((lev, name) -> {
            JSONObject o = new JSONObject(true);
            o.put("name", name);
            o.put("lev", lev);
            o.put("level", lev);
            a.add(o);
        });
        return a;
    }

    // ---- sessions

    Session newSession(User u, String device) {
        Session s = new Session();
        s.id = token();
        s.userId = u.id;
        s.device = device;
        s.created = now();
        sessions.put(s.id, s);
        return s;
    }

    // ---- OSS objects

    Blob putObject(String bucketKey, byte[] data, String type) {
        Blob b = new Blob();
        b.data = data;
        b.type = Util.blank(type) ? Util.contentType(bucketKey) : type;
        b.etag = Util.md5(data).toUpperCase();
        b.time = now();
        oss.put(bucketKey, b);
        return b;
    }

    /** The object stored under key in the app's bucket, or null. */
    Blob object(String key) {
        return oss.get(ossBucket + "/" + key);
    }

    /** Download path of an object in the app's bucket, relative to the server. */
    String objectUrl(String key) {
        return "/oss/" + ossBucket + "/" + key;
    }
}
