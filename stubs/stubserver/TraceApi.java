// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Attendance inside the seeded fence, location tracks, reverse geocoding (/v3/geocode/regeo) from
 * the seeded places, the second server's repair orders (/sec) and the OpenIM tribe dismissal.
 */
final class TraceApi {
    static final class Point {
        String userId;
        double lat, lng;
        long time;
    }

    static final class Punch {
        String userId, type, status, deviceType;
        double lat, lng;
        long time;
    }

    private final Store store;
    private final List<double[]> fence = new ArrayList<>();
    private final List<Point> points = new ArrayList<>();
    private final List<Punch> punches = new ArrayList<>();
    private final Set<String> dismissed = new HashSet<>();
    private final LocalTime workStart, workEnd;

    TraceApi(Store store) {
        this.store = store;
        JSONArray f = store.seed.getJSONArray("fence");
        for (int i = 0; i < f.size(); i++) {
            fence.add(new double[]{f.getJSONObject(i).getDoubleValue("lat"), f.getJSONObject(i).getDoubleValue("lng")});
        }
        JSONObject rules = store.seed.getJSONObject("attendanceRules");
        workStart = LocalTime.parse(rules.getString("workStart"));
        workEnd = LocalTime.parse(rules.getString("workEnd"));
        // Seeded tracks are minutes of the day, laid on yesterday and today (up to now).
        JSONObject tracks = store.seed.getJSONObject("tracks");
        for (String uid : tracks == null ? Set.<String>of() : tracks.keySet()) {
            store.needUser(uid);
            JSONArray pts = tracks.getJSONArray(uid);
            for (int day = -1; day <= 0; day++) {
                for (int i = 0; i < pts.size(); i++) {
                    JSONObject p = pts.getJSONObject(i);
                    long t = dayAt(day, p.getIntValue("minute"));
                    if (t <= store.now()) {
                        addPoint(uid, p.getDoubleValue("lat"), p.getDoubleValue("lng"), t);
                    }
                }
            }
        }
        JSONArray att = store.seed.getJSONArray("attendance");
        for (int i = 0; att != null && i < att.size(); i++) {
            JSONObject a = att.getJSONObject(i);
            String[] hm = a.getString("time").split(":");
            long t = dayAt(-a.getIntValue("daysAgo"), Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]));
            punch(store.needUser(a.getString("user")), a.getString("type"), a.getDoubleValue("lng"), a.getDoubleValue("lat"), "android", t);
        }
    }

    private long dayAt(int dayOffset, int minuteOfDay) {
        ZonedDateTime d = LocalDate.now(Util.zone()).plusDays(dayOffset).atStartOfDay(Util.zone());
        return d.plusMinutes(minuteOfDay).toInstant().toEpochMilli();
    }

    private void addPoint(String userId, double lat, double lng, long time) {
        Point p = new Point();
        p.userId = userId;
        p.lat = lat;
        p.lng = lng;
        p.time = time;
        points.add(p);
    }

    void register(StubServer.Router r) {
        r.api("/trace/attendance", this::attendance);
        r.api("/trace/queryAllArea", req -> Reply.ok(area()));
        r.api("/trace/queryAttendanceList", this::attendanceList);
        r.api("/trace/queryLocationForCurrentUser", this::locations);
        r.api("/openim/dismiss", this::dismiss);
        r.open("/v3/geocode/regeo", this::regeo);
        r.open("/sec/assRepairOrderRow/listByUser", this::repairs);
    }

    // ---- attendance

    private JSONArray area() {
        JSONArray a = new JSONArray();
        for (double[] v : fence) {
            JSONObject o = new JSONObject(true);
            o.put("lat", v[0]);
            o.put("lng", v[1]);
            a.add(o);
        }
        return a;
    }

    private Punch punch(Store.User u, String type, double lng, double lat, String device, long time) {
        String kind;
        switch (type) {
            case "1": kind = "上班"; break;
            case "2": kind = "下班"; break;
            case "3": kind = "连班"; break;
            default: throw ApiError.bad("打卡类型不正确: " + type);
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180 || (lat == 0 && lng == 0)) {
            throw ApiError.bad("定位无效,请稍后再试");
        }
        LocalTime at = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(time), Util.zone()).toLocalTime();
        String status = "正常";
        if ("1".equals(type) && at.isAfter(workStart)) {
            status = "迟到";
        } else if ("2".equals(type) && at.isBefore(workEnd)) {
            status = "早退";
        } else if (!Util.inPolygon(lat, lng, fence)) {
            status = "外勤";
        }
        Punch p = new Punch();
        p.userId = u.id;
        p.type = kind;
        p.status = status;
        p.deviceType = device;
        p.lat = lat;
        p.lng = lng;
        p.time = time;
        punches.add(p);
        addPoint(u.id, lat, lng, time);
        return p;
    }

    private Reply attendance(Req req) {
        double lng, lat;
        try {
            lng = Double.parseDouble(req.need("lng"));
            lat = Double.parseDouble(req.need("lat"));
        } catch (NumberFormatException e) {
            throw ApiError.bad("经纬度格式不正确");
        }
        Store.Session s = store.sessions.get(req.sessionId);
        String mac = req.str("mac");
        String device = "android" + (mac.isEmpty() || mac.equals(s.device) ? "" : "(非登录设备)");
        Punch p = punch(req.user, req.need("type"), lng, lat, device, store.now());
        return Reply.ok(p.type + "打卡成功: " + p.status, row(p));
    }

    private JSONObject row(Punch p) {
        JSONObject o = new JSONObject(true);
        o.put("time", Util.fmt(p.time));
        o.put("type", p.type);
        o.put("status", p.status);
        o.put("deviceType", p.deviceType);
        o.put("lng", p.lng);
        o.put("lat", p.lat);
        return o;
    }

    private Reply attendanceList(Req req) {
        List<Punch> mine = new ArrayList<>();
        punches.stream().filter(p -> p.userId.equals(req.user.id)).forEach(mine::add);
        mine.sort(Comparator.comparingLong((Punch p) -> p.time).reversed());
        List<JSONObject> rows = new ArrayList<>();
        mine.forEach(p -> rows.add(row(p)));
        return Reply.page(rows, req);
    }

    private Reply locations(Req req) {
        long from, to;
        try {
            from = req.str("timeBegin").isEmpty() ? 0 : Long.parseLong(req.str("timeBegin"));
            to = req.str("timeEnd").isEmpty() ? Long.MAX_VALUE : Long.parseLong(req.str("timeEnd"));
        } catch (NumberFormatException e) {
            throw ApiError.bad("时间参数必须是毫秒数");
        }
        List<Point> mine = new ArrayList<>();
        points.stream().filter(p -> p.userId.equals(req.user.id) && p.time >= from && p.time <= to).forEach(mine::add);
        mine.sort(Comparator.comparingLong(p -> p.time));
        JSONArray out = new JSONArray();
        for (Point p : mine) {
            JSONObject o = new JSONObject(true);
            o.put("latitude", p.lat);
            o.put("longitude", p.lng);
            o.put("time", p.time);
            out.add(o);
        }
        return Reply.ok(out);
    }

    // ---- reverse geocoding: nearest seeded place, with bearing and distance

    private Reply regeo(Req req) {
        // The public reverse-geocoding service at this path needs an API key and looks addresses
        // up in real map data; this stub ignores any key and builds each address from the nearest
        // seeded place, falling back to a bare coordinate text beyond 50 km.
        JSONObject o = new JSONObject(true);
        String loc = req.str("location");
        JSONArray results = new JSONArray();
        try {
            for (String one : loc.split("\\|")) {
                String[] p = one.split(",");
                double lng = Double.parseDouble(p[0].trim());
                double lat = Double.parseDouble(p[1].trim());
                if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                    throw new NumberFormatException();
                }
                results.add(address(lat, lng));
            }
        } catch (RuntimeException e) {
            o.put("status", "0");
            o.put("info", "INVALID_PARAMS");
            o.put("infocode", "20000");
            return Reply.json(o);
        }
        o.put("status", "1");
        o.put("info", "OK");
        o.put("infocode", "10000");
        o.put("regeocodes", results);
        // The public service returns the regeocodes array only for batch requests and the single
        // regeocode object otherwise; this stub fills both on every request and ignores any batch
        // parameter.
        o.put("regeocode", results.get(0));
        return Reply.json(o);
    }

    private JSONObject address(double lat, double lng) {
        JSONArray places = store.seed.getJSONArray("places");
        JSONObject best = null;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < places.size(); i++) {
            JSONObject p = places.getJSONObject(i);
            double d = Util.distance(lat, lng, p.getDoubleValue("lat"), p.getDoubleValue("lng"));
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        JSONObject comp = new JSONObject(true);
        JSONObject r = new JSONObject(true);
        if (best == null || bestD > 50_000) {
            r.put("formatted_address", String.format("经度%.4f,纬度%.4f附近", lng, lat));
            r.put("addressComponent", comp);
            return r;
        }
        for (String k : new String[]{"province", "city", "district", "township", "street"}) {
            comp.put(k, best.getString(k));
        }
        String where = bestD < 30 ? best.getString("name") + "附近"
                : best.getString("name") + Util.bearing(best.getDoubleValue("lat"), best.getDoubleValue("lng"), lat, lng)
                + Math.round(bestD) + "米";
        String city = best.getString("province").equals(best.getString("city")) ? "" : best.getString("city");
        r.put("formatted_address", best.getString("province") + city + best.getString("district")
                + best.getString("township") + where);
        r.put("addressComponent", comp);
        r.put("distance", Math.round(bestD));
        return r;
    }

    // ---- the second server's repair orders, matched by "nickName(mobile)"

    private Reply repairs(Req req) {
        String who = Util.unescape(req.str("RepaiUser"));
        Store.User match = null;
        for (Store.User u : store.users.values()) {
            if ((u.nickName + "(" + u.mobile + ")").equals(who)) {
                match = u;
            }
        }
        JSONArray out = new JSONArray();
        JSONArray orders = store.seed.getJSONArray("repairOrders");
        for (int i = 0; match != null && orders != null && i < orders.size(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (!match.id.equals(o.getString("user"))) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("handlemanName", o.getString("handlemanName"));
            row.put("repaircontent", o.getString("repaircontent"));
            row.put("applydate", Util.fmt(dayAt(-o.getIntValue("applyDaysAgo"), 9 * 60)).substring(0, 10));
            row.put("createdate", Util.fmt(dayAt(-o.getIntValue("createDaysAgo"), 10 * 60)));
            row.put("state", o.getString("state"));
            out.add(row);
        }
        return Reply.ok(out);
    }

    // ---- OpenIM

    private Reply dismiss(Req req) {
        String id = req.need("tribeId");
        if (!id.matches("\\d+")) {
            throw ApiError.bad("群号不正确: " + id);
        }
        if (id.equals(store.tribeId)) {
            throw ApiError.denied("全员群不能解散");
        }
        if (!dismissed.add(id)) {
            throw ApiError.bad("该群已解散");
        }
        ImCloud.dismiss(id);
        return Reply.ok("群已解散", id);
    }
}
