/*
 * Carries only a session id string, which stays null until the response sets it.
 */
package com.talvozo.b2c.android.entity;

/**
 * 登录应答的 data：会话 id。
 */
public class LoginData extends BaseEntity {

	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
