/*
 * Uploads one local file as a multipart/form-data POST through the task's JavaHttp. perform runs
 * on the session worker: init validates the request and file and builds the boundary parts and
 * headers. upload then streams the opening part, the file in chunks and the closing part, after
 * which the response is queried. Progress is reported only when the whole-number percentage
 * changes. Results go to native functions for JNI tasks or to the Delegate otherwise, both under
 * the task's lock, and didCancel clears both routes.
 */
package com.pelvotia.lib;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

public class HttpUploadTask extends HttpTask {

	private static final long serialVersionUID = 1L;

	/*
	 * 本地函数
	 */
	protected static native void didNativeComlection(int taskId, HttpResponse response, HttpError error);
	protected static native void didNativeProgress(int taskId, long curBytes, long totalBytes);

	
	/*
	 * 创建供Jni使用的任务
	 */
	public static HttpUploadTask createForJni(String filePath) {
		// Marking the task for JNI sends its completion and progress to the native functions
		// instead of a delegate.
		HttpUploadTask task = new HttpUploadTask();
		task.setFilePath(filePath);
		task.setIsForJni(true);
		return task;
	}


	/*
	 * 委托接口
	 */
	public interface Delegate {
		public void didComlection(HttpUploadTask task, HttpResponse response, HttpError error);
		public void didProgress(HttpUploadTask task, long curBytes, long totalBytes);
	}
	/*
	 * 对象属性
	 */
	// 请求体首尾部分
	protected byte[] m_beginPart;
	protected byte[] m_endPart;
	protected long m_contentLength;
	// 发送数量
	protected long m_totalBytes = 0;
	protected long m_readBytes = 0;
	// 上次记录的进度（写数据太频繁，发送太多消息影响性能）
	protected int m_curProcess = 0;
	// 要上传文件的路径
	protected String m_filePath = "";

	protected Delegate m_delegate;


	
	public HttpUploadTask() {
		
	}

	// 设置委托对象
	public void setDelegate(Delegate delegate) {
		m_delegate = delegate;
	}

	
	@Override
	public void perform() {
		// 初始化Java版的Http
		JavaHttp javaHttp = getJavaHttp();
		javaHttp.setChunkedSize(8192);
		// Any failed step breaks out of this block to the disconnect and finish message, so the
		// finish callback fires on failure as well as success, with init and upload recording
		// their errors first.
		do {
			if (!init()) {
				break;
			}
			if (javaHttp.startRequest()) {
				if (upload(m_filePath, javaHttp)) {
					if (javaHttp.queryResponse()) {
					}
				}
			}
		} while(false);

		javaHttp.disconnect();
		getHandler().sendFinishMsg(this);
	}

	
	public String getFilePath() {
		return m_filePath;
	}

	public void setFilePath(String filePath) {
		this.m_filePath = filePath;
	}
	
	/*
	 * 上传任务初始化
	 */
	protected boolean init() {
		boolean success = false;
		do {
			HttpRequest request = getRequest();
			if (request == null) {
				recordHttpError(-1, "Request is null");
				break;
			}
			
			if (m_filePath == null) {
				recordHttpError(-1, "File path is null");
				break;
			}
			
			File file = new File(m_filePath);
			if (!file.exists()) {
				recordHttpError(-1, "File not exists");
				break;
			}
			
			String fileName = m_filePath;
			// For example, "/sdcard/a/b.png" gives "b.png"; a path without "/" is used whole as
			// the file name.
			int index = m_filePath.lastIndexOf("/");
			if (-1 != index) {
				fileName = m_filePath.substring(index+1);
			}
			// Counters restart at zero each time the task is initialised.
			m_readBytes = 0;
			m_totalBytes = file.length();

			UUID uuid = UUID.randomUUID();
			// A random boundary makes a clash with the file's own bytes unlikely.
			String boundary = "---------" + uuid.toString();
			
			request.setHttpHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
			request.setHttpMethod("POST");
			
			String contentDisposition = "Content-Disposition: form-data;name=\"file\";filename=\"" + fileName + "\"\r\n";
			m_beginPart = ("--" + boundary + "\r\n"
					       + contentDisposition
					       + "Content-Type:application/octet-stream\r\n\r\n")
					       .getBytes();
			m_endPart = ("\r\n--" + boundary + "--\r\n").getBytes();
			
			// Content-Length must equal exactly what upload writes: for example, a 150-byte
			// opening part, a 50-byte closing part and a 1000-byte file give 1200.
			m_contentLength = m_beginPart.length + m_endPart.length + m_totalBytes;
			request.setHttpHeader("Content-Length", String.valueOf(m_contentLength));
			
			success = true;
		} while(false);
		return success;		
	}
	
	
	protected boolean upload(String filePath, JavaHttp javaHttp) {
		try {
			// 开始上传
			if (javaHttp.writeData(m_beginPart) ) {
				// try-with-resources closes the file even when a write or read throws.
				try (DataInputStream in = new DataInputStream(new FileInputStream(filePath))) {
					byte[] bufferOut = new byte[8196];
					int bytes = 0;
					while (-1 != (bytes = in.read(bufferOut))) {
						// Only the bytes returned by the last read are written, since the final
						// read usually fills less than the buffer.
						boolean succ = javaHttp.writeData(bufferOut, bytes);
						if (succ) {
							m_readBytes += bytes;
							caculProcess();
						} else {
							break;
						}
					}
				}
				
				// 上传结束
				if (javaHttp.writeData(m_endPart)) {
					javaHttp.endWriteData();
					return true;
				}
			}
			return false;
		} catch (FileNotFoundException e) {
			recordHttpError(e);
			return false;
		} catch (IOException e) {
			recordHttpError(e);
			return false;
		}
	}
	
	// 如果进度发生了变化，通知上层
	protected void caculProcess() {
		// Locks the task, like the callbacks, while comparing and updating the last reported
		// percentage.
		synchronized(this) {
			// For example, 2500 of 10000 bytes gives 25, so at most one message goes out per whole
			// percent.
			int process = (int)(m_readBytes*1.0/m_totalBytes*100);
			if (process != m_curProcess) {
				m_curProcess = process;
				getHandler().sendProgressMsg(this, m_readBytes, m_totalBytes);
			}
		}
	}


	@Override
	public void didCancel() {
		synchronized(this) {
			// Clearing both routes means a finish or progress message already queued reaches
			// neither the delegate nor native code.
			m_delegate = null;
			m_isForJni = false;
		}
	}

	
	@Override
	public void didTaskFinish() {
		synchronized(this) {
			if (m_isForJni) {
				// The native side gets the task id rather than the task, plus the recorded
				// response and error.
				didNativeComlection(m_taskId, m_response, m_error);
			} else {
				if (m_delegate != null) {
					m_delegate.didComlection(this, m_response, m_error);
				}
			}
		}
	}
	

	@Override
	public void didProgress(long curBytes, long totalBytes) {
		synchronized(this) {
			if (m_isForJni) {
				didNativeProgress(m_taskId, curBytes, totalBytes);
			} else {
				if (m_delegate != null) {
					m_delegate.didProgress(this, curBytes, totalBytes);
				}
			}
		}
	}
}
