// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The OSS object store and its credentials, served files (/files), the cloud disk and advice. */
final class FilesApi {
    static final class DiskFile {
        String id, ownerId, name, key;
        long size, time;
    }

    static final class Advice {
        String id, advisorId, issueDescription, advice;
        long time;
        final List<String[]> attachments = new ArrayList<>();   // {id, key}
        final Map<String, Boolean> readers = new LinkedHashMap<>();
    }

    private final Store store;
    private final Map<String, DiskFile> disk = new LinkedHashMap<>();
    private final Map<String, Advice> advices = new LinkedHashMap<>();
    private final List<String> adviceReaders;

    FilesApi(Store store) {
        this.store = store;
        JSONArray objs = store.seed.getJSONArray("ossObjects");
        for (int i = 0; objs != null && i < objs.size(); i++) {
            JSONObject o = objs.getJSONObject(i);
            byte[] data = o.containsKey("pngColor")
                    ? Util.png(48, Integer.parseInt(o.getString("pngColor").replace("#", ""), 16))
                    : o.getString("text").getBytes(StandardCharsets.UTF_8);
            store.putObject(store.ossBucket + "/" + o.getString("key"), data, null);
        }
        JSONArray ds = store.seed.getJSONArray("disk");
        for (int i = 0; ds != null && i < ds.size(); i++) {
            JSONObject o = ds.getJSONObject(i);
            DiskFile f = save(store.needUser(o.getString("owner")), o.getString("key"), o.getString("name"));
            f.time -= (long) (o.getDoubleValue("hoursAgo") * 3600_000L);
        }
        adviceReaders = store.seed.getJSONArray("adviceReaders").toJavaList(String.class);
        JSONArray as = store.seed.getJSONArray("advices");
        for (int i = 0; as != null && i < as.size(); i++) {
            JSONObject o = as.getJSONObject(i);
            Advice a = submit(store.needUser(o.getString("advisor")), o.getString("issueDescription"), o.getString("advice"), List.of());
            a.time = store.now() - (long) (o.getDoubleValue("hoursAgo") * 3600_000L);
            for (Object r : o.getJSONArray("readBy") == null ? List.of() : o.getJSONArray("readBy")) {
                a.readers.replace(String.valueOf(r), true);
            }
        }
    }

    void register(StubServer.Router r) {
        r.prefix("/oss/", this::oss);
        r.prefix("/files/", this::files);
        r.api("/oss/getSign", this::sign);
        r.api("/disk/disks", this::disks);
        r.api("/disk/diskSave", this::diskSave);
        r.api("/disk/diskDel", this::diskDel);
        r.api("/advice/page", this::advicePage);
        r.api("/advice/detail", this::adviceDetail);
        r.api("/advice/submit", this::adviceSubmit);
    }

    // ---- object store: /oss/<bucket>/<key...>

    private Reply oss(Req req) {
        String bucketKey = req.path.substring("/oss/".length());
        if (!bucketKey.contains("/") || bucketKey.endsWith("/")) {
            return ossError(400, "InvalidObjectName", "bucket and key are required");
        }
        // Only the security token's expiry is checked here and the Authorization header is never
        // read, so a request with a wrong signature is still served, unlike the real object
        // storage service, which rejects a request whose signature does not match.
        String token = req.header("x-oss-security-token");
        if (!token.isEmpty() && store.stsTokens.getOrDefault(token, 0L) < store.now()) {
            return ossError(403, "InvalidSecurityToken", "the security token is unknown or has expired");
        }
        switch (req.method) {
            case "PUT": {
                Store.Blob b = store.putObject(bucketKey, req.body, req.header("Content-Type"));
                Reply r = Reply.bytes(200, "text/plain", new byte[0]);
                r.headers.put("ETag", "\"" + b.etag + "\"");
                r.headers.put("x-oss-request-id", Store.token());
                return r;
            }
            case "GET":
            case "HEAD": {
                Store.Blob b = store.oss.get(bucketKey);
                if (b == null) {
                    return ossError(404, "NoSuchKey", "the specified key does not exist");
                }
                Reply r = Reply.bytes(200, b.type, b.data);
                r.headers.put("ETag", "\"" + b.etag + "\"");
                return r;
            }
            case "DELETE":
                store.oss.remove(bucketKey);
                return Reply.bytes(204, "text/plain", new byte[0]);
            default:
                return ossError(405, "MethodNotAllowed", req.method);
        }
    }

    private static Reply ossError(int status, String code, String message) {
        return Reply.text(status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code
                + "</Code><Message>" + Util.xml(message) + "</Message><RequestId>" + Store.token() + "</RequestId></Error>");
    }

    /** Temporary credentials (one hour) that the object store then accepts. */
    private Reply sign(Req req) {
        JSONObject c = new JSONObject(true);
        c.put("accessKeyId", "STS." + Store.token().substring(0, 16));
        c.put("accessKeySecret", Store.token());
        String token = Store.token() + Store.token();
        c.put("securityToken", token);
        long exp = store.now() + 3600_000L;
        c.put("expiration", Util.fmt(exp));
        store.stsTokens.put(token, exp);
        JSONObject o = new JSONObject(true);
        o.put("credentials", c);
        o.put("bucket", store.ossBucket);
        o.put("endpoint", "/oss");
        return Reply.ok(o);
    }

    // ---- served files: /files/<name>, and generated avatars /files/avatar/<userId>.png

    private Reply files(Req req) {
        if (!"GET".equals(req.method) && !"HEAD".equals(req.method)) {
            return Reply.text(405, "text/plain; charset=utf-8", "read-only: " + req.method);
        }
        String name = req.path.substring("/files/".length());
        if (name.startsWith("avatar/") && name.endsWith(".png")) {
            Store.User u = store.user(name.substring(7, name.length() - 4));
            if (u != null) {
                return Reply.bytes(200, "image/png", Util.png(64, u.color));
            }
        }
        Store.Blob b = store.files.get(name);
        if (b == null) {
            return Reply.text(404, "text/plain; charset=utf-8", "not found: " + name);
        }
        return Reply.bytes(200, b.type, b.data);
    }

    /** Absolute download URL of an object, on the host the app asked (what its ossEndpoint setting names). */
    private String objectUrl(Req req, String key) {
        return "http://" + req.header("Host") + store.objectUrl(key);
    }

    // ---- cloud disk

    private DiskFile save(Store.User u, String key, String name) {
        Store.Blob b = store.object(key);
        if (b == null) {
            throw ApiError.bad("文件未上传: " + key);
        }
        DiskFile f = new DiskFile();
        f.id = store.nextId();
        f.ownerId = u.id;
        f.key = key;
        f.name = Util.blank(name) ? key.substring(key.lastIndexOf('/') + 1) : name;
        f.size = b.data.length;
        f.time = store.now();
        disk.put(f.id, f);
        return f;
    }

    private Reply disks(Req req) {
        List<DiskFile> mine = new ArrayList<>();
        disk.values().stream().filter(f -> f.ownerId.equals(req.user.id)).forEach(mine::add);
        mine.sort(Comparator.comparingLong((DiskFile f) -> f.time).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (DiskFile f : mine) {
            JSONObject o = new JSONObject(true);
            o.put("id", f.id);
            o.put("name", f.name);
            o.put("type", Util.ext(f.name));
            o.put("fileSize", f.size);
            o.put("ref", objectUrl(req, f.key));
            o.put("url", objectUrl(req, f.key));
            o.put("key", f.key);
            o.put("createTime", Util.fmt(f.time));
            rows.add(o);
        }
        return Reply.page(rows, req);
    }

    private Reply diskSave(Req req) {
        String key = Util.unescape(req.need("key"));
        String name = Util.unescape(req.str("fileName"));
        DiskFile f = save(req.user, key, name);
        String size = req.str("size");
        if (!size.isEmpty() && !size.equals(String.valueOf(f.size))) {
            disk.remove(f.id);
            throw ApiError.bad("文件大小不符: 上传 " + f.size + " 字节, 声明 " + size);
        }
        return Reply.ok("文件已保存", f.id);
    }

    private Reply diskDel(Req req) {
        DiskFile f = disk.get(req.need("id"));
        if (f == null || !f.ownerId.equals(req.user.id)) {
            throw ApiError.notFound("文件不存在: " + req.str("id"));
        }
        disk.remove(f.id);
        boolean shared = disk.values().stream().anyMatch(o -> o.key.equals(f.key));
        if (!shared) {
            store.oss.remove(store.ossBucket + "/" + f.key);
        }
        return Reply.ok("文件已删除", f.id);
    }

    // ---- advice: submitted by anyone, read by the seeded readers

    private Advice submit(Store.User u, String issue, String text, List<String> keys) {
        Advice a = new Advice();
        a.id = store.nextId();
        a.advisorId = u.id;
        a.issueDescription = issue;
        a.advice = text;
        a.time = store.now();
        for (String k : keys) {
            a.attachments.add(new String[]{store.nextId(), k});
        }
        for (String r : adviceReaders) {
            if (!r.equals(u.id)) {
                a.readers.put(r, false);
            }
        }
        advices.put(a.id, a);
        ImCloud.feedback(u.id, "您的意见反馈已收到, 感谢您的反馈", a.id);
        a.readers.keySet().forEach(r -> ImCloud.feedback(r, u.nickName + "提交了意见反馈: " + issue, a.id));
        return a;
    }

    private boolean sees(Advice a, Store.User u) {
        return a.advisorId.equals(u.id) || a.readers.containsKey(u.id);
    }

    private JSONObject adviceRow(Advice a, Store.User u) {
        Store.User w = store.needUser(a.advisorId);
        JSONObject o = new JSONObject(true);
        o.put("id", a.id);
        o.put("advisorName", w.nickName);
        o.put("advisorDept", store.deptName(w));
        o.put("advisorPosition", store.posName(w));
        o.put("createTime", Util.fmt(a.time));
        // The advisor sees whether every reader has read it; a reader sees their own mark.
        o.put("hasRead", a.advisorId.equals(u.id) ? !a.readers.containsValue(false) : a.readers.get(u.id));
        o.put("mine", a.advisorId.equals(u.id));
        return o;
    }

    private Reply advicePage(Req req) {
        List<Advice> list = new ArrayList<>();
        advices.values().stream().filter(a -> sees(a, req.user)).forEach(list::add);
        list.sort(Comparator.comparingLong((Advice a) -> a.time).reversed());
        List<JSONObject> rows = new ArrayList<>();
        list.forEach(a -> rows.add(adviceRow(a, req.user)));
        return Reply.page(rows, req);
    }

    private Reply adviceDetail(Req req) {
        Advice a = advices.get(req.need("adviceId"));
        if (a == null || !sees(a, req.user)) {
            throw ApiError.notFound("建议不存在: " + req.str("adviceId"));
        }
        if (a.readers.containsKey(req.user.id)) {
            a.readers.put(req.user.id, true);   // opening it marks it read
        }
        JSONObject o = adviceRow(a, req.user);
        o.put("issueDescription", a.issueDescription);
        o.put("advice", a.advice);
        if (a.advisorId.equals(req.user.id)) {
            JSONArray rs = new JSONArray();
            a.readers.forEach((id, read) -> {
                Store.User r = store.needUser(id);
                JSONObject x = new JSONObject(true);
                x.put("readerName", r.nickName);
                x.put("readerPosition", store.posName(r));
                x.put("hasRead", read);
                rs.add(x);
            });
            o.put("readStatusList", rs);
        }
        JSONArray att = new JSONArray();
        for (String[] f : a.attachments) {
            JSONObject x = new JSONObject(true);
            x.put("id", f[0]);
            x.put("ossUrl", objectUrl(req, f[1]));
            x.put("key", f[1]);
            att.add(x);
        }
        o.put("attachmentList", att);
        return Reply.ok(o);
    }

    private Reply adviceSubmit(Req req) {
        String issue = req.str("issueDescription");
        String text = req.str("advice");
        if (issue.isEmpty()) {
            throw ApiError.bad("请填写问题描述");
        }
        if (text.isEmpty()) {
            throw ApiError.bad("请填写建议内容");
        }
        List<String> keys = new ArrayList<>();
        for (String k : req.str("ossKeys").split(",")) {
            if (!k.isBlank()) {
                String key = Util.unescape(k.trim());
                if (store.object(key) == null) {
                    throw ApiError.bad("附件未上传: " + key);
                }
                keys.add(key);
            }
        }
        if (keys.size() > 10) {
            throw ApiError.bad("附件最多10个");
        }
        Advice a = submit(req.user, issue, text, keys);
        return Reply.ok("建议已提交,感谢您的反馈", a.id);
    }
}
