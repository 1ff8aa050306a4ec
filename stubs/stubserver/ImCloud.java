// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWChannel;

/**
 * What the backend tells the IM cloud through the cloud's server-side calls: the accounts' profiles and the
 * all-staff tribe (kept in step at every login), the system account's messages, dismissed tribes. The cloud is the
 * OpenIM stand-in's YWChannel, which lives in the same JVM when the app runs (tests and the start command); run
 * alone, the server tells a cloud nobody reads.
 */
final class ImCloud {
    /** The backend's own account, author of the system messages and owner of the all-staff tribe. */
    static final String SYSTEM = "100000000000001";

    private ImCloud() {
    }

    /** Every user's nick and avatar; every user in the all-staff tribe. */
    static void sync(Store store) {
        for (Store.User u : store.users.values()) {
            YWChannel.setUserProfile(u.id, u.nickName, u.avatar);
        }
        YWChannel.importTribe(Long.parseLong(store.tribeId), store.tribeName, SYSTEM, store.users.keySet());
    }

    /** Type 1: a task message (taskId "" when it tells of a whole process), from a chat-log row. */
    static void task(String userId, JSONObject log, String taskName, boolean urgent) {
        JSONObject c = new JSONObject(true);
        c.put("type", 1);
        c.put("content", log.getString("content"));
        c.put("taskName", taskName);
        c.put("taskId", log.getString("taskId"));
        c.put("isurgent", urgent ? 1 : 0);
        c.put("processDefinitionName", log.getString("processDefinitionName"));
        c.put("processInstanceId", log.getString("processInstanceId"));
        send(userId, c);
    }

    /** Type 4: an invitation to a video meeting (email of its host, meeting number). */
    static void meeting(String userId, String content, String email, String pmi) {
        JSONObject c = new JSONObject(true);
        c.put("type", 4);
        c.put("content", content);
        c.put("email", email);
        c.put("pmi", pmi);
        send(userId, c);
    }

    /** Type 6: about a feedback entry (its id). */
    static void feedback(String userId, String content, String adviceId) {
        JSONObject c = new JSONObject(true);
        c.put("type", 6);
        c.put("content", content);
        c.put("id", adviceId);
        send(userId, c);
    }

    static void dismiss(String tribeId) {
        YWChannel.dismissTribe(Long.parseLong(tribeId));
    }

    private static void send(String userId, JSONObject customize) {
        YWChannel.sendCustomMessage(SYSTEM, userId, customize.toJSONString());
    }
}
