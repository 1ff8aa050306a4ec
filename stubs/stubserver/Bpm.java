// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The workflow engine: process definitions (seeded, each with its form XML and nodes), instances,
 * tasks, drafts and system messages; routing, reminders (escalation levels) and the seeded history.
 */
final class Bpm {
    static final String[] LEVELS = {"", "一级", "二级", "三级", "四级"};
    static final Set<String> INPUTS = Set.of("text", "numeric", "choice", "datepicker", "userpicker", "orgpicker", "pospicker", "fileupload", "hidden");

    static final class Action {
        String name, to;
    }

    static final class Node {
        int index;
        String name, assignee, when;
        List<String> candidates = new ArrayList<>();
        double limitHours;
        boolean sign, skippable, rollback;
        List<FormXml.Field> fields = new ArrayList<>();
        List<Action> actions = new ArrayList<>();
    }

    static final class Def {
        String id, key, name, category, prefix, overview;
        boolean autoFirst;
        List<FormXml.Field> form;
        List<Node> nodes = new ArrayList<>();
    }

    static final class FileRef {
        String key, name;
    }

    static final class Inst {
        String id, defId, starterId, deptId, posLevel, businessKey, status = "running", result = "";
        long startTime, endTime;
        final Map<String, String> data = new LinkedHashMap<>();
        final Map<String, List<FileRef>> files = new LinkedHashMap<>();
        final List<JSONObject> history = new ArrayList<>();
        final Set<String> viewers = new LinkedHashSet<>();
    }

    static final class Task {
        String id, instId, assignee, delegatedFrom, prevTaskId, completedBy, action = "", comment = "";
        String status = "open";   // open, complete, withdrawn, rolledBack, skipped, ended
        int node;
        boolean claimed;
        List<String> candidates = new ArrayList<>();
        long createTime, endTime;
    }

    static final class Draft {
        String code, defId, ownerId, deptId, posLevel;
        Boolean autoFirst;
        long createTime;
        final Map<String, String> data = new LinkedHashMap<>();
        final Map<String, List<FileRef>> files = new LinkedHashMap<>();
    }

    final Store store;
    final Map<String, Def> defs = new LinkedHashMap<>();
    final Map<String, List<Def>> categories = new LinkedHashMap<>();
    final Map<String, Inst> insts = new LinkedHashMap<>();
    final Map<String, Task> tasks = new LinkedHashMap<>();
    final Map<String, Draft> drafts = new LinkedHashMap<>();
    final Map<String, List<JSONObject>> chatlogs = new HashMap<>();
    final Map<String, Integer> keySeq = new HashMap<>();

    Bpm(Store store) {
        this.store = store;
        JSONArray cats = store.seed.getJSONArray("processCategories");
        for (int i = 0; i < cats.size(); i++) {
            JSONObject c = cats.getJSONObject(i);
            List<Def> list = new ArrayList<>();
            JSONArray ds = c.getJSONArray("definitions");
            for (int j = 0; j < ds.size(); j++) {
                Def d = readDef(ds.getJSONObject(j), c.getString("name"));
                defs.put(d.id, d);
                list.add(d);
            }
            categories.put(c.getString("name"), list);
        }
    }

    private Def readDef(JSONObject o, String category) {
        Def d = new Def();
        d.id = o.getString("id");
        d.key = o.getString("key");
        d.name = o.getString("name");
        d.category = category;
        d.prefix = Util.nz(o.getString("prefix"));
        d.overview = Util.nz(o.getString("overview"));
        d.autoFirst = o.getBooleanValue("autoCompleteFirstTask");
        d.form = FormXml.parse(o.getString("form"));
        JSONArray ns = o.getJSONArray("nodes");
        for (int i = 0; i < ns.size(); i++) {
            JSONObject n = ns.getJSONObject(i);
            Node node = new Node();
            node.index = i;
            node.name = n.getString("name");
            node.assignee = Util.nz(n.getString("assignee"));
            node.when = Util.nz(n.getString("when"));
            if (n.getJSONArray("candidates") != null) {
                node.candidates = n.getJSONArray("candidates").toJavaList(String.class);
            }
            node.limitHours = n.getDoubleValue("limitHours");
            node.sign = n.getBooleanValue("sign");
            node.skippable = n.getBooleanValue("skippable");
            node.rollback = n.getBooleanValue("rollback");
            node.fields = FormXml.parse(n.getString("fields"));
            JSONArray as = n.getJSONArray("actions");
            if (as == null) {
                as = JSON.parseArray(i == 0 ? "[{\"name\":\"提交\",\"to\":\"next\"}]"
                        : "[{\"name\":\"同意\",\"to\":\"next\"},{\"name\":\"不同意\",\"to\":\"reject\"}]");
            }
            for (int k = 0; k < as.size(); k++) {
                Action a = new Action();
                a.name = as.getJSONObject(k).getString("name");
                a.to = Util.nz(as.getJSONObject(k).getString("to"));
                node.actions.add(a);
            }
            d.nodes.add(node);
        }
        if (d.nodes.isEmpty() || !"starter".equals(d.nodes.get(0).assignee)) {
            throw new IllegalStateException("seed: the first node of " + d.id + " must have assignee starter");
        }
        return d;
    }

    // ---- look-ups

    Def def(String id) {
        Def d = defs.get(Util.nz(id).trim());
        if (d == null) {
            for (Def x : defs.values()) {
                if (x.key.equals(Util.nz(id).trim())) {
                    return x;
                }
            }
            throw ApiError.notFound("流程定义不存在: " + id);
        }
        return d;
    }

    Inst inst(String id) {
        Inst i = insts.get(id);
        if (i == null) {
            throw ApiError.notFound("流程实例不存在: " + id);
        }
        return i;
    }

    Task task(String id) {
        Task t = tasks.get(id);
        if (t == null) {
            throw ApiError.notFound("任务不存在: " + id);
        }
        return t;
    }

    Node node(Task t) {
        return def(insts.get(t.instId).defId).nodes.get(t.node);
    }

    List<Task> openTasks(Inst i) {
        List<Task> out = new ArrayList<>();
        for (Task t : tasks.values()) {
            if (t.instId.equals(i.id) && "open".equals(t.status)) {
                out.add(t);
            }
        }
        return out;
    }

    String holders(Task t) {
        if (t.assignee != null) {
            return store.name(t.assignee);
        }
        List<String> n = new ArrayList<>();
        t.candidates.forEach(c -> n.add(store.name(c)));
        return String.join("/", n);
    }

    // ---- values sent by the form

    static JSONObject jsonParam(Req req, String key) {
        String s = req.str(key);
        if (s.isEmpty()) {
            return new JSONObject();
        }
        try {
            return JSON.parseObject(s);
        } catch (RuntimeException e) {
            throw ApiError.bad("参数格式不正确: " + key);
        }
    }

    /** A list sent as a JSON array (or its text) or a comma list; entries are unescaped. */
    static List<String> list(Object v) {
        List<String> out = new ArrayList<>();
        if (v == null) {
            return out;
        }
        List<?> items;
        if (v instanceof List) {
            items = (List<?>) v;
        } else {
            String s = String.valueOf(v).trim();
            if (s.isEmpty()) {
                return out;
            }
            items = s.startsWith("[") ? JSON.parseArray(s) : List.of(s.split(","));
        }
        for (Object o : items) {
            if (o != null && !String.valueOf(o).trim().isEmpty()) {
                out.add(Util.unescape(String.valueOf(o).trim()));
            }
        }
        return out;
    }

    /** Copies the submitted values of the editable fields into data/files. */
    void collect(List<FormXml.Field> fields, JSONObject in, JSONObject fileNames,
                         Map<String, String> data, Map<String, List<FileRef>> files) {
        for (FormXml.Field f : fields) {
            if (!in.containsKey(f.name) && !"html".equals(f.type)) {
                continue;   // not sent: keep what is there
            }
            if ("fileupload".equals(f.type)) {
                List<String> keys = list(in.get(f.name));
                List<String> names = list(fileNames.containsKey(f.name) ? fileNames.get(f.name) : in.get(f.name + "_name"));
                List<FileRef> refs = new ArrayList<>();
                for (int i = 0; i < keys.size(); i++) {
                    FileRef r = new FileRef();
                    r.key = keys.get(i);
                    r.name = i < names.size() ? names.get(i) : r.key.substring(r.key.lastIndexOf('/') + 1);
                    refs.add(r);
                }
                files.put(f.name, refs);
                data.put(f.name, String.join(",", keys));
            } else if ("html".equals(f.type)) {
                for (String k : htmlKeys(f).keySet()) {
                    if (in.containsKey(k)) {
                        data.put(k, Util.nz(in.getString(k)));
                    }
                }
            } else if (INPUTS.contains(f.type)) {
                data.put(f.name, Util.nz(in.getString(f.name)).trim());
                if (in.containsKey(f.name + "_name")) {
                    data.put(f.name + "_name", Util.nz(in.getString(f.name + "_name")));
                }
            }
        }
    }

    /** The inputs an html field's page reports: seed attribute keys="name:label,...". */
    static Map<String, String> htmlKeys(FormXml.Field f) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String p : Util.nz(f.extra.get("keys")).split(",")) {
            if (!p.isBlank()) {
                String[] kv = p.split(":", 2);
                m.put(kv[0].trim(), kv.length > 1 ? kv[1].trim() : kv[0].trim());
            }
        }
        return m;
    }

    /** Required, numeric, choice, date and picker checks on the editable fields. */
    void validate(List<FormXml.Field> fields, Map<String, String> data, Map<String, List<FileRef>> files) {
        for (FormXml.Field f : fields) {
            if (!INPUTS.contains(f.type) || f.readOnly) {
                continue;
            }
            String v = Util.nz(data.get(f.name));
            boolean empty = "fileupload".equals(f.type) ? files.getOrDefault(f.name, List.of()).isEmpty() : Util.blank(v);
            if (empty) {
                if (f.required) {
                    throw ApiError.bad("请填写必填项: " + f.label);
                }
                continue;
            }
            switch (f.type) {
                case "numeric":
                    try {
                        Double.parseDouble(v);
                    } catch (NumberFormatException e) {
                        throw ApiError.bad(f.label + "必须是数字");
                    }
                    if (!f.limit.isEmpty() && v.length() > Integer.parseInt(f.limit)) {
                        throw ApiError.bad(f.label + "超出长度");
                    }
                    break;
                case "text":
                    if (!f.limit.isEmpty() && v.length() > Integer.parseInt(f.limit)) {
                        throw ApiError.bad(f.label + "不能超过" + f.limit + "个字");
                    }
                    break;
                case "choice":
                    if (!List.of(Util.unescape(f.options).split("\\|")).contains(v)) {
                        throw ApiError.bad(f.label + "的选项无效: " + v);
                    }
                    break;
                case "datepicker":
                    Util.parseTime(v);
                    break;
                case "userpicker":
                    for (String id : v.split(",")) {
                        store.needUser(id);
                    }
                    break;
                case "orgpicker":
                    if (store.dept(v) == null) {
                        throw ApiError.bad(f.label + ": 部门不存在");
                    }
                    break;
                case "pospicker":
                    if (!store.positions.containsKey(v)) {
                        throw ApiError.bad(f.label + ": 岗位不存在");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    String overview(Def d, Map<String, String> data) {
        String s = d.overview;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String shown = data.containsKey(e.getKey() + "_name") ? data.get(e.getKey() + "_name") : e.getValue();
            s = s.replace("{" + e.getKey() + "}", Util.nz(shown));
        }
        return s.replaceAll("\\{[^}]*}", "").trim();
    }

    // ---- starting and completing

    boolean mine(Task t, Store.User u) {
        return "open".equals(t.status) && u.id.equals(t.assignee);
    }

    String businessKey(Def d) {
        String day = DateTimeFormatter.ofPattern("yyyyMMdd").format(Instant.ofEpochMilli(store.now()).atZone(Util.zone()));
        int n = keySeq.merge(d.key + day, 1, Integer::sum);
        return d.prefix + day + String.format("%03d", n);
    }

    String[] deptPos(Store.User u, String deptId, String posLevel) {
        String dep = Util.blank(deptId) ? (u.deptIds.isEmpty() ? "" : u.deptIds.get(0)) : deptId.trim();
        String pos = Util.blank(posLevel) ? (u.posLevels.isEmpty() ? "" : u.posLevels.get(0)) : posLevel.trim();
        if (!dep.isEmpty() && !u.deptIds.contains(dep)) {
            throw ApiError.bad("您不属于该部门: " + dep);
        }
        if (!pos.isEmpty() && !u.posLevels.contains(pos)) {
            throw ApiError.bad("您没有该岗位: " + pos);
        }
        return new String[]{dep, pos};
    }

    Inst start(Store.User u, Def d, JSONObject in, JSONObject fileNames, String signUrl) {
        Inst i = new Inst();
        collect(d.form, in, fileNames, i.data, i.files);
        validate(d.form, i.data, i.files);
        if (d.nodes.get(0).sign && Util.blank(signUrl)) {
            throw ApiError.bad("此流程需要签字");
        }
        if (!Util.blank(signUrl) && store.object(signUrl) == null) {
            throw ApiError.bad("签字图片未上传: " + signUrl);
        }
        String[] dp = deptPos(u, in.getString("departmentId"), in.getString("positionLevel"));
        String code = Util.nz(in.getString("businessKey"));
        Draft dr = drafts.get(code);
        if (dr != null && dr.ownerId.equals(u.id)) {
            drafts.remove(code);   // a submitted draft leaves the draft box
        }
        i.id = store.nextId();
        i.defId = d.id;
        i.starterId = u.id;
        i.deptId = dp[0];
        i.posLevel = dp[1];
        i.businessKey = businessKey(d);
        i.startTime = store.now();
        insts.put(i.id, i);
        String auto = Util.nz(in.getString("autoCompleteFirstTask"));
        boolean autoFirst = auto.isEmpty() ? d.autoFirst : Boolean.parseBoolean(auto);
        if (autoFirst) {
            i.history.add(history(u.id, "提交", d.nodes.get(0).name, "", signUrl));
            route(i, 0, "next", null);
        } else {
            createTask(i, 0, u.id, null);
        }
        return i;
    }

    // ---- the engine

    JSONObject history(String userId, String action, String nodeName, String comment, String signUrl) {
        JSONObject h = new JSONObject(true);
        h.put("assignee", store.name(userId));
        h.put("assigneeId", userId);
        h.put("action", action);
        h.put("name", nodeName);
        h.put("startTime", Util.fmt(store.now()));
        h.put("comment", Util.nz(comment));
        h.put("signUrl", Util.nz(signUrl));
        return h;
    }

    /** "days>3"-style conditions on the instance data. */
    boolean applies(Node n, Inst i) {
        if (n.when.isEmpty()) {
            return true;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s*(\\w+)\\s*(>=|<=|==|!=|>|<)\\s*(-?[\\d.]+)\\s*").matcher(n.when);
        if (!m.matches()) {
            throw new IllegalStateException("seed: bad condition " + n.when);
        }
        double v;
        try {
            v = Double.parseDouble(Util.nz(i.data.get(m.group(1))));
        } catch (NumberFormatException e) {
            return false;
        }
        double x = Double.parseDouble(m.group(3));
        switch (m.group(2)) {
            case ">": return v > x;
            case "<": return v < x;
            case ">=": return v >= x;
            case "<=": return v <= x;
            case "==": return v == x;
            default: return v != x;
        }
    }

    String resolve(Node n, Inst i) {
        String a = n.assignee;
        if ("starter".equals(a)) {
            return i.starterId;
        }
        if ("deptLeader".equals(a)) {
            return store.leaderOf(i.deptId, i.starterId);
        }
        if ("topLeader".equals(a)) {
            String t = store.topLeader();
            return i.starterId.equals(t) ? null : t;
        }
        if (a.startsWith("user:")) {
            return store.user(a.substring(5)) == null ? null : a.substring(5);
        }
        return null;
    }

    /** Moves an instance on from node "from" along an action's target. */
    void route(Inst i, int from, String to, Task prev) {
        Def d = def(i.defId);
        if ("reject".equals(to) || "end".equals(to)) {
            finish(i, "complete", "reject".equals(to) ? "未通过" : "已结束");
            return;
        }
        int idx = from + 1;
        if (!"next".equals(to) && !to.isEmpty()) {
            idx = -1;
            for (Node n : d.nodes) {
                if (n.name.equals(to)) {
                    idx = n.index;
                }
            }
            if (idx < 0) {
                throw new IllegalStateException("seed: unknown target node " + to);
            }
        }
        for (; idx < d.nodes.size(); idx++) {
            Node n = d.nodes.get(idx);
            if (applies(n, i) && (resolve(n, i) != null || !n.candidates.isEmpty())) {
                createTask(i, idx, null, prev == null ? null : prev.id);
                return;
            }
        }
        finish(i, "complete", "已通过");
    }

    Task createTask(Inst i, int nodeIdx, String assignee, String prevTaskId) {
        Def d = def(i.defId);
        Node n = d.nodes.get(nodeIdx);
        Task t = new Task();
        t.id = store.nextId();
        t.instId = i.id;
        t.node = nodeIdx;
        t.prevTaskId = prevTaskId;
        t.createTime = store.now();
        t.assignee = assignee != null ? assignee : resolve(n, i);
        if (t.assignee == null) {
            t.candidates = new ArrayList<>(n.candidates);
        }
        tasks.put(t.id, t);
        List<String> to = t.assignee != null ? List.of(t.assignee) : t.candidates;
        for (String u : to) {
            message(u, t, i, (t.assignee != null ? "您有新的待办任务: " : "有新的待领任务: ") + n.name + " (" + i.businessKey + ")");
        }
        return t;
    }

    void finish(Inst i, String status, String result) {
        i.status = status;
        i.result = result;
        i.endTime = store.now();
        for (Task t : openTasks(i)) {
            close(t, "ended", null, "", "");
        }
        message(i.starterId, null, i, "您发起的流程" + (status.equals("ended") ? "已终止" : "已办结") + ": " + result + " (" + i.businessKey + ")");
    }

    void close(Task t, String status, String by, String action, String comment) {
        t.status = status;
        t.endTime = store.now();
        t.completedBy = by;
        t.action = action;
        t.comment = comment;
    }

    void message(String userId, Task t, Inst i, String content) {
        message(userId, t, i, content, false);
    }

    /** A chat-log row, also sent as the system account's IM message (urgent: a reminder to hurry). */
    void message(String userId, Task t, Inst i, String content, boolean urgent) {
        JSONObject m = new JSONObject(true);
        m.put("id", store.nextId());
        m.put("taskId", t == null ? "" : t.id);
        m.put("processInstanceId", i.id);
        m.put("processDefinitionName", def(i.defId).name);
        m.put("content", content);
        m.put("time", Util.fmt(store.now()));
        chatlogs.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, m);
        ImCloud.task(userId, m, t == null ? "" : node(t).name, urgent);
    }

    void completeTask(Store.User u, Task t, JSONObject in, JSONObject fileNames, String signUrl) {
        Inst i = insts.get(t.instId);
        Def d = def(i.defId);
        Node n = d.nodes.get(t.node);
        String actionName = Util.nz(in.getString("_humantask_action_")).trim();
        Action action = actionName.isEmpty() ? n.actions.get(0) : null;
        for (Action a : n.actions) {
            if (a.name.equals(actionName)) {
                action = a;
            }
        }
        if (action == null) {
            throw ApiError.bad("无效的操作: " + actionName);
        }
        if (n.sign && Util.blank(signUrl)) {
            throw ApiError.bad("此步骤需要签字");
        }
        if (!Util.blank(signUrl) && store.object(signUrl) == null) {
            throw ApiError.bad("签字图片未上传: " + signUrl);
        }
        List<FormXml.Field> editable = t.node == 0 ? d.form : n.fields;
        Map<String, String> data = new LinkedHashMap<>(i.data);
        Map<String, List<FileRef>> files = new LinkedHashMap<>(i.files);
        collect(editable, in, fileNames, data, files);
        validate(editable, data, files);
        i.data.putAll(data);
        i.files.putAll(files);
        String comment = Util.nz(in.getString("_humantask_comment_"));
        close(t, "complete", u.id, action.name, comment);
        i.history.add(history(u.id, action.name, n.name, comment, signUrl));
        route(i, t.node, action.to, t);
    }

    boolean visible(Inst i, Store.User u) {
        if (u.admin || i.starterId.equals(u.id) || i.viewers.contains(u.id)) {
            return true;
        }
        for (Task t : tasks.values()) {
            if (t.instId.equals(i.id) && (u.id.equals(t.assignee) || u.id.equals(t.completedBy) || u.id.equals(t.delegatedFrom))) {
                return true;
            }
        }
        return false;
    }

    // ---- reminders: a task past its time limit escalates one level per limit period

    int level(Task t) {
        Node n = node(t);
        if (n.limitHours <= 0) {
            return 0;
        }
        long limit = (long) (n.limitHours * 3600_000L);
        long ref = "open".equals(t.status) ? store.now() : t.endTime;
        long over = ref - (t.createTime + limit);
        return over < 0 ? 0 : (int) Math.min(4, 1 + over / limit);
    }

    /** Who is told at a level: 1 the handler, 2 the department leader, 3 the general manager, 4 the admins. */
    List<String> notified(Task t, int level) {
        Inst i = insts.get(t.instId);
        List<String> out = new ArrayList<>();
        String handler = t.assignee != null ? t.assignee : t.completedBy;
        if (level == 1) {
            out.addAll(handler != null ? List.of(handler) : t.candidates);
        } else if (level == 2) {
            String l = store.leaderOf(i.deptId, handler);
            if (l != null) {
                out.add(l);
            }
        } else if (level == 3) {
            if (store.topLeader() != null) {
                out.add(store.topLeader());
            }
        } else {
            store.users.values().stream().filter(x -> x.admin).forEach(x -> out.add(x.id));
        }
        return out;
    }

    // ---- seeded history, replayed through the engine at start-up

    void replaySeedHistory() {
        JSONArray hist = store.seed.getJSONArray("processHistory");
        if (hist == null) {
            return;
        }
        try {
            for (int k = 0; k < hist.size(); k++) {
                JSONObject h = hist.getJSONObject(k);
                store.atHoursAgo(h.getDoubleValue("hoursAgo"));
                Store.User starter = store.needUser(h.getString("starter"));
                JSONObject data = h.getJSONObject("data") == null ? new JSONObject() : h.getJSONObject("data");
                Inst i = start(starter, def(h.getString("process")), data, new JSONObject(), "");
                JSONArray steps = h.getJSONArray("steps");
                for (int s = 0; steps != null && s < steps.size(); s++) {
                    JSONObject st = steps.getJSONObject(s);
                    store.advanceHours(st.getDoubleValue("hoursLater"));
                    List<Task> open = openTasks(i);
                    if (open.isEmpty()) {
                        throw new IllegalStateException("seed: processHistory " + k + " has no open task at step " + s);
                    }
                    Task t = open.get(0);
                    if (t.assignee == null) {
                        t.assignee = t.candidates.get(0);
                        t.claimed = true;
                    }
                    JSONObject in = st.getJSONObject("data") == null ? new JSONObject() : st.getJSONObject("data");
                    in.put("_humantask_action_", Util.nz(st.getString("action")));
                    in.put("_humantask_comment_", Util.nz(st.getString("comment")));
                    completeTask(store.needUser(t.assignee), t, in, new JSONObject(), st.getString("signUrl"));
                }
            }
        } finally {
            store.resetClock();
        }
    }
}
