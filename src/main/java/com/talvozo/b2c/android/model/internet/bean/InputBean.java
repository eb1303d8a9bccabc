/*
 * Holds the parameters and options of one request; JsonRequestTask.call reads the method, the
 * cache flag and the parameter map.
 */
package com.talvozo.b2c.android.model.internet.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：GET 时拼在地址后，POST 时作为表单提交。
 */
public class InputBean {

	public enum RequestMethod {
		GET, POST
	}

	private RequestMethod requestMethod = RequestMethod.GET;

	/**
	 * false by default, which makes JsonRequestTask force a network fetch.
	 */
	private boolean cacheable;

	/**
	 * Insertion order is kept, so parameters are sent in the order they were put; putting a key
	 * again replaces its value.
	 */
	private final Map<String, Object> queryParams = new LinkedHashMap<String, Object>();

	public void putQueryParam(String key, Object value) {
		queryParams.put(key, value);
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, Object> getQueryParams() {
		return queryParams;
	}

	public RequestMethod getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(RequestMethod requestMethod) {
		this.requestMethod = requestMethod;
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}
}
