// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Process endpoints: definitions, form XML views, start and drafts, instance lists and actions, the report. */
final class BpmApi {
    private final Store store;
    private final Bpm bpm;

    BpmApi(Store store, Bpm bpm) {
        this.store = store;
        this.bpm = bpm;
    }

    void register(StubServer.Router r) {
        r.api("/bpm/processDefinitions", this::processDefinitions);
        r.api("/bpm/processRecentlyUsed", this::recentlyUsed);
        r.api("/bpm/queryUserDeptPos", this::userDeptPos);
        r.api("/form/viewStartForm", this::viewStartForm);
        r.api("/form/viewTaskForm", this::viewTaskForm);
        r.api("/form/viewDraft", this::viewDraft);
        r.api("/bpm/startProcess", this::startProcess);
        r.api("/bpm/saveDraft", this::saveDraft);
        r.api("/bpm/removeDraft", this::removeDraft);
        r.api("/bpm/processInstancesRunning", req -> Reply.page(instances(req.user, true), req));
        r.api("/bpm/processInstancesComplete", req -> Reply.page(instances(req.user, false), req));
        r.api("/bpm/processInstancesDraft", req -> Reply.page(draftRows(req.user), req));
        r.api("/bpm/viewProcessInstanceDetail", req -> Reply.ok(detail(bpm.inst(req.need("processInstanceId")))));
        r.api("/bpm/viewProcessNode", req -> Reply.ok(nodes(bpm.inst(req.need("processInstanceId")))));
        r.api("/bpm/viewRemindsDetail", req -> Reply.ok(remindsDetail(bpm.inst(req.need("processInstanceId")))));
        r.api("/bpm/endProcessInstance", this::endInstance);
        r.api("/bpm/remindProcessInstance", this::remindInstance);
        r.api("/bpm/skipProcessInstance", this::skipInstance);
        r.api("/bpm/copyProcessInstance", this::copyInstance);
        r.api("/bpm/transferProcessInstance", this::forwardInstance);
        r.api("/report/mostActiveProcess", req -> Reply.ok(report()));
    }

    // ---- definitions and the caller's departments

    private Reply processDefinitions(Req req) {
        JSONArray out = new JSONArray();
        bpm.categories.forEach((name, list) -> {
            JSONObject c = new JSONObject(true);
            c.put("name", name);
            JSONArray ds = new JSONArray();
            list.forEach(d -> ds.add(defRow(d)));
            c.put("definitions", ds);
            out.add(c);
        });
        return Reply.ok(out);
    }

    private JSONObject defRow(Bpm.Def d) {
        JSONObject o = new JSONObject(true);
        o.put("name", d.name);
        o.put("processDefinitionId", d.id);
        o.put("key", d.key);
        o.put("category", d.category);
        return o;
    }

    /** Definitions the caller started or drafted, most recent first. */
    private Reply recentlyUsed(Req req) {
        List<Object[]> uses = new ArrayList<>();
        bpm.insts.values().stream().filter(i -> i.starterId.equals(req.user.id)).forEach(i -> uses.add(new Object[]{i.startTime, i.defId}));
        bpm.drafts.values().stream().filter(d -> d.ownerId.equals(req.user.id)).forEach(d -> uses.add(new Object[]{d.createTime, d.defId}));
        uses.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        Set<String> seen = new LinkedHashSet<>();
        uses.forEach(u -> seen.add((String) u[1]));
        JSONArray out = new JSONArray();
        seen.stream().limit(8).forEach(id -> out.add(defRow(bpm.def(id))));
        return Reply.ok(out);
    }

    private Reply userDeptPos(Req req) {
        JSONObject o = new JSONObject(true);
        JSONArray ds = new JSONArray();
        for (String id : req.user.deptIds) {
            JSONObject d = new JSONObject(true);
            d.put("id", id);
            d.put("name", store.dept(id).name);
            ds.add(d);
        }
        JSONArray ps = new JSONArray();
        for (String lev : req.user.posLevels) {
            JSONObject p = new JSONObject(true);
            p.put("level", lev);
            p.put("name", store.positions.get(lev));
            ps.add(p);
        }
        o.put("departs", ds);
        o.put("positions", ps);
        return Reply.ok(o);
    }

    // ---- form views (XML)

    /** The field with its value set the way the app reads it (JS-escaped; pickers: options = names). */
    private List<FormXml.Field> shown(FormXml.Field src, Map<String, String> data, Map<String, List<Bpm.FileRef>> files, boolean editable) {
        FormXml.Field f = src.copy();
        f.readOnly = !editable || src.readOnly;
        String v = data.get(f.name);
        String display = data.containsKey(f.name + "_name") ? data.get(f.name + "_name") : v;
        switch (f.type) {
            case "fileupload": {
                List<Bpm.FileRef> refs = files.getOrDefault(f.name, List.of());
                if (refs.isEmpty()) {
                    f.value = "";
                    break;
                }
                List<String> names = new ArrayList<>(), keys = new ArrayList<>(), md5 = new ArrayList<>(), urls = new ArrayList<>();
                for (Bpm.FileRef r : refs) {
                    names.add(Util.escape(r.name));
                    keys.add(Util.escape(r.key));
                    Store.Blob b = store.object(r.key);
                    md5.add(b == null ? Util.md5(r.key) : b.etag.toLowerCase());
                    urls.add(Util.escape(store.objectUrl(r.key)));
                }
                f.label = String.join(",", names);
                if (f.readOnly) {
                    f.options = String.join(",", md5);
                    f.value = String.join(",", urls);
                } else {
                    f.value = String.join(",", keys);
                }
                break;
            }
            case "html":
                if (f.readOnly) {
                    List<FormXml.Field> out = new ArrayList<>();
                    Bpm.htmlKeys(src).forEach((k, label) -> out.add(FormXml.Field.of(k, label, "text", Util.escape(data.get(k)))));
                    return out;
                }
                break;
            case "userpicker": case "orgpicker": case "pospicker":
                if (v != null) {
                    if (f.readOnly) {
                        f.value = Util.escape(display);
                    } else {
                        f.options = Util.escape(display);
                        f.value = Util.escape(v);
                    }
                }
                break;
            default:
                if (v != null) {
                    f.value = Util.escape(v);
                }
        }
        return List.of(f);
    }

    private Reply viewStartForm(Req req) {
        Bpm.Def d = bpm.def(req.need("processDefinitionId"));
        List<FormXml.Field> out = new ArrayList<>();
        for (FormXml.Field f : d.form) {
            out.add(f.copy());
        }
        startSign(out, d);
        return Reply.xml(FormXml.render(d.key, d.name, false, out));
    }

    private Bpm.Draft myDraft(Req req, String code) {
        Bpm.Draft dr = bpm.drafts.get(code);
        if (dr == null || !dr.ownerId.equals(req.user.id)) {
            throw ApiError.notFound("草稿不存在: " + code);
        }
        return dr;
    }

    private Reply viewDraft(Req req) {
        Bpm.Draft dr = myDraft(req, req.need("code"));
        Bpm.Def d = bpm.def(dr.defId);
        if (!req.str("category").isEmpty() && !req.str("category").equals(d.key)) {
            throw ApiError.notFound("草稿不存在: " + req.str("category") + "/" + dr.code);
        }
        List<FormXml.Field> out = new ArrayList<>();
        for (FormXml.Field f : d.form) {
            out.addAll(shown(f, dr.data, dr.files, true));
        }
        hiddenDeptPos(out, dr.deptId, dr.posLevel);
        startSign(out, d);
        return Reply.xml(FormXml.render(d.key, d.name, false, out));
    }

    /** A first step that must be signed asks for the signature on the start form (value "1"). */
    private static void startSign(List<FormXml.Field> out, Bpm.Def d) {
        if (d.nodes.get(0).sign) {
            out.add(FormXml.Field.of("sign", "签字", "sign", "1"));
        }
    }

    /** Hidden fields the app copies into its intent (departmentId, positionLevel and their names). */
    private void hiddenDeptPos(List<FormXml.Field> out, String deptId, String posLevel) {
        Store.Dept dept = store.dept(deptId);
        out.add(FormXml.Field.of("departmentId", "部门", "hidden", Util.nz(deptId)));
        out.add(FormXml.Field.of("departmentName", "部门名称", "hidden", dept == null ? "" : dept.name));
        out.add(FormXml.Field.of("positionLevel", "岗位", "hidden", Util.nz(posLevel)));
        out.add(FormXml.Field.of("positionName", "岗位名称", "hidden", Util.nz(store.positions.get(posLevel))));
    }

    private Reply viewTaskForm(Req req) {
        Bpm.Task t = bpm.task(req.need("taskId"));
        Bpm.Inst i = bpm.insts.get(t.instId);
        Bpm.Def d = bpm.def(i.defId);
        Bpm.Node n = d.nodes.get(t.node);
        boolean editable = bpm.mine(t, req.user) && "running".equals(i.status);
        List<FormXml.Field> out = new ArrayList<>();
        JSONObject last = i.history.isEmpty() ? null : i.history.get(i.history.size() - 1);
        if (last != null) {
            out.add(FormXml.Field.of("previousAssignee", "上一步处理人", "text", Util.escape(last.getString("assignee"))));
            out.add(FormXml.Field.of("previousResult", "上一步结果", "text", Util.escape(last.getString("action"))));
            out.add(FormXml.Field.of("previousComment", "上一步意见", "text", Util.escape(last.getString("comment"))));
        }
        for (FormXml.Field f : d.form) {
            out.addAll(shown(f, i.data, i.files, editable && t.node == 0));
        }
        for (Bpm.Node other : d.nodes) {
            for (FormXml.Field f : other.fields) {
                boolean current = other.index == t.node;
                if (current || !Util.blank(i.data.get(f.name)) || !i.files.getOrDefault(f.name, List.of()).isEmpty()) {
                    out.addAll(shown(f, i.data, i.files, editable && current));
                }
            }
        }
        int s = 0;
        for (JSONObject h : i.history) {
            if (!Util.blank(h.getString("signUrl"))) {
                Bpm.FileRef r = new Bpm.FileRef();
                r.key = h.getString("signUrl");
                r.name = h.getString("assignee") + "签字.png";
                FormXml.Field f = FormXml.Field.of("signImage" + (++s), h.getString("assignee") + "签字", "fileupload", "");
                Map<String, List<Bpm.FileRef>> one = Map.of(f.name, List.of(r));
                out.addAll(shown(f, Map.of(), one, false));
            }
        }
        if (editable) {
            for (Bpm.Action a : n.actions) {
                out.add(FormXml.Field.of("completeTask", a.name, "button", Util.escape(a.name)));
            }
            if (n.rollback && t.node > 0) {
                out.add(FormXml.Field.of("rollbackPrevious", "回退上一步", "button", ""));
                out.add(FormXml.Field.of("rollbackInitiator", "回退发起人", "button", ""));
            }
            if (n.sign) {
                out.add(FormXml.Field.of("sign", "签字", "sign", "1"));
            }
        }
        return Reply.xml(FormXml.render(d.key, d.name + "-" + n.name, !editable, out));
    }

    private Reply startProcess(Req req) {
        Bpm.Def d = bpm.def(req.need("processDefinitionId"));
        JSONObject in = Bpm.jsonParam(req, "data");
        Bpm.Inst i = bpm.start(req.user, d, in, Bpm.jsonParam(req, "fileName"), req.str("signUrl"));
        JSONObject o = new JSONObject(true);
        o.put("processInstanceId", i.id);
        o.put("businessKey", i.businessKey);
        return Reply.ok("流程已发起: " + i.businessKey, o);
    }

    private Reply saveDraft(Req req) {
        Bpm.Def d = bpm.def(req.need("processDefinitionId"));
        JSONObject in = Bpm.jsonParam(req, "data");
        String code = Util.nz(in.getString("businessKey"));
        Bpm.Draft dr = bpm.drafts.get(code);
        if (dr == null || !dr.ownerId.equals(req.user.id)) {
            dr = new Bpm.Draft();
            dr.code = "CG" + store.nextId();
            dr.ownerId = req.user.id;
            dr.createTime = store.now();
        }
        dr.defId = d.id;
        String[] dp = bpm.deptPos(req.user, in.getString("departmentId"), in.getString("positionLevel"));
        dr.deptId = dp[0];
        dr.posLevel = dp[1];
        String auto = Util.nz(in.getString("autoCompleteFirstTask"));
        dr.autoFirst = auto.isEmpty() ? null : Boolean.parseBoolean(auto);
        dr.data.clear();
        dr.files.clear();
        bpm.collect(d.form, in, Bpm.jsonParam(req, "fileName"), dr.data, dr.files);
        bpm.drafts.put(dr.code, dr);
        JSONObject o = new JSONObject(true);
        o.put("code", dr.code);
        o.put("category", d.key);
        return Reply.ok("草稿已保存", o);
    }

    private Reply removeDraft(Req req) {
        Bpm.Draft dr = myDraft(req, req.need("code"));
        bpm.drafts.remove(dr.code);
        return Reply.ok("草稿已删除", dr.code);
    }

    private List<JSONObject> draftRows(Store.User u) {
        List<Bpm.Draft> mine = new ArrayList<>();
        bpm.drafts.values().stream().filter(d -> d.ownerId.equals(u.id)).forEach(mine::add);
        mine.sort(Comparator.comparingLong((Bpm.Draft d) -> d.createTime).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (Bpm.Draft dr : mine) {
            Bpm.Def d = bpm.def(dr.defId);
            JSONObject o = new JSONObject(true);
            o.put("code", dr.code);
            o.put("category", d.key);
            o.put("processDefinitionId", d.id);
            o.put("name", d.name);
            o.put("createTime", String.valueOf(dr.createTime));
            o.put("overview", bpm.overview(d, dr.data));
            o.put("autoCompleteFirstTask", String.valueOf(dr.autoFirst == null ? d.autoFirst : dr.autoFirst));
            rows.add(o);
        }
        return rows;
    }

    // ---- instance actions

    private Bpm.Inst runningFor(Req req, boolean starterOnly) {
        Bpm.Inst i = bpm.inst(req.need("processInstanceId"));
        if (!"running".equals(i.status)) {
            throw ApiError.bad("流程已结束");
        }
        if (starterOnly && !i.starterId.equals(req.user.id) && !req.user.admin) {
            throw ApiError.denied("只有发起人可以操作此流程");
        }
        return i;
    }

    private Reply endInstance(Req req) {
        Bpm.Inst i = runningFor(req, true);
        i.history.add(bpm.history(req.user.id, "终止", "流程", "", ""));
        bpm.finish(i, "ended", "已终止");
        return Reply.ok("流程已终止", i.id);
    }

    private Reply remindInstance(Req req) {
        Bpm.Inst i = runningFor(req, true);
        List<String> names = new ArrayList<>();
        for (Bpm.Task t : bpm.openTasks(i)) {
            for (String u : t.assignee != null ? List.of(t.assignee) : t.candidates) {
                bpm.message(u, t, i, req.user.nickName + "催办: " + bpm.node(t).name + " (" + i.businessKey + ")", true);
                names.add(store.name(u));
            }
        }
        if (names.isEmpty()) {
            throw ApiError.bad("当前没有待办人");
        }
        return Reply.ok("已提醒: " + String.join("、", names), names);
    }

    private Reply skipInstance(Req req) {
        Bpm.Inst i = runningFor(req, true);
        List<Bpm.Task> open = bpm.openTasks(i);
        if (open.isEmpty()) {
            throw ApiError.bad("当前没有可跳过的步骤");
        }
        Bpm.Task t = open.get(0);
        Bpm.Node n = bpm.node(t);
        if (!n.skippable && !req.user.admin) {
            throw ApiError.denied("当前步骤不允许跳过: " + n.name);
        }
        bpm.close(t, "skipped", req.user.id, "跳过", "");
        i.history.add(bpm.history(req.user.id, "跳过", n.name, "", ""));
        bpm.route(i, t.node, "next", t);
        return Reply.ok("已跳过: " + n.name, i.id);
    }

    /** Copies an instance's form values into a new draft of the caller. */
    private Reply copyInstance(Req req) {
        Bpm.Inst i = bpm.inst(req.need("processInstanceId"));
        if (!bpm.visible(i, req.user)) {
            throw ApiError.denied("无权复制此流程");
        }
        Bpm.Def d = bpm.def(i.defId);
        Bpm.Draft dr = new Bpm.Draft();
        dr.code = "CG" + store.nextId();
        dr.ownerId = req.user.id;
        dr.defId = d.id;
        dr.createTime = store.now();
        String[] dp = req.user.deptIds.contains(i.deptId) ? new String[]{i.deptId, i.posLevel} : bpm.deptPos(req.user, "", "");
        dr.deptId = dp[0];
        dr.posLevel = req.user.posLevels.contains(dp[1]) ? dp[1] : bpm.deptPos(req.user, "", "")[1];
        for (FormXml.Field f : d.form) {
            for (String k : List.of(f.name, f.name + "_name")) {
                if (i.data.containsKey(k)) {
                    dr.data.put(k, i.data.get(k));
                }
            }
            Bpm.htmlKeys(f).keySet().forEach(k -> dr.data.put(k, Util.nz(i.data.get(k))));
            if (i.files.containsKey(f.name)) {
                dr.files.put(f.name, new ArrayList<>(i.files.get(f.name)));
            }
        }
        bpm.drafts.put(dr.code, dr);
        return Reply.ok("已复制到草稿箱", dr.code);
    }

    /** Forwards an instance: the user can then see it among finished processes. */
    private Reply forwardInstance(Req req) {
        Bpm.Inst i = bpm.inst(req.need("processInstanceId"));
        Store.User to = store.needUser(req.need("userId"));
        if (to == req.user) {
            throw ApiError.bad("不能转发给自己");
        }
        if (!bpm.visible(i, req.user)) {
            throw ApiError.denied("无权转发此流程");
        }
        i.viewers.add(to.id);
        bpm.message(to.id, null, i, req.user.nickName + "向您转发了流程: " + bpm.def(i.defId).name + " (" + i.businessKey + ")");
        return Reply.ok("转发成功", i.id);
    }

    // ---- lists

    private List<JSONObject> instances(Store.User u, boolean running) {
        List<Bpm.Inst> list = new ArrayList<>();
        for (Bpm.Inst i : bpm.insts.values()) {
            boolean isRunning = "running".equals(i.status);
            if (running ? isRunning && i.starterId.equals(u.id) : !isRunning && bpm.visible(i, u)) {
                list.add(i);
            }
        }
        list.sort(Comparator.comparingLong((Bpm.Inst i) -> running ? i.startTime : i.endTime).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (Bpm.Inst i : list) {
            Bpm.Def d = bpm.def(i.defId);
            JSONObject o = new JSONObject(true);
            o.put("processInstanceId", i.id);
            o.put("processDefinitionId", d.id);
            o.put("definitionName", d.name);
            o.put("name", d.name);
            o.put("businessKey", i.businessKey);
            o.put("startUserName", store.name(i.starterId));
            o.put("startTime", Util.fmt(i.startTime));
            o.put("endTime", i.endTime == 0 ? null : Util.fmt(i.endTime));
            o.put("status", statusText(i));
            o.put("result", i.result);
            o.put("overview", bpm.overview(d, i.data));
            rows.add(o);
        }
        return rows;
    }

    private static String statusText(Bpm.Inst i) {
        return "running".equals(i.status) ? "办理中" : "ended".equals(i.status) ? "已终止" : "已办结";
    }

    /** The timeline: what was done, then who is waiting on which step. */
    private JSONArray detail(Bpm.Inst i) {
        JSONArray a = new JSONArray();
        for (JSONObject h : i.history) {
            JSONObject row = new JSONObject(true);
            row.putAll(h);
            a.add(row);
        }
        for (Bpm.Task t : bpm.openTasks(i)) {
            JSONObject w = new JSONObject(true);
            w.put("assignee", bpm.holders(t));
            w.put("action", "");
            w.put("name", bpm.node(t).name);
            w.put("startTime", Util.fmt(t.createTime));
            w.put("comment", "");
            a.add(w);
        }
        return a;
    }

    private JSONArray nodes(Bpm.Inst i) {
        Set<Integer> current = new LinkedHashSet<>();
        bpm.openTasks(i).forEach(t -> current.add(t.node));
        JSONArray a = new JSONArray();
        for (Bpm.Node n : bpm.def(i.defId).nodes) {
            if (n.index > 0 && !bpm.applies(n, i)) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("name", n.name);
            o.put("isCurrent", current.contains(n.index));
            a.add(o);
        }
        return a;
    }

    private JSONArray remindsDetail(Bpm.Inst i) {
        List<JSONObject> rows = new ArrayList<>();
        for (Bpm.Task t : bpm.tasks.values()) {
            if (!t.instId.equals(i.id) || !("open".equals(t.status) || "complete".equals(t.status))) {
                continue;
            }
            long limit = (long) (bpm.node(t).limitHours * 3600_000L);
            for (int k = 1; k <= bpm.level(t); k++) {
                List<String> names = new ArrayList<>();
                bpm.notified(t, k).forEach(id -> names.add(store.name(id)));
                JSONObject o = new JSONObject(true);
                o.put("assignee", String.join("、", names));
                o.put("name", bpm.node(t).name + "-" + Bpm.LEVELS[k] + "预警");
                o.put("startTime", Util.fmt(t.createTime + k * limit));
                o.put("taskId", t.id);
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparing(o -> o.getString("startTime")));
        return new JSONArray(new ArrayList<>(rows));
    }

    // ---- the report

    private JSONArray report() {
        List<JSONObject> rows = new ArrayList<>();
        for (Bpm.Def d : bpm.defs.values()) {
            int total = 0, done = 0, ended = 0, running = 0;
            long dur = 0;
            for (Bpm.Inst i : bpm.insts.values()) {
                if (!i.defId.equals(d.id)) {
                    continue;
                }
                total++;
                if ("running".equals(i.status)) {
                    running++;
                } else if ("ended".equals(i.status)) {
                    ended++;
                } else {
                    done++;
                    dur += i.endTime - i.startTime;
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("NAME", d.name);
            o.put("TOTAL_COUNT", total);
            o.put("COMPLETE_COUNT", done);
            o.put("DELETE_COUNT", ended);
            o.put("INCOMPLETE_COUNT", running);
            // the app shows it as milliseconds (BarChatItem "date": value / 1000 -> TimeUtil.getSpaceTime)
            o.put("DURATION", done == 0 ? 0 : dur / done);
            rows.add(o);
        }
        rows.sort((a, b) -> b.getIntValue("TOTAL_COUNT") - a.getIntValue("TOTAL_COUNT"));
        return new JSONArray(new ArrayList<>(rows));
    }

}
