/*
 * Holds the outcome of a failed request as a numeric code, a description and an optional
 * exception. setException derives the code from the exception's type and the description from its
 * message. The constants are the negative codes used for network failure kinds.
 */
package com.pelvotia.lib;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

public class HttpError {
	public static final int HttpBadUrl = -1000;
	public static final int HttpUnsupportURL = -1002;
	
	public static final int HttpTimeout = -1001;
	
	public static final int HttpSecureConnectionFailed = -1200;
	public static final int HttpServerCertificateUntrusted = -1202;
	
	public static final int HttpCannotConnectToHost = -1004;
	
	public static final int HttpCannotFindHost = -1003;
	public static final int HttpDNSLookupFailed = -1006;
	
	public static final int HttpNetworkConnectionLost = -1005;
	
	public static final int HttpCannotParseResponse = -1017;
	
	public static final int HttpOtherError = -1999;
	
	protected int m_code;
	
	protected String m_description;
	
	protected Exception m_exception;

	/**
	 * Checks run in order, so SSLHandshakeException is tested before its superclass SSLException.
	 * ConnectException and NoRouteToHostException share one code, and any other type, or null,
	 * gives HttpOtherError.
	 */
	protected static int getExceptionCode(Exception e) {
		int code = HttpOtherError;
		
		if (e instanceof MalformedURLException) {
			code = HttpBadUrl;
		} else if (e instanceof ConnectException) {
			code = HttpCannotConnectToHost;
		} else if (e instanceof NoRouteToHostException) {
			code = HttpCannotConnectToHost;
		} else if (e instanceof SocketTimeoutException) {
			code = HttpTimeout;
		} else if (e instanceof UnknownHostException) {
			code = HttpDNSLookupFailed;
		} else if (e instanceof SSLHandshakeException) {
			code = HttpServerCertificateUntrusted;
		} else if (e instanceof SSLException) {
			code = HttpSecureConnectionFailed;
		}
		
		return code;
	}
	
	public int getCode() {
		return m_code;
	}

	public void setCode(int code) {
		this.m_code = code;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		this.m_description = description;
	}

	public Exception getException() {
		return m_exception;
	}

	/**
	 * Replaces any code and description set before. e must be non-null because its message is
	 * read.
	 */
	public void setException(Exception e) {
		this.m_exception = e;
		
		this.m_code = getExceptionCode(e);
		this.m_description = e.getLocalizedMessage();
	}
}
