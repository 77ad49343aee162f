package com.pelvobex.southeastasia.sdk.http;

import android.net.Uri;

import com.pelvobex.southeastasia.sdk.util.CommonUtil;
import com.pelvobex.southeastasia.sdk.util.HttpUtil;
import com.pelvobex.southeastasia.sdk.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * @file GetRequest.java
 * @brief HTTP GET request
 */
public class GetRequest extends BaseRequest {
	private static final String logTag = GetRequest.class.getSimpleName();
	
    /**
     * The request starts from the constructor, so callers only create it; the base defaults for
     * payloadPrefix, randomLength and localMode are used.
     */
    public GetRequest(String url, String userAgent, ResponseCallback callback) {
		this.url = url;
        this.userAgent = userAgent;
		this.callback = callback;
		execute();
	}
	
    public GetRequest(String url, ArrayList<NameValuePair> params, String userAgent, ResponseCallback callback) {
		this.url = url;
		this.params = params;
        this.userAgent = userAgent;
		this.callback = callback;
		execute();
	}
	
	private String buildQueryUrl(String url, ArrayList<NameValuePair> params) {
		StringBuffer queryUrl = new StringBuffer();
		queryUrl.append(url);

		// Checks the field, not the argument; both are the same in doRequest. Values are appended
		// URL-encoded, and "&" is used once the URL already holds a "?".
		if (CommonUtil.isNotEmpty(this.params)) {
			for (NameValuePair item : params) {
				if (CommonUtil.isNotNull(item)) {
					if (queryUrl.toString().contains("?")) {
						queryUrl.append("&");
						queryUrl.append(item.getName());
						queryUrl.append("=");
						queryUrl.append(Uri.encode(item.getValue()));
					} else {
						queryUrl.append("?");
						queryUrl.append(item.getName());
						queryUrl.append("=");
						queryUrl.append(Uri.encode(item.getValue()));
					}
				}
			}
		}

		return queryUrl.toString();
	}
	
	@Override
	public HttpResponse doRequest() throws IOException {
		String queryUrl = buildQueryUrl(url, params);
		LogUtil.logInfo(logTag, queryUrl);
        return HttpUtil.httpGet(queryUrl, userAgent);
    }
}
