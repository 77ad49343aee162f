/*
 * Sends a POST of the given name-value params with the user agent through HttpUtil.httpPost,
 * relying on BaseRequest for threading and response handling.
 */
package com.pelvobex.southeastasia.sdk.http;

import com.pelvobex.southeastasia.sdk.util.HttpUtil;
import com.pelvobex.southeastasia.sdk.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * @file PostRequest.java
 * @brief HTTP POST request
 */
public class PostRequest extends BaseRequest {
	private static final String logTag = PostRequest.class.getSimpleName();

	public PostRequest(String url, ArrayList<NameValuePair> params, String userAgent, ResponseCallback callback) {
		this.url = url;
		this.params = params;
        this.userAgent = userAgent;
		this.callback = callback;
		// The constructor starts the request itself, so creating the object is enough; the base
		// defaults for payload decoding apply.
		execute();
	}
	
	@Override
	public HttpResponse doRequest() throws IOException {
		LogUtil.logInfo(logTag, url);
        return HttpUtil.httpPost(url, params, userAgent);
    }
}
