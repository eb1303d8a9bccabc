/*
 * Lazily created process-wide singleton that holds the user and the session id in memory and
 * writes each change through to the "user" preferences. The first getInstance call reads both back
 * from storage, where an empty string stands for a missing value.
 */
package com.talvozo.b2c.android.user;

import android.text.TextUtils;

import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.utils.JsonUtils;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;

import java.io.IOException;

/**
 * 登录用户与会话 id。两者存在 "user" 偏好文件里（与登录界面写的键相同），重启后由此恢复。
 */
public class UserSession {

    private static final String PREFS = "user";

    private static final String KEY_USER_INFO = "xinwnag_user_info";

    private static final String KEY_SESSION_ID = "xinwnag_sessionId";

    private static UserSession instance;

    private UserInfo userInfo;

    private String sessionId;

    private UserSession() {
        String json = SharedPreferencesUtil.getSharedPreferences(PREFS, KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // If the stored JSON can't be parsed, the error is only printed, userInfo stays
                // null and isLoggedIn reports false.
                userInfo = JsonUtils.parse(json, UserInfo.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String id = SharedPreferencesUtil.getSharedPreferences(PREFS, KEY_SESSION_ID, "");
        // Maps the stored "" back to null, so a cleared session reads the same as one never set.
        sessionId = TextUtils.isEmpty(id) ? null : id;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * A user is logged in once both the user and the session id are known.
     */
    public boolean isLoggedIn() {
        return userInfo != null && !TextUtils.isEmpty(sessionId);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Keeps the user; null logs out and forgets the session as well.
     */
    public void saveUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // Stays "" when the user is null, so the stored entry is cleared and a restart skips
        // parsing.
        String json = "";
        if (userInfo != null) {
            try {
                json = JsonUtils.generate(userInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            setSessionId(null);
        }
        SharedPreferencesUtil.setSharedPreferences(PREFS, KEY_USER_INFO, json);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // Null is written as "", which the constructor turns back into null.
        SharedPreferencesUtil.setSharedPreferences(PREFS, KEY_SESSION_ID, sessionId == null ? "" : sessionId);
    }
}
