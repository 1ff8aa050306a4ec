// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Video meetings: notices sent to participants, the status computed from the clock (a meeting of
 * type 1 or 2 lasts the seeded minutes), joins recorded by canJoin; plus the meeting-account
 * lookup the app posts to the meeting provider (/zhumu/v3/user/get).
 */
final class MeetingApi {
    static final class Meeting {
        String id, creatorId, topic, type, number;
        long createTime, startTime;
        final Map<String, Long> notified = new LinkedHashMap<>();   // userId -> notice time
        final Map<String, Long> joined = new LinkedHashMap<>();     // userId -> first join
    }

    private final Store store;
    private final Map<String, Meeting> meetings = new LinkedHashMap<>();
    private final JSONObject rules;

    MeetingApi(Store store) {
        this.store = store;
        rules = store.seed.getJSONObject("meetingTypes");
        JSONArray ms = store.seed.getJSONArray("meetings");
        for (int i = 0; ms != null && i < ms.size(); i++) {
            JSONObject o = ms.getJSONObject(i);
            long start = store.now() + (long) (o.getDoubleValue("startHoursFromNow") * 3600_000L);
            Meeting m = create(store.needUser(o.getString("creator")), o.getString("topic"), o.getString("type"),
                    start, o.getJSONArray("participants").toJavaList(String.class));
            m.createTime = Math.min(m.createTime, start - 3600_000L);
            for (Object j : o.getJSONArray("joined") == null ? List.of() : o.getJSONArray("joined")) {
                m.joined.put(String.valueOf(j), start + 60_000L);
            }
        }
    }

    void register(StubServer.Router r) {
        r.api("/meeting/notify", this::notifyMeeting);
        r.api("/meeting/findLatest", this::findLatest);
        r.api("/meeting/ongoing", req -> Reply.ok(meetings.values().stream().anyMatch(m -> "进行中".equals(status(m)))));
        r.api("/meeting/findParticipate", this::findParticipate);
        r.api("/meeting/canJoin", this::canJoin);
        r.api("/meeting/notifyList", this::notifyList);
        r.api("/meeting/notifyDetail", this::notifyDetail);
        r.open("/zhumu/v3/user/get", this::zhumuUser);
    }

    private long end(Meeting m) {
        return m.startTime + rules.getJSONObject(m.type).getLongValue("minutes") * 60_000L;
    }

    private String status(Meeting m) {
        long now = store.now();
        return now < m.startTime ? "未开始" : now < end(m) ? "进行中" : "已结束";
    }

    private Meeting create(Store.User u, String topic, String type, long start, List<String> userIds) {
        if (Util.blank(topic)) {
            throw ApiError.bad("请输入会议主题");
        }
        if (!rules.containsKey(type)) {
            throw ApiError.bad("会议类型不正确: " + type);
        }
        int max = rules.getJSONObject(type).getIntValue("maxParticipants");
        if (userIds.size() > max) {
            throw ApiError.bad(rules.getJSONObject(type).getString("name") + "最多邀请" + max + "人");
        }
        Meeting m = new Meeting();
        m.id = store.nextId();
        m.creatorId = u.id;
        m.topic = topic.trim();
        m.type = type;
        m.number = u.pmi;
        m.createTime = store.now();
        m.startTime = start;
        for (String id : userIds) {
            if (!id.equals(u.id)) {
                m.notified.put(store.needUser(id).id, store.now());
            }
        }
        meetings.put(m.id, m);
        m.notified.keySet().forEach(id -> ImCloud.meeting(id, u.nickName + "邀请您参加视频会议: " + m.topic + " (" + Util.fmt(start) + ")", u.email, m.number));
        return m;
    }

    private JSONObject brief(Meeting m) {
        Store.User c = store.needUser(m.creatorId);
        JSONObject o = new JSONObject(true);
        o.put("id", m.id);
        o.put("topic", m.topic);
        o.put("startTime", Util.fmt(m.startTime));
        o.put("email", c.email);
        o.put("url", m.number);
        o.put("pmi", m.number);
        o.put("status", status(m));
        return o;
    }

    private Reply notifyMeeting(Req req) {
        List<String> ids = new ArrayList<>();
        for (String id : req.str("userIds").split(",")) {
            if (!id.isBlank()) {
                ids.add(id.trim());
            }
        }
        if (!rules.containsKey(req.str("type"))) {
            throw ApiError.bad("会议类型不正确: " + req.str("type"));
        }
        long start = Util.parseTime(req.need("startTime"));
        if (start < store.now() - 10 * 60_000L) {
            throw ApiError.bad("开始时间不能早于当前时间");
        }
        for (Meeting o : meetings.values()) {
            if (o.creatorId.equals(req.user.id) && !"已结束".equals(status(o)) && start < end(o) && o.startTime < start
                    + rules.getJSONObject(req.str("type")).getLongValue("minutes") * 60_000L) {
                throw ApiError.bad("与您的会议\"" + o.topic + "\"时间冲突");
            }
        }
        Meeting m = create(req.user, req.str("subject"), req.str("type"), start, ids);
        return Reply.ok("会议已创建,已通知" + m.notified.size() + "人", brief(m));
    }

    /** The caller's newest meeting that has not ended; "" when none. */
    private Reply findLatest(Req req) {
        Meeting best = null;
        for (Meeting m : meetings.values()) {
            if (m.creatorId.equals(req.user.id) && !"已结束".equals(status(m)) && (best == null || m.createTime > best.createTime)) {
                best = m;
            }
        }
        return Reply.ok(best == null ? "" : brief(best));
    }

    private Reply findParticipate(Req req) {
        List<Meeting> list = new ArrayList<>();
        meetings.values().stream().filter(m -> m.notified.containsKey(req.user.id) && !"已结束".equals(status(m))).forEach(list::add);
        list.sort(Comparator.comparingLong((Meeting m) -> m.startTime));
        JSONArray out = new JSONArray();
        for (Meeting m : list) {
            Store.User c = store.needUser(m.creatorId);
            JSONObject o = brief(m);
            o.put("senderAvatarUrl", c.avatar);
            o.put("senderName", c.nickName);
            o.put("createTime", Util.fmt(m.createTime));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** True when a meeting with this number is open to the caller now (from 15 minutes before); records the join. */
    private Reply canJoin(Req req) {
        String pmi = req.need("pmi");
        long now = store.now();
        for (Meeting m : meetings.values()) {
            boolean member = m.creatorId.equals(req.user.id) || m.notified.containsKey(req.user.id);
            if (m.number.equals(pmi) && member && now >= m.startTime - 15 * 60_000L && now < end(m)) {
                m.joined.putIfAbsent(req.user.id, now);
                return Reply.ok(true);
            }
        }
        return Reply.ok("会议未开始、已结束或您不在邀请名单中", false);
    }

    private Reply notifyList(Req req) {
        List<Meeting> list = new ArrayList<>();
        meetings.values().stream().filter(m -> m.creatorId.equals(req.user.id) || m.notified.containsKey(req.user.id)).forEach(list::add);
        list.sort(Comparator.comparingLong((Meeting m) -> m.startTime).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (Meeting m : list) {
            JSONObject o = new JSONObject(true);
            o.put("id", m.id);
            o.put("topic", m.topic);
            o.put("startTime", Util.fmt(m.startTime));
            o.put("endTime", "已结束".equals(status(m)) ? Util.fmt(end(m)) : null);
            o.put("meetingType", rules.getJSONObject(m.type).getString("name"));
            o.put("status", status(m));
            o.put("creator", store.name(m.creatorId));
            rows.add(o);
        }
        return Reply.page(rows, req);
    }

    private Reply notifyDetail(Req req) {
        Meeting m = meetings.get(req.need("id"));
        if (m == null || !(m.creatorId.equals(req.user.id) || m.notified.containsKey(req.user.id))) {
            throw ApiError.notFound("会议不存在: " + req.str("id"));
        }
        JSONArray msgs = new JSONArray();
        m.notified.forEach((id, t) -> {
            JSONObject o = new JSONObject(true);
            o.put("name", store.name(id));
            o.put("notifyTime", Util.fmt(t));
            msgs.add(o);
        });
        JSONArray parts = new JSONArray();
        boolean ended = "已结束".equals(status(m));
        m.joined.forEach((id, t) -> {
            long leave = ended ? end(m) : store.now();
            JSONObject o = new JSONObject(true);
            o.put("name", store.name(id));
            o.put("joinTime", Util.fmt(t));
            o.put("leaveTime", ended ? Util.fmt(leave) : "");
            o.put("duration", ((leave - t) / 60_000L) + "分钟");
            parts.add(o);
        });
        JSONObject o = brief(m);
        o.put("msgInfoList", msgs);
        o.put("participantList", parts);
        return Reply.ok(o);
    }

    /** The provider's account lookup by e-mail: code 100 with id and token. */
    private Reply zhumuUser(Req req) {
        JSONObject o = new JSONObject(true);
        if (req.str("api_key").isEmpty() || req.str("api_secret").isEmpty()) {
            o.put("code", 1002);
            o.put("message", "api_key or api_secret missing");
            return Reply.json(o);
        }
        String email = req.str("loginname");
        for (Store.User u : store.users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                o.put("code", 100);
                o.put("id", "zm" + u.id);
                o.put("token", Util.md5(u.id + ":" + req.str("api_key")));
                o.put("email", u.email);
                o.put("username", u.nickName);
                o.put("pmi", u.pmi);
                return Reply.json(o);
            }
        }
        o.put("code", 1001);
        o.put("message", "user not found: " + email);
        return Reply.json(o);
    }
}
