package com.pelvotia.lib;

import java.util.HashMap;

/**
 * Holds the status code, description and headers of a finished request, filled in through the
 * setters.
 */
public class HttpResponse {

	// HTTP请求返回的状态
	protected int m_statusCode;
	protected String m_description;

	// HTTP所有头
	protected HashMap<String, String> m_allHeaders;


	public HttpResponse() {
		m_allHeaders = new HashMap<String, String>();
	}


	public int getStatusCode() {
		return m_statusCode;
	}

	public void setStatusCode(int statusCode) {
		m_statusCode = statusCode;
	}


	// 描述信息
	public String getDescription() {
		return m_description;
	}

	public void setDescription(String szDescription) {
		m_description = szDescription;
	}


	// HTTP Header
	public String getHttpHeader(String szKey) {
		// Header names are case-insensitive: a server may send "Content-length".
		for (String key : m_allHeaders.keySet()) {
			if (key.equalsIgnoreCase(szKey)) {
				return m_allHeaders.get(key);
			}
		}
		return null;
	}

	/**
	 * A header repeated under the same name keeps every value, joined by ", ".
	 */
	public void addHttpHader(String szKey, String szValue) {
		String szOld = m_allHeaders.get(szKey);
		m_allHeaders.put(szKey, szOld == null ? szValue : szOld + ", " + szValue);
	}


	public HashMap<String, String> allHeaders() {
		return m_allHeaders;
	}

}
