// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Task endpoints: the four task lists, claim, complete, transfer, withdraw, cancel, rollbacks, reminders, system messages. */
final class TaskApi {
    private final Store store;
    private final Bpm bpm;

    TaskApi(Store store, Bpm bpm) {
        this.store = store;
        this.bpm = bpm;
    }

    void register(StubServer.Router r) {
        r.api("/task/tasksPersonal", req -> Reply.page(taskRows(req.user, "personal"), req));
        r.api("/task/tasksGroup", req -> Reply.page(taskRows(req.user, "group"), req));
        r.api("/task/tasksComplete", req -> Reply.page(taskRows(req.user, "complete"), req));
        r.api("/task/tasksDelegate", req -> Reply.page(taskRows(req.user, "delegate"), req));
        r.api("/task/tasksPersonalCount", req -> Reply.ok(taskRows(req.user, "personal").size()));
        r.api("/task/claimTask", this::claim);
        r.api("/task/completeTask", this::complete);
        r.api("/task/transferTask", this::transfer);
        r.api("/task/withdrawTask", this::withdraw);
        r.api("/task/cancelTask", this::cancel);
        r.api("/task/rollbackPrevious", req -> rollback(req, false));
        r.api("/task/rollbackInitiator", req -> rollback(req, true));
        r.api("/task/remindsPersonal", req -> Reply.page(reminds(req.user, true), req));
        r.api("/task/remindsComplete", req -> Reply.page(reminds(req.user, false), req));
        r.api("/openim/getChatlogs", this::messages);
    }

    // ---- task actions

    private Bpm.Task myOpenTask(Req req) {
        Bpm.Task t = bpm.task(req.need("taskId"));
        if (!bpm.mine(t, req.user)) {
            throw ApiError.denied("open".equals(t.status) ? "这不是您的待办任务" : "任务已处理");
        }
        return t;
    }

    private Reply claim(Req req) {
        Bpm.Task t = bpm.task(req.need("taskId"));
        if (!"open".equals(t.status)) {
            throw ApiError.bad("任务已处理");
        }
        if (t.assignee != null) {
            throw ApiError.bad("任务已被" + store.name(t.assignee) + "认领");
        }
        if (!t.candidates.contains(req.user.id)) {
            throw ApiError.denied("您不是此任务的候选人");
        }
        t.assignee = req.user.id;
        t.claimed = true;
        return Reply.ok("认领成功", t.id);
    }

    private Reply complete(Req req) {
        Bpm.Task t = myOpenTask(req);
        JSONObject in = Bpm.jsonParam(req, "data");
        bpm.completeTask(req.user, t, in, Bpm.jsonParam(req, "fileName"), req.str("signUrl"));
        return Reply.ok("任务已完成", t.id);
    }

    private Reply transfer(Req req) {
        Bpm.Task t = myOpenTask(req);
        Store.User to = store.needUser(req.need("userId"));
        if (to == req.user) {
            throw ApiError.bad("不能转交给自己");
        }
        Bpm.Inst i = bpm.insts.get(t.instId);
        i.history.add(bpm.history(req.user.id, "转交", bpm.node(t).name, "转交给" + to.nickName, ""));
        t.assignee = to.id;
        t.delegatedFrom = req.user.id;
        bpm.message(to.id, t, i, req.user.nickName + "转交给您的任务: " + bpm.node(t).name + " (" + i.businessKey + ")");
        return Reply.ok("转交成功", t.id);
    }

    /** Takes back a task the caller completed, while the step it created is still untouched. */
    private Reply withdraw(Req req) {
        Bpm.Task t = bpm.task(req.need("taskId"));
        if (!"complete".equals(t.status) || !req.user.id.equals(t.completedBy)) {
            throw ApiError.denied("只能撤回自己已办的任务");
        }
        Bpm.Inst i = bpm.insts.get(t.instId);
        if (!"running".equals(i.status)) {
            throw ApiError.bad("流程已结束,无法撤回");
        }
        List<Bpm.Task> next = new ArrayList<>();
        for (Bpm.Task x : bpm.openTasks(i)) {
            if (t.id.equals(x.prevTaskId)) {
                next.add(x);
            }
        }
        if (next.isEmpty()) {
            throw ApiError.bad("流程已流转,无法撤回");
        }
        for (Bpm.Task x : next) {
            if (x.claimed || x.delegatedFrom != null) {
                throw ApiError.bad("下一步已被处理,无法撤回");
            }
        }
        for (Bpm.Task x : next) {
            bpm.close(x, "withdrawn", null, "", "");
        }
        i.history.add(bpm.history(req.user.id, "撤回", bpm.node(t).name, "", ""));
        Bpm.Task again = bpm.createTask(i, t.node, req.user.id, t.prevTaskId);
        return Reply.ok("撤回成功", again.id);
    }

    /** Undoes a claim (back to the group) or a transfer the caller made (back to the caller). */
    private Reply cancel(Req req) {
        Bpm.Task t = bpm.task(req.need("taskId"));
        if (!"open".equals(t.status)) {
            throw ApiError.bad("任务已处理");
        }
        if (req.user.id.equals(t.delegatedFrom)) {
            t.assignee = req.user.id;
            t.delegatedFrom = null;
            bpm.insts.get(t.instId).history.add(bpm.history(req.user.id, "收回", bpm.node(t).name, "取消转交", ""));
            return Reply.ok("已收回转交的任务", t.id);
        }
        if (req.user.id.equals(t.assignee) && t.claimed) {
            t.assignee = null;
            t.claimed = false;
            return Reply.ok("已取消认领", t.id);
        }
        throw ApiError.denied("此任务不能取消");
    }

    private Reply rollback(Req req, boolean toInitiator) {
        Bpm.Task t = myOpenTask(req);
        Bpm.Inst i = bpm.insts.get(t.instId);
        Bpm.Node n = bpm.node(t);
        if (t.node == 0) {
            throw ApiError.bad("已是第一步,不能回退");
        }
        if (!n.rollback) {
            throw ApiError.denied("此步骤不允许回退");
        }
        String comment = req.str("comment");
        bpm.close(t, "rolledBack", req.user.id, toInitiator ? "退回发起人" : "回退", comment);
        i.history.add(bpm.history(req.user.id, toInitiator ? "退回发起人" : "回退上一步", n.name, comment, ""));
        Bpm.Task prev = toInitiator || t.prevTaskId == null ? null : bpm.tasks.get(t.prevTaskId);
        if (prev == null) {
            bpm.createTask(i, 0, i.starterId, null);
        } else {
            bpm.createTask(i, prev.node, prev.completedBy, prev.prevTaskId);
        }
        return Reply.ok("回退成功", t.id);
    }

    private List<JSONObject> taskRows(Store.User u, String kind) {
        List<Bpm.Task> list = new ArrayList<>();
        for (Bpm.Task t : bpm.tasks.values()) {
            boolean open = "open".equals(t.status);
            boolean take;
            switch (kind) {
                case "personal": take = open && u.id.equals(t.assignee); break;
                case "group": take = open && t.assignee == null && t.candidates.contains(u.id); break;
                case "complete": take = "complete".equals(t.status) && u.id.equals(t.completedBy); break;
                default: take = u.id.equals(t.delegatedFrom); break;
            }
            if (take) {
                list.add(t);
            }
        }
        boolean byEnd = "complete".equals(kind);
        list.sort(Comparator.comparingLong((Bpm.Task t) -> byEnd ? t.endTime : t.createTime).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (Bpm.Task t : list) {
            rows.add(taskRow(t));
        }
        return rows;
    }

    private JSONObject taskRow(Bpm.Task t) {
        Bpm.Inst i = bpm.insts.get(t.instId);
        Bpm.Def d = bpm.def(i.defId);
        JSONObject o = new JSONObject(true);
        o.put("id", t.id);
        o.put("taskId", t.id);
        o.put("name", d.nodes.get(t.node).name);
        o.put("processDefinitionName", d.name);
        o.put("processDefinitionId", d.id);
        o.put("processInstanceId", i.id);
        o.put("assigneeDisplayName", bpm.holders(t));
        o.put("startUserName", store.name(i.starterId));
        o.put("createTime", Util.fmt(t.createTime));
        o.put("endTime", t.endTime == 0 ? null : Util.fmt(t.endTime));
        o.put("businessKey", i.businessKey);
        o.put("overview", bpm.overview(d, i.data));
        o.put("status", t.status);
        return o;
    }

    private List<JSONObject> reminds(Store.User u, boolean open) {
        List<Bpm.Task> list = new ArrayList<>();
        for (Bpm.Task t : bpm.tasks.values()) {
            boolean isOpen = "open".equals(t.status);
            if (open ? !isOpen || !"running".equals(bpm.insts.get(t.instId).status) : !"complete".equals(t.status)) {
                continue;
            }
            int lv = bpm.level(t);
            for (int k = 1; k <= lv; k++) {
                if (bpm.notified(t, k).contains(u.id)) {
                    list.add(t);
                    break;
                }
            }
        }
        list.sort(Comparator.comparingLong((Bpm.Task t) -> t.createTime));
        List<JSONObject> rows = new ArrayList<>();
        for (Bpm.Task t : list) {
            JSONObject o = taskRow(t);
            int lv = bpm.level(t);
            o.put("name", Bpm.LEVELS[lv] + "预警-" + bpm.node(t).name);
            o.put("level", lv);
            o.put("deadline", Util.fmt(t.createTime + (long) (bpm.node(t).limitHours * 3600_000L)));
            rows.add(o);
        }
        return rows;
    }

    private Reply messages(Req req) {
        List<JSONObject> mine = bpm.chatlogs.getOrDefault(req.user.id, List.of());
        // Blank data is what the app takes for "no messages".
        return Reply.ok(mine.isEmpty() ? "" : new ArrayList<>(mine));
    }

}
