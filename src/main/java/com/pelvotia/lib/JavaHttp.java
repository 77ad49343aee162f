/*
 * Wraps one HttpURLConnection for one HttpTask. startRequest builds and configures the connection
 * from the task's request, writeData streams a body, queryResponse copies status and headers into
 * an HttpResponse on the task, and readData pulls the body in chunks. The streams are opened
 * lazily on the first write or read, inside the object's lock, so disconnect sees them. Failures
 * are reported through the task instead of being thrown, and the methods return false or -1. A
 * body must be written before queryResponse, because HttpURLConnection refuses an output stream
 * once the response has been read.
 */
package com.pelvotia.lib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JavaHttp{

	/**
	 * Set by startRequest; the other methods use it without a null check, so startRequest has to
	 * succeed first.
	 */
	protected HttpURLConnection m_httpConnection;
	/**
	 * Created by the first readData and closed by endReadData or disconnect.
	 */
	protected InputStream       m_reader;
	/**
	 * Created by the first writeData and closed by endWriteData or disconnect.
	 */
	protected OutputStream      m_writer;
	protected HttpTask          m_task;
	/**
	 * Makes disconnect one-shot: once this is true, later calls do nothing.
	 */
	protected boolean           m_isDisconnect;
	/**
	 * Zero leaves chunked mode off; startRequest reads this, so it must be set before that call.
	 */
	protected int               m_chunkedSize;
	public JavaHttp(HttpTask task){
		m_task = task;
		m_isDisconnect = false;
		m_chunkedSize = 0;
	}
	
	private static boolean isIp(URL url)
	{
		String hostName = url.getHost();
		String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		
		Pattern pat = Pattern.compile(rexp);    
		Matcher mat = pat.matcher(hostName);
		return mat.matches();
	}
	public void setChunkedSize(int chunkedSize)
	{
		m_chunkedSize = chunkedSize;
	}
	public boolean startRequest(){
		boolean result = false;
		HttpRequest request = m_task.getRequest();
		if(request == null){
			m_task.recordHttpError(-1, "Request is null");
		}else{
			try {
				String strUrl = request.getFinalURL();
				URL localURL = new URL(strUrl);
				URLConnection connection = localURL.openConnection();
				synchronized (this) {					
					m_httpConnection = (HttpURLConnection) connection;
					// Chunked streaming must be chosen before the connection connects, so it is
					// set right after openConnection.
					if(m_chunkedSize != 0)
						m_httpConnection.setChunkedStreamingMode(m_chunkedSize);
				}
				m_httpConnection.setRequestMethod(request.getHttpMethod());
				// getTimeout is in seconds, e.g. 15 becomes 15000 ms; it covers connecting only,
				// not reading.
				m_httpConnection.setConnectTimeout(request.getTimeout()*1000);

				// Only POST enables output; for other methods the getOutputStream call in
				// writeData fails and is reported as an error.
				if(request.getHttpMethod().equals("POST")){
					m_httpConnection.setDoOutput(true);
				}
				
				//Input means receive
				m_httpConnection.setDoInput(true);
				setRequestHeader(request);
				result = true;
			} 
			catch (MalformedURLException e) {
				m_task.recordHttpError(e);
			} 
			catch (IOException e) {
				m_task.recordHttpError(e);
			}		
		}	
		return result;
	}
	
	protected void setRequestHeader(HttpRequest request){
		HashMap<String, String> headers= request.allHeaders();
		if(headers!=null){
			Set<String> allKeys= headers.keySet();
			Iterator<String> iterator= allKeys.iterator();
			while(iterator.hasNext()){
				String key    = iterator.next();
				String value  = headers.get(key);
				// setRequestProperty replaces any earlier value for the same key.
				m_httpConnection.setRequestProperty(key, value);
			}
		}		
	}
	
	/**
	 * Index 0 is skipped because HttpURLConnection returns a null key there for the status line.
	 * Reading stops at the first null key. Each occurrence of a repeated header such as Set-Cookie
	 * is added with its own value.
	 */
	public boolean queryResponse(){
		try {
			// This connects and sends the request if that has not happened yet.
			int code = m_httpConnection.getResponseCode();
			
			HttpResponse response = new HttpResponse();
			response.setStatusCode(code);
			response.setDescription(m_httpConnection.getResponseMessage());
					
			int loop = 1;
			while(true){
				String  key = m_httpConnection.getHeaderFieldKey(loop);
				if(key == null){
					break;
				}
				response.addHttpHader(key,m_httpConnection.getHeaderField(loop));
				loop ++ ;
			}
			// The response reaches the task only after all headers are read.
			m_task.setResponse(response);
			return true;
		} catch (UnknownHostException e) {
			m_task.recordHttpError(e);
		} catch (IOException e) {
			m_task.recordHttpError(e);
		}
		return false;	
	}
	
	public boolean writeData(byte[] buffer){
		return writeData(buffer,buffer.length);
	}
	/**
	 * Writes len bytes from offset 0 and flushes each call; a failure tears down the whole
	 * connection.
	 */
	public boolean writeData(byte[] buffer,int len){
		boolean result = false;
		try {
			synchronized (this) {
				if(m_writer == null){
					m_writer = m_httpConnection.getOutputStream();
				}
			}
			m_writer.write(buffer,0,len);
			m_writer.flush();
	        result = true;
		} catch (IOException e) {
			m_task.recordHttpError(e);
			disconnect();
		}
		return result;
	}
	
	/**
	 * Closing the stream completes the request body; close errors are ignored.
	 */
	public void endWriteData(){
		synchronized (this) {
			if(m_writer != null){
				try {
					m_writer.close();
				} catch (IOException e) {
			
				}
			}
		}
	}
	
	public void endReadData(){
		synchronized (this) {
			if(m_reader != null){
				try {
					m_reader.close();
				} catch (IOException e) {
			
				}
			}
		}
	}

	/**
	 * Returns the count from InputStream.read, or -1 at end of stream. When read throws, the error
	 * is recorded, the connection is closed and -1 is returned. A response with no body stream
	 * (getInputStream throws for an HTTP error status) just ends with -1.
	 */
	public int readData(byte[] buffer){
		int readSize = 0;
		try {
			synchronized (this) {
				if(m_reader == null){
					m_reader = m_httpConnection.getInputStream();
				}
			}		
			readSize = m_reader.read(buffer);
		} catch (IOException e) {
			if(m_reader != null){
				m_task.recordHttpError(e);
			}
			readSize = -1;
			disconnect();
		}
		return readSize;
	}
	
	/**
	 * Same as readData(byte[]) but reads at most size bytes into offset 0.
	 */
	public int readData(byte[] buffer,int size){
		int readSize = 0;
		try {
			synchronized (this) {
				if(m_reader == null){
					m_reader = m_httpConnection.getInputStream();
				}
			}			
			readSize = m_reader.read(buffer,0,size);
		} catch (IOException e) {
			if(m_reader != null){
			  m_task.recordHttpError(e);
			}
			readSize = -1;
			disconnect();
		}
		return readSize;	
	}
	
	public void disconnect(){
		synchronized (this) {
			if(m_httpConnection != null && !m_isDisconnect){
				try {
					// If closing the reader throws, the writer close is skipped but the connection
					// is still disconnected.
					if(m_reader != null){
						m_reader.close();
					}
					if(m_writer != null){
						m_writer.close();
					}
				} catch (IOException e) {

				}
				m_httpConnection.disconnect();
			}			
			// Set even when no connection was ever opened.
			m_isDisconnect = true;
		}			
	}
	
}
