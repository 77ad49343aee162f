/*
 * Describes one HTTP request: a base URL, an optional list of fallback hosts, custom headers,
 * URL-encoded parameters, a body, a method and a timeout. Parameters are stored already encoded
 * and only joined into a query string by getFinalURL. That method appends them to the current URL
 * or, for a POST without a body, moves them into a form-encoded body and sets its headers. The
 * candidate list is walked with currentCandidate and nextCandidate. getFinalURL prefers a URL set
 * through setCurrentURL or setURL over the constructor's base URL.
 */
package com.pelvotia.lib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HttpRequest {

	// 候选host数组
	protected ArrayList<String> m_candidateArray;
	// 当前候选索引
	protected int m_candidateIndex;
	// 候选host，以#分开
	protected String m_candidateHost;
	// 当前用到的url
	protected String m_currentURL;
	// 基准url
	protected String m_URL;
	// 自定义头
	protected HashMap<String, String> m_headers;
	// 请求体
	protected byte[] m_httpBody;
	// UTF-8编码下的参数
	protected HashMap<String, String> m_mapParams;
	// 请求HTTP方式
	protected String m_httpMethod;
	// 超时设置
	protected int m_timeout;

	/**
	 * Defaults are GET and a timeout of 30. m_currentURL stays null, so getFinalURL falls back to
	 * szURL, and there are no candidates until setCandidateURL is called.
	 */
	public HttpRequest(String szURL) {
		m_candidateIndex = 0;
		m_URL = szURL;
		m_headers = new HashMap<String, String>();
		m_mapParams = new HashMap<String, String>();
		m_httpMethod = "GET";
		m_timeout = 30;
	}

	// 带候选Host请求创建
	public static HttpRequest create(String szURL, String candidate) {
		HttpRequest request = new HttpRequest(szURL);
		request.setCandidateURL(candidate);
		return request;
	}


	// 请求参数，都会将key，value编码为utf-8
	public void addParam(String key, String value) {
		// A null key or value is dropped silently; a repeated key replaces the earlier value,
		// since the map is keyed by the encoded key.
		if (key != null && value != null) {
			try {
				String encodeKey = URLEncoder.encode(key, "UTF8");
				String encodeValue = URLEncoder.encode(value, "UTF8");
				// For example, key "a b" is stored as "a+b" and value "x&y" as "x%26y", so
				// toParamsUrl can join pairs with "=" and "&" without ambiguity.
				m_mapParams.put(encodeKey, encodeValue);
			} catch (UnsupportedEncodingException e) {

			}
		}
	}

	public void addParam(String key, int value) {
		if (key != null) {
			// Numeric overloads only convert to text and reuse the String version, e.g. 1.5 as a
			// double becomes "1.5".
			addParam(key, Integer.toString(value));
		}
	}

	public void addParam(String key, double value) {
		if (key != null) {
			addParam(key, Double.toString(value));
		}
	}

	public void addParam(String key, float value) {
		if (key != null) {
			addParam(key, Float.toString(value));
		}
	}

	public void addParam(String key, long value) {
		if (key != null) {
			addParam(key, Long.toString(value));
		}
	}

	// 设置超时
	public int getTimeout() {
		return m_timeout;
	}

	public void setTimeout(int timeout) {
		m_timeout = timeout;
	}

	// 基准地址
	public String getURL() {
		return m_URL;
	}

	public void setURL(String szURL) {
		m_URL = szURL;
		// The current URL is overwritten too, so a URL picked from a candidate earlier is
		// replaced.
		setCurrentURL(szURL);
	}


	// 候选地址
	public void setCandidateURL(String url) {
		m_candidateHost = url;
		// For example, "a.com##b.com#" splits into "a.com", "" and "b.com" (split drops trailing
		// empties); the loop skips the empty one, leaving two candidates.
		String[] array = url.split("#");
		m_candidateArray = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			String candidateUrl = array[i];
			if (!candidateUrl.isEmpty()) {
				m_candidateArray.add(candidateUrl);
			}
		}
		m_candidateIndex = 0;
	}

	public String getCandidateHost() {
		return m_candidateHost;
	}

	public String currentCandidate() {
		String currentCandidate = null;
		// Returns null when setCandidateURL was never called or the index is already past the last
		// candidate.
		if (m_candidateArray != null && m_candidateIndex < m_candidateArray.size()) {
			currentCandidate = m_candidateArray.get(m_candidateIndex);
		}
		return currentCandidate;
	}

	public String nextCandidate() {
		// Returns null once the last candidate is passed; currentCandidate is then null too, so
		// the retries end.
		String nextCadidate = null;
		// The index never goes beyond the list size: with two candidates, calls return the second
		// one and then null, leaving the index at 2.
		if (m_candidateArray != null && m_candidateIndex < m_candidateArray.size()) {
			++m_candidateIndex;
			nextCadidate = currentCandidate();
		}
		return nextCadidate;
	}

	public String getCurrentURL() {
		return m_currentURL;
	}
	public void setCurrentURL(String url) {
		m_currentURL = url;
	}


	public String getFinalURL() {
		String currentUrl = m_currentURL;
		if (currentUrl == null) {
			currentUrl = m_URL;
		}
		String finalURL = currentUrl;
		String paramsURL = toParamsUrl();
		boolean appendToBaseUrl = true;
		// Only a POST with no body set and at least one parameter sends the parameters as a form
		// body instead of a query string.
		if (m_httpMethod.equals("POST") && m_httpBody == null && paramsURL.length() != 0) {
			appendToBaseUrl = false;
			setHttpHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			// The parameters are already percent-encoded, so the string is plain ASCII whatever
			// the default charset.
			setHttpBody(paramsURL.getBytes());
		}
		if (appendToBaseUrl) {
			// With an existing "?", params are appended after an "&". With no params, a bare "?"
			// is still added to a URL without one.
			if (currentUrl.indexOf("?") != -1) {
				finalURL += (paramsURL.length() != 0 ? "&" : "") + paramsURL;
			} else {
				finalURL += "?" + paramsURL;
			}
		}
		return finalURL;
	}


	// HTTP Method
	public String getHttpMethod() {
		return m_httpMethod;
	}

	public void setHttpMethod(String method) {
		m_httpMethod = method;
	}


	// HTTP Header
	public void setHttpHeader(String szKey, String szValue) {
		// Null keys or values are ignored; setting the same key again replaces its value.
		if (szKey == null || szValue == null) {
			return;
		}
		m_headers.put(szKey, szValue);
	}

	public String getHttpHeader(String szKey) {
		return m_headers.get(szKey);
	}


	public void setXmlHttpBody(byte[] xmlBody) {
		// Each typed-body helper sets Content-Type first, then setHttpBody, which adds
		// Content-Length.
		setHttpHeader("Content-Type", "text/xml");
		setHttpBody(xmlBody);
	}

	public void setJsonHttpBody(byte[] jsonBody) {
		setHttpHeader("Content-Type", "application/json;charset=utf-8");
		setHttpBody(jsonBody);
	}

	public void setPlainHttpBody(byte[] plainBody) {
		setHttpHeader("Content-Type", "text/plain");
		setHttpBody(plainBody);
	}

	public byte[] getHttpBody() {
		return m_httpBody;
	}

	public void setHttpBody(byte[] bodyData) {
		m_httpBody = bodyData;
		// Content-Length is the array length in bytes.
		setHttpHeader("Content-Length", String.valueOf(bodyData.length));
	}


	public HashMap<String, String> allHeaders() {
		// The live map is returned, so changes made by the caller alter this request's headers.
		return m_headers;
	}


	protected String toParamsUrl() {
		String paramsUrl = "";
		// HashMap iteration order is undefined, so {a=1, b=2} may become "a=1&b=2" or "b=2&a=1";
		// an empty map gives "".
		Set<String> keySet = m_mapParams.keySet();
		Iterator<String> iterator = keySet.iterator();
		boolean isFirst = true;
		while(iterator.hasNext()) {
			if (isFirst) {
				isFirst = false;
			} else {
				paramsUrl += "&";
			}
			String key = iterator.next();
			String value = m_mapParams.get(key);
			paramsUrl += key;
			paramsUrl += "=";
			paramsUrl += value;
		}
		return paramsUrl;
	}

}
