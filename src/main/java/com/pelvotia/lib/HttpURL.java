package com.pelvotia.lib;

/**
 * Splits an http or https URL into host and port, without a full URI parser.
 */
public class HttpURL {
	
	protected String m_url;				// 原始地址
	protected String m_host;			// 地址
	protected String m_port;			// 端口
	protected String m_hostWithPort;	// 地址+端口

	protected boolean m_isIP;			// 是否为IP
	protected boolean m_isHttps;		// 是否为HTTPS
	
	public HttpURL() {
		m_url = "";
		m_host = "";
		m_hostWithPort = "";
		m_port = "";
	}
	
	
	public void parse(String url) {
		m_url = url;
		String[] httpProtocol = {"https://", "http://"};
		int hostBegin = -1;
		int i;
		for (i = 0; i < httpProtocol.length; ++i) {
			String http = httpProtocol[i];
			// Matches only at the start, so a URL in the query is not taken; https is tried first.
			hostBegin = m_url.startsWith(http) ? 0 : -1;
			if (-1 != hostBegin) {
				hostBegin += http.length();
				break;
			}
		}
		// If neither protocol is found, i ends at 2, so m_isHttps is false.
		m_isHttps = (i == 0);
		if (-1 == hostBegin) {
			m_hostWithPort = "";
			m_host = "";
			m_port = "";
			return;
		}
		// 取出hostWithPort
		int hostEnd = m_url.indexOf("/", hostBegin);
		if (-1 == hostEnd) {
			hostEnd = m_url.length();
		}
		m_hostWithPort = m_url.substring(hostBegin, hostEnd);
		// The first ":" splits host from port. "a.com:8080/x" gives host "a.com" and port "8080";
		// the path is dropped.
		int portBegin = m_hostWithPort.indexOf(":");
		if (-1 != portBegin) {
			m_host = m_hostWithPort.substring(0, portBegin);
			m_port = m_hostWithPort.substring(portBegin+1);
		} else {
			m_host = m_hostWithPort;
			m_port = "";
		}
	}
	
	
	public String getUrl() {
		return m_url;
	}
	
	public String getHost() {
		return m_host;
	}
	public String getPort() {
		return m_port;
	}

	public String getHostWithPort() {
		return m_hostWithPort;
	}

	public boolean getIsIP() {
		return m_isIP;
	}
	public boolean getIsHttps() {
		return m_isHttps;
	}
	
	
	public void replaceHostWithPort(String hostWithPort) {
		int portBegin = hostWithPort.indexOf(":");
		if (-1 != portBegin) {
			m_host = hostWithPort.substring(0, portBegin);
			m_port = hostWithPort.substring(portBegin+1);
		} else {
			m_host = hostWithPort;
			m_port = "";
		}
		String oldHostWithPort = m_hostWithPort;
		if (m_port.length() != 0) {
			m_hostWithPort = m_host + ":" + m_port;
		} else {
			m_hostWithPort = m_host;
		}
		// Replaces only the authority part, right after the scheme. If parse found no host, the
		// old value is empty and the URL has no host to replace.
		if (oldHostWithPort.length() != 0) {
			int hostBegin = m_url.indexOf("://") + 3;
			m_url = m_url.substring(0, hostBegin) + m_hostWithPort + m_url.substring(hostBegin + oldHostWithPort.length());
		}
	}
}
