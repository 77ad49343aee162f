/*
 * Abstract base for one unit of HTTP work run by HttpSession. start stores the request and queues
 * the task on the shared session, which assigns its id and handler. Subclasses implement perform,
 * which runs on the worker thread, and the didCancel, didTaskFinish and didProgress callbacks. The
 * response and error are recorded on the task for those callbacks to read. Each task owns one
 * JavaHttp built around itself, which cancel disconnects.
 */
package com.pelvotia.lib;

import java.io.Serializable;

abstract public class HttpTask implements Serializable {

	/**
	 * Serializable lets the task be put into the Bundle that HttpSessionHandler sends.
	 */
	private static final long serialVersionUID = 1L;

	// 请求地址
	protected HttpRequest m_request;
	// 响应数据
	protected HttpResponse m_response;
	// 错误信息
	protected HttpError m_error;
	// HttpSession的Handler
	protected HttpSessionHandler m_handler;
	// 是否使用了候选地址
	protected boolean m_usingCandidate = false;

	// taskId标志
	protected int m_taskId = -1;
	// 是否为提供给Jni用的
	protected boolean m_isForJni = false;
	// 是否已被执行
	protected boolean m_isPerform = false;

	// Java版的HTTP连接
	protected JavaHttp m_javaHttp = new JavaHttp(this);

	protected String m_tag;



	public HttpTask() {

	}

	public void setTag(String tag) {
		m_tag = tag;
	}
	public boolean isCurrentTag(String tag) {
		boolean isCurrent = false;
		// A null tag on either side never matches.
		if (tag != null && m_tag != null) {
			if (m_tag.equals(tag)) {
				isCurrent = true;
			}
		}
		return isCurrent;
	}

	// 开始执行任务，返回taskId
	public int start(HttpRequest request) {
		m_request = request;
		HttpSession httpSession = HttpSession.getInstance();
		httpSession.executeTask(this);
		// The id is assigned by pushTask during executeTask, so it is valid as soon as start
		// returns.
		return m_taskId;
	}

	// 取消
	public void cancel() {
		HttpSession httpSession = HttpSession.getInstance();
		// Cancelling removes the id from the session map, so once a running task ends the worker's
		// hasTask check fails and the next queued task is not popped by mistake.
		httpSession.cancelTask(this);
	}


	// 设置是否已经执行了
	protected void setIsPerform(boolean isPerform) {
		m_isPerform = isPerform;
	}
	protected boolean getIsPerfrom() {
		return m_isPerform;
	}

	// 执行
	abstract public void perform();
	// 被取消
	abstract public void didCancel();
	// 任务完成
	abstract public void didTaskFinish();
	// 任务进度
	abstract public void didProgress(long curBytes, long totalBytes);



	public HttpRequest getRequest() {
		return m_request;
	}

	public HttpResponse getResponse() {
		return m_response;
	}
	public void setResponse(HttpResponse response) {
		m_response = response;
	}

	public HttpError getError() {
		return m_error;
	}
	public void setError(HttpError error) {
		m_error = error;
	}

	public void recordHttpError(Exception e) {
		HttpError httpError = new HttpError();
		httpError.setException(e);
		// The description comes from the exception's localized message, which may be null.
		httpError.setDescription(e.getLocalizedMessage());
		setError(httpError);
	}

	public void recordHttpError(int code, String error) {
		HttpError httpError = new HttpError();
		httpError.setCode(code);
		httpError.setDescription(error);
		setError(httpError);
	}


	public int getTaskId() {
		return m_taskId;
	}
	public void setTaskId(int taskId) {
		m_taskId = taskId;
	}


	public void setIsForJni(boolean isForJni) {
		m_isForJni = isForJni;
	}
	public boolean isForJni() {
		return m_isForJni;
	}


	protected HttpSessionHandler getHandler() {
		return m_handler;
	}
	protected void setHandler(HttpSessionHandler m_handler) {
		this.m_handler = m_handler;
	}

	protected JavaHttp getJavaHttp() {
		return m_javaHttp;
	}

	public boolean isUsingCandidate() {
		return m_usingCandidate;
	}
}
