// Part of the shop server stand-in (see ShopServer): its data, in memory.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The shop's data: users and their sessions, the codes sent to mobiles, start-up pages, feedback.
 * Loaded from seed.json, then changed only by the requests the server answers. All methods are
 * synchronized.
 */
public class Store {

    /** Users by user id; each holds its password, which replies leave out. */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();

    /** User id by session id. */
    private final Map<String, String> sessions = new LinkedHashMap<>();

    private final List<JSONObject> startupPages = new ArrayList<>();

    private final VerificationCodes codes = new VerificationCodes();

    /** The feedback that feedback.add accepted, oldest first. */
    private final List<JSONObject> feedback = new ArrayList<>();

    /** The whole seed file: each area of the server reads its own key from it. */
    private JSONObject seed;

    static Store fromSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("shopserver/seed.json is not on the class path");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream is = in) {
            is.transferTo(out);
        }
        JSONObject seed = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        Store store = new Store();
        store.seed = seed;
        for (Object user : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) user;
            store.users.put(u.getString("userId"), u);
        }
        JSONArray pages = seed.getJSONArray("startupPages");
        for (Object page : pages) {
            store.startupPages.add((JSONObject) page);
        }
        return store;
    }

    /**
     * The user with this name and password, or null.
     */
    public synchronized JSONObject checkLogin(String userName, String password) {
        for (JSONObject user : users.values()) {
            if (user.getString("userName").equals(userName) && user.getString("password").equals(password)) {
                return user;
            }
        }
        return null;
    }

    public synchronized String openSession(String userId) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, userId);
        return sessionId;
    }

    /**
     * The user of an open session, without its password; null for an unknown session.
     */
    public synchronized JSONObject userOfSession(String sessionId) {
        String userId = sessionId == null ? null : sessions.get(sessionId);
        if (userId == null) {
            return null;
        }
        JSONObject user = (JSONObject) users.get(userId).clone();
        user.remove("password");
        return user;
    }

    /**
     * The kept user (with its password) whose field (userId, userName, mobile) has this value, or
     * null. Change it only while holding the store's lock.
     */
    public synchronized JSONObject findUser(String field, String value) {
        for (JSONObject user : users.values()) {
            if (value != null && value.equals(user.getString(field))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Keeps a new user under the next free numeric user id, which it returns.
     */
    public synchronized String addUser(JSONObject user) {
        long last = 0;
        for (String id : users.keySet()) {
            last = Math.max(last, Long.parseLong(id));
        }
        String userId = String.valueOf(last + 1);
        user.put("userId", userId);
        users.put(userId, user);
        return userId;
    }

    public synchronized void closeSession(String sessionId) {
        sessions.remove(sessionId);
    }

    /**
     * The kept feedback (userId, type, content, way: the contact); add to it only while holding
     * the store's lock.
     */
    public synchronized List<JSONObject> feedback() {
        return feedback;
    }

    /** The codes sent to mobiles (none is really sent). */
    public VerificationCodes codes() {
        return codes;
    }

    /**
     * The start-up page of a platform that started last before now (it may have ended; the app
     * checks the end), or null when none has started.
     */
    public synchronized JSONObject startupPage(String platform, long now) {
        JSONObject latest = null;
        for (JSONObject page : startupPages) {
            long start = page.getLongValue("startTime");
            if (page.getString("platform").equals(platform) && start <= now
                    && (latest == null || start > latest.getLongValue("startTime"))) {
                latest = page;
            }
        }
        return latest == null ? null : (JSONObject) latest.clone();
    }

    /**
     * The seed file as it was loaded; an area keeps its own state, seeded from its key here.
     */
    public JSONObject seed() {
        return seed;
    }
}
