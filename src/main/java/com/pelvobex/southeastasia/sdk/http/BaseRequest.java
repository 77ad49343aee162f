/*
 * Base for asynchronous HTTP calls: a subclass fills url, params, userAgent and callback, then
 * calls execute, which runs the subclass's doRequest on a new thread. The response body is decoded
 * through PayloadUtil or as plain JSON. Network errors become a ResultEntity-built JSON carrying a
 * timeout or generic failure message, and either way the JSON is passed to onSuccess on that
 * worker thread. A -8888 message goes through the handler only when building or delivering that
 * JSON throws, and the handler then calls onFailure on the looper of the thread that created the
 * request.
 */
package com.pelvobex.southeastasia.sdk.http;

import android.os.Handler;
import android.os.Message;

import com.pelvobex.southeastasia.sdk.entity.ResultEntity;
import com.pelvobex.southeastasia.sdk.util.CommonUtil;
import com.pelvobex.southeastasia.sdk.util.HttpUtil;
import com.pelvobex.southeastasia.sdk.util.LogUtil;
import com.pelvobex.southeastasia.sdk.util.PayloadUtil;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file BaseRequest.java
 * @brief HTTP request base class
 */
public abstract class BaseRequest {
	
	private static final String logTag = BaseRequest.class.getSimpleName();
	
	String payloadPrefix = "0";
	
	int randomLength = 0;
	boolean localMode = true;
	
	public interface ResponseCallback {
		void onSuccess(JSONObject resultJson) throws JSONException;
		void onFailure();
	}

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the request, and
	 * that thread must have a Looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// -8888 marks a failed request
			if (-8888 == msg.what) {
				callback.onFailure();
			}
		};
	};

	ResponseCallback callback;

	String url;
	ArrayList<NameValuePair> params;

	String userAgent;
	
	private JSONObject toErrorJson(Exception ex) {
		// The three timeout types map to the timeout hint; any other exception gets the generic
		// failure hint.
		if (ex instanceof TimeoutException || ex instanceof ConnectTimeoutException || ex instanceof SocketTimeoutException) {
			return createJsonResult(ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_hint_http_request_timeout"))); 
			
		} else {
			return createJsonResult(ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_hint_http_request_fail")));
		}
	}

	public static JSONObject createJsonResult(String message) {
		ResultEntity resultEntity = new ResultEntity(0, message);
		return resultEntity.toJson();
	}
	
	private JSONObject parseResponse(String response) {
		JSONObject ret;

		// With localMode true (the default) the body goes through PayloadUtil with payloadPrefix and
		// randomLength; otherwise it is read as plain JSON.
		if (!localMode) {
			try {
				ret = new JSONObject(response);
			} catch (Exception ex) {
				ex.printStackTrace();
				ret = createJsonResult(ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_hint_http_request_fail")));
			}
		} else {
			ret = PayloadUtil.parsePayloadJson(payloadPrefix, randomLength, response);
			
			if (CommonUtil.isNull(ret)) {
				ret = createJsonResult(ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_hint_http_request_fail")));
			}
		}
		
		return ret;
	}

	abstract public HttpResponse doRequest() throws IOException;

	public void execute() {
		new Thread() {
			public void run() {
				super.run();
				HttpResponse httpResponse = null;
				JSONObject error = null;
				try {
					httpResponse = doRequest();
				} catch (Exception ex) {
					try {
						ex.printStackTrace();
						LogUtil.logError(logTag, "error msg" + ex.getMessage());
						
						// After an exception httpResponse stays null, so the next step reports this
						// error JSON (the timeout message for a timeout).
						error = toErrorJson(ex);
					} catch(Exception e) {
						sendMessage(-8888, e);
						e.printStackTrace();
						return;
					}
				}

				try {
					JSONObject result = null;
					if (CommonUtil.isNotNull(httpResponse) && HttpUtil.isResponseOk(httpResponse)) {
						String response = HttpUtil.getResponseStringUtf8(httpResponse);

						result = parseResponse(response);
					} else if (CommonUtil.isNotNull(error)) {
						result = error;
					} else {
						// Reached when doRequest returned without throwing but the response is
						// null or fails isResponseOk, so no error JSON was built.
						result = createJsonResult(ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_hint_http_request_fail")));
					}
					if (CommonUtil.isNull(result))
						result = createJsonResult(ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_hint_http_request_fail")));

					// Error JSON arrives here too, so callers must tell failure apart by its
					// content. If onSuccess itself throws, the catch below also triggers
					// onFailure, so one callback can receive both calls.
					callback.onSuccess(result);
				} catch(Exception e) {
					sendMessage(-8888, e);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The Message comes from the handler's pool, and obj is set only when one is given;
	 * handleMessage here reads only what.
	 */
	public void sendMessage(int type, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = type;
		if (obj != null) {
			msg.obj = obj;
		}
		handler.sendMessage(msg);
	}
}
