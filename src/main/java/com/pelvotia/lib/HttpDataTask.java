/*
 * Runs an HTTP request through JavaHttp, collects the response body in memory, and delivers it
 * either to a Java Callback or to native code. perform starts the request, writes the body for
 * POST, queries the response, and reads the body in 8192-byte chunks through readData. If querying
 * fails with UnknownHostException and the request has a non-empty candidate host, performCandidate
 * rewrites the URL and calls perform again. Otherwise performEnd disconnects and posts a finish
 * message. didTaskFinish, didCancel and readData lock on the task itself.
 */
package com.pelvotia.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;

public class HttpDataTask extends HttpTask {

	public interface Callback {
		public void didComlection(HttpDataTask task, byte[] data, HttpResponse response, HttpError error);
	}

	private static final long serialVersionUID = 1L;
	protected ByteArrayOutputStream m_data;

	protected boolean m_isTaskSuccess = false;
	protected Callback m_callback;
	protected int m_nResultCode = -1;

	/**
	 * A task made here reports through didNativeComlection with its task id, never through
	 * m_callback.
	 */
	public static HttpDataTask createForJni()
	{
		HttpDataTask task = new HttpDataTask();
		task.setIsForJni(true);
		return task;
	}
	
	public void setCallback(Callback callback) 
	{
		m_callback = callback;
	}
	
	@Override
	public void perform() 
	{
		// Reset on every attempt, so a retry that also fails with another error ends normally.
		m_usingCandidate = false;
		JavaHttp connect = getJavaHttp();
		// do/while(false) lets each failing step break straight to the end-or-retry choice below.
		do 
		{
			if (!connect.startRequest())
			{
				break;
			}
			
    		byte[] httpBody = m_request.getHttpBody();
    		// The body is sent only when it is non-null and the method is POST.
    		if (null != httpBody && m_request.getHttpMethod().equals("POST"))
    		{
    			connect.writeData(m_request.getHttpBody());
    		}
    		
    		if (!connect.queryResponse())
            {
    			// 域名解析失败时改用候选地址重试
    			Exception e = m_error.getException();
    			// Only a host-resolution failure switches to a candidate; every other failure ends
    			// the task.
    			if (e instanceof UnknownHostException)
    			{
    				String candidate = m_request.currentCandidate();
    				if (null != candidate && !candidate.isEmpty())
    				{
    					m_usingCandidate = true;
    				}
    			}
                break;
            }
    		
    		byte[] readBuffer = new byte[8192];
    		while (true)
    		{
    			int size = connect.readData(readBuffer);
    			// A read of 0 or a negative size ends the body, whichever comes first.
    			if (size <= 0)
    			{
    				break;
    			}
    			readData(readBuffer, size);
    		}
		} while (false);
		
		if (!m_usingCandidate)
		{
			performEnd();
		} else 
		{
			performCandidate();
		}
	}

	@Override
	public void didProgress(long currentBytes, long totalBytes) 
	{

	}
	
	@Override
	public void didTaskFinish() 
	{
		// Shares the lock with didCancel. If a cancel wins, the callback is null and the JNI flag
		// is false, so nothing is delivered.
		synchronized (this)
		{
			byte[] data = null;
			try
			{
				// When no bytes were read, m_data was never created and null is delivered as the
				// data.
				if (null != m_data)
				{
					data = m_data.toByteArray();
					m_data.close();
				}
			}catch (IOException error)
			{
				
			}

    		HttpLog.log(m_request, m_response, m_error);
			
			// Delivery goes to exactly one target, chosen by the JNI flag.
			if (m_isForJni)
			{
				didNativeComlection(m_taskId, data, m_response, m_error);
			} else
			{
				if (null != m_callback) m_callback.didComlection(this, data, m_response, m_error);
			}
		}
	}
	
	@Override
	public void didCancel() 
	{
		synchronized (this)
		{
			m_callback = null;
			m_isForJni = false;
		}
	}
	
	public void readData(byte[] data, int size)
	{
		synchronized (this)
		{
			// The buffer is created lazily on the first chunk.
			if (null == m_data)
			{
				m_data = new ByteArrayOutputStream();
			}
			m_data.write(data, 0, size);
		}
	}
	
	protected void performCandidate()
	{
		String candidate = m_request.currentCandidate();
		String url = m_request.getURL();
		
		String httpHeader = "http://";
		if (0 == url.indexOf("https://"))
		{
			httpHeader = "https://";
		}
		
		int firstPos = url.indexOf("/", httpHeader.length());
		String candidateUrl = httpHeader + candidate;
		
		if (-1 != firstPos)
		{
			candidateUrl = candidateUrl + url.substring(firstPos);
		}
		m_request.setCurrentURL(candidateUrl);
		// The old error is cleared and the candidate advanced before retrying. The recursion stops
		// once currentCandidate yields null or empty.
		m_error = null;
		m_request.nextCandidate();
		
		perform();
	}
	
	/**
	 * The connection is closed before the finish message is posted.
	 */
	protected void performEnd()
	{
		JavaHttp connect = getJavaHttp();
		connect.disconnect();
		getHandler().sendFinishMsg(this);
	}
	
	protected static native void didNativeComlection(int taskId, byte[] data, HttpResponse response, HttpError error);
}
