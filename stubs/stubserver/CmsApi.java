// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** News channels, articles (HTML under /files), read marks per user, attachments. */
final class CmsApi {
    static final class Catalog {
        String id, name, code;
    }

    static final class Article {
        String id, catalogId, title, file;
        long publishTime;
        final List<String[]> attachments = new ArrayList<>();   // {file, display name}
        final Set<String> readBy = new HashSet<>();
    }

    private final Store store;
    private final Map<String, Catalog> catalogs = new LinkedHashMap<>();
    private final Map<String, Article> articles = new LinkedHashMap<>();

    CmsApi(Store store) {
        this.store = store;
        JSONArray cs = store.seed.getJSONArray("catalogs");
        for (int i = 0; i < cs.size(); i++) {
            Catalog c = new Catalog();
            c.id = cs.getJSONObject(i).getString("id");
            c.name = cs.getJSONObject(i).getString("name");
            c.code = cs.getJSONObject(i).getString("code");
            catalogs.put(c.id, c);
        }
        JSONArray as = store.seed.getJSONArray("articles");
        for (int i = 0; i < as.size(); i++) {
            JSONObject o = as.getJSONObject(i);
            Article a = new Article();
            a.id = o.getString("id");
            a.catalogId = o.getString("catalogId");
            a.title = o.getString("title");
            a.file = o.getString("file");
            a.publishTime = store.now() - (long) (o.getDoubleValue("hoursAgo") * 3600_000L);
            if (!catalogs.containsKey(a.catalogId) || !store.files.containsKey(a.file)) {
                throw new IllegalStateException("seed: article " + a.id + " has an unknown catalog or file");
            }
            JSONArray att = o.getJSONArray("attachments");
            for (int k = 0; att != null && k < att.size(); k++) {
                String f = att.getJSONObject(k).getString("file");
                if (!store.files.containsKey(f)) {
                    throw new IllegalStateException("seed: attachment file " + f + " is missing");
                }
                a.attachments.add(new String[]{f, att.getJSONObject(k).getString("name")});
            }
            if (o.getJSONArray("readBy") != null) {
                a.readBy.addAll(o.getJSONArray("readBy").toJavaList(String.class));
            }
            articles.put(a.id, a);
        }
    }

    void register(StubServer.Router r) {
        r.api("/cms/catalogs", this::catalogs);
        r.api("/cms/articlesByCatalogId", this::articles);
        r.api("/cms/articleIsRead", this::markRead);
        r.api("/cms/articleAttachments", this::attachments);
    }

    private List<Article> newestIn(String catalogId) {
        List<Article> list = new ArrayList<>();
        for (Article a : articles.values()) {
            if (catalogId.isEmpty() || a.catalogId.equals(catalogId)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingLong((Article a) -> a.publishTime).reversed());
        return list;
    }

    /** Channels with the newest title, its time and the caller's unread count. */
    private Reply catalogs(Req req) {
        JSONArray out = new JSONArray();
        for (Catalog c : catalogs.values()) {
            List<Article> list = newestIn(c.id);
            JSONObject o = new JSONObject(true);
            o.put("id", c.id);
            o.put("name", c.name);
            o.put("code", c.code);
            o.put("content", list.isEmpty() ? "" : list.get(0).title);
            o.put("publishTime", list.isEmpty() ? "" : list.get(0).publishTime);
            o.put("notRead", list.stream().filter(a -> !a.readBy.contains(req.user.id)).count());
            out.add(o);
        }
        return Reply.ok(out);
    }

    private Reply articles(Req req) {
        String catalogId = req.str("catalogId");
        if (!catalogId.isEmpty() && !catalogs.containsKey(catalogId)) {
            throw ApiError.notFound("栏目不存在: " + catalogId);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Article a : newestIn(catalogId)) {
            JSONObject o = new JSONObject(true);
            o.put("id", a.id);
            o.put("catalogId", a.catalogId);
            o.put("title", a.title);
            o.put("publishTime", a.publishTime);
            o.put("isRead", a.readBy.contains(req.user.id) ? 1 : 0);
            o.put("ossUrl", "/files/" + a.file);
            o.put("attachmentCount", a.attachments.size());
            rows.add(o);
        }
        return Reply.page(rows, req);
    }

    private Article article(Req req) {
        Article a = articles.get(req.need("articleId"));
        if (a == null) {
            throw ApiError.notFound("文章不存在: " + req.str("articleId"));
        }
        return a;
    }

    private Reply markRead(Req req) {
        Article a = article(req);
        boolean first = a.readBy.add(req.user.id);
        return Reply.ok(first ? "已读" : "已读过", a.id);
    }

    private Reply attachments(Req req) {
        JSONArray out = new JSONArray();
        for (String[] f : article(req).attachments) {
            JSONObject o = new JSONObject(true);
            o.put("name", f[1]);
            o.put("ext", Util.ext(f[1]));
            o.put("encoded", store.files.get(f[0]).etag);
            o.put("url", "/files/" + f[0]);
            o.put("fileSize", store.files.get(f[0]).data.length);
            out.add(o);
        }
        return Reply.ok(out);
    }
}
