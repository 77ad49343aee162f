/*
 * Downloads a URL to a file and can resume. Bytes go into a sidecar file named after the target
 * plus ".download", and each write also stores a 20-byte tail holding a marker, the expected total
 * and the count written so far. perform() first checks that sidecar with isMidFile(), which loads
 * the two counters, then requests the remaining range with a GET Range header.
 * adjustFilesizeFromResponse() reconciles the server's size, readData() writes chunks, and
 * endDownload() trims the tail and renames the sidecar to the target. If the response query fails
 * and an untried candidate host is available, the whole sequence repeats against that host.
 * Progress and completion go to native callbacks or a Delegate under the task's lock.
 */
package com.pelvotia.lib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class HttpDownloadTask extends HttpTask {

	private static final long serialVersionUID = 1L;
	/**
	 * Marker that begins every tail. getTotalBytes and getWritedBytes read at fixed offsets 4 and
	 * 12, so its length must stay 4.
	 */
	protected static byte[] VerifyCode = {'b', 'o','y','i'}; // 4
	/**
	 * Tail size is the marker plus two big-endian longs: 4 + 8 + 8 = 20 bytes.
	 */
	protected static int FileTailLength = 8 + 8 + VerifyCode.length;

	protected Delegate m_delegate;

	protected String m_filePath = "";
	
	protected String m_fileName = "";

	protected String m_midFileName = "";

	protected String m_midFilePath = "";

	protected long m_totalBytes = 0;

	/**
	 * Payload bytes in the sidecar so far. It is also the next write offset and the start of the
	 * Range request.
	 */
	protected long m_writedBytes = 0;

	/**
	 * Last whole percent reported, so progress messages go out only when it changes.
	 */
	protected int m_curProcess = 0;

	/**
	 * Set once the names are derived, so the appending assignments in initNamesAndPaths run only
	 * once even when perform() repeats for a candidate.
	 */
	protected boolean m_isPathInit = false;

	/**
	 * Opened lazily by readData() and closed at the end of perform().
	 */
	protected RandomAccessFile m_midFile = null;

	/**
	 * Builds a task whose callbacks go to the static native methods instead of a Delegate.
	 */
	public static HttpDownloadTask createForJni(String savePath) {
		HttpDownloadTask task = new HttpDownloadTask();
		task.setSavePath(savePath);
		task.setIsForJni(true);
		
		return task;
	}
	
	public String getSavePath(){
		return m_filePath;
	}
	
	public void setSavePath(String path){
		m_filePath = path;
	}
	
	public String getFileName(){
		return m_fileName;
	}

	public void setDelegate(Delegate delegate) {
		m_delegate = delegate;
	}

	@Override
	public void perform() {
		// Reset on each pass, including passes started by performCandidate(), so only a failure in
		// this pass triggers another retry.
		m_usingCandidate = false;
		if (initNamesAndPaths()) {

			// Runs isMidFile(), so m_writedBytes holds the resume offset before the Range header
			// is built.
			clearInterferenceFile();

			JavaHttp javaHttp = this.getJavaHttp();

			HttpRequest request = getRequest();
			request.setHttpMethod("GET");
			// A fresh download asks for "bytes=0-", while a valid sidecar holding 1000 bytes asks
			// for "bytes=1000-".
			request.setHttpHeader("Range", "bytes=" + m_writedBytes + "-");

			if (javaHttp.startRequest()) {
				if (javaHttp.queryResponse()) {
					if (adjustFilesizeFromResponse()) {
						readData(javaHttp);
					}
				} else {
					String candidate = m_request.currentCandidate();
					if (null != m_error && null != candidate && !candidate.isEmpty()) {
						String url = m_request.getCurrentURL();
						if (url == null) {
							url = m_request.getURL();
						}
						
						String httpHeader = "http://"; 
						if (url.indexOf("https://") == 0) {
							httpHeader = "https://";
						}

						// If the candidate sits right after the scheme, the current URL already
						// uses it and no retry follows. A URL that lacks it (index -1) counts as
						// not yet tried.
						if (httpHeader.length() != url.indexOf(candidate)) {
							m_usingCandidate = true;
						}
					}
				}
			}

			javaHttp.disconnect();
		}

		// The error may happened when read data exception
		try {
			if (m_midFile != null) {
				m_midFile.close();
			}
		} catch (IOException e) {
			recordHttpError(e);
		}
		
		// Either starts the next candidate pass or reports completion, so the finish message is
		// sent only once retries stop.
		if (m_usingCandidate) {
			performCandidate();
		} else {
			getHandler().sendFinishMsg(this);
		}
	}

	protected void performCandidate() {
		String candidate = m_request.currentCandidate();
		String url = m_request.getURL();

		String httpHeader = "http://"; 
		if (url.indexOf("https://") == 0) {
			httpHeader = "https://";
		}
		
		int firstPos = url.indexOf("/", httpHeader.length());

		String candidateUrl = httpHeader + candidate;
		if (-1 != firstPos) {
			candidateUrl = candidateUrl + url.substring(firstPos);
		}

		m_request.setCurrentURL(candidateUrl);
		// Clears the failure so the next pass does not start with the previous error.
		m_error = null;
		m_request.nextCandidate();

		perform();
	}

	public void readData(JavaHttp javaHttp) {
		// Holds one chunk plus room for the tail, which appendTail writes right after the data.
		byte[] buffer = new byte[FileTailLength + 8192];
		int readSize;

		while ((readSize = javaHttp.readData(buffer, 8192)) > 0) {
			try {
				if (m_midFile == null) {
					m_midFile = new RandomAccessFile(m_midFilePath, "rw");
				}

				// Seeking to the old count overwrites the previous tail, so the file stays payload
				// followed by one tail. E.g. after an 8192-byte chunk the file is 8212 bytes long,
				// and the next chunk starts at offset 8192.
				m_midFile.seek(m_writedBytes);
				// Updated before appendTail, so the stored count already includes this chunk and
				// equals the file length minus 20, as isMidFile expects.
				m_writedBytes = m_writedBytes + readSize;

				appendTail(buffer, readSize);
				m_midFile.write(buffer, 0, FileTailLength + readSize);

				caculProcess();
			} catch (FileNotFoundException e) {
				recordHttpError(e);
				return;
			} catch (IOException e) {
				recordHttpError(e);
				return;
			}
		}

		// Reached when the read returns 0 or less. endDownload decides whether that was the end of
		// the data or a cut connection.
		endDownload();
	}

	/**
	 * Returns false only for a null path. E.g. "a\\b\\c.zip" becomes "a/b/c.zip" with name "c.zip"
	 * and sidecar "a/b/c.zip.download". A path with no slash leaves the name empty.
	 */
	protected boolean initNamesAndPaths() {
		boolean b = true;

		if (m_filePath == null) {
			recordHttpError(-1, "File path is null");
			b = false;
		} else {
			if (m_isPathInit) {
				return b;
			}

			// Overwrites m_filePath, so getSavePath() returns the forward-slash form afterward.
			m_filePath = m_filePath.replace("\\", "/");
			int index = m_filePath.lastIndexOf("/");
			if (-1 != index) {
				m_fileName = m_filePath.substring(index + 1);
			}

			m_midFileName += m_fileName + ".download";
			m_midFilePath += m_filePath + ".download";
			
			m_isPathInit = true;
		}

		return b;
	}

	/**
	 * Deletes any existing target file, then keeps the sidecar only if isMidFile accepts it, which
	 * also loads the resume counters.
	 */
	protected void clearInterferenceFile() {
		if (m_filePath != null) {
			File file = new File(m_filePath);
			if (file.exists()) {
				file.delete();
			}

			boolean isMidFile = isMidFile(m_midFilePath);
			if (!isMidFile) {
				File midFile = new File(m_midFilePath);
				if (midFile.exists()) {
					midFile.delete();
				}
			}
		}
	}

	/**
	 * File format: The original contents of file + verify code + total bytes +
	 * writed bytes
	 * 
	 * @param path
	 */
	protected boolean isMidFile(String path) {
		// The file is accepted only if it holds at least one tail, the tail starts with the
		// marker, and the stored count is below the total and equals the length minus 20. E.g.
		// length 1020 with total 5000 and count 1000 passes, but a count of 5000, finished and not
		// yet renamed, fails.
		boolean bIsMidFile = false;
		
		try (RandomAccessFile midFile = new RandomAccessFile(path, "r")) {
			long len = midFile.length();
			
			bIsMidFile = len >= FileTailLength;
			if (bIsMidFile) {
				midFile.seek(len - FileTailLength);
				
				byte[] tailCtn = new byte[FileTailLength];
				midFile.read(tailCtn);
				
				bIsMidFile = hasVerifyCode(tailCtn);
				if (bIsMidFile) {
					m_totalBytes = getTotalBytes(tailCtn);
					m_writedBytes = getWritedBytes(tailCtn);
					
					bIsMidFile = m_writedBytes < m_totalBytes;
					if (bIsMidFile) {
						bIsMidFile = m_writedBytes == len - FileTailLength;
					}
				}
			}
			
			// A rejected file resets both counters so the request starts at byte 0. A missing file
			// throws before this point and leaves them unchanged.
			if (!bIsMidFile) {
				m_totalBytes = 0;
				m_writedBytes = 0;
			}
		} catch (FileNotFoundException e) {
			bIsMidFile = false;
		} catch (IOException e) {
			bIsMidFile = false;
		}

		return bIsMidFile;
	}

	protected boolean hasVerifyCode(byte[] tailCtn) {
		// ByteBuffer.equals compares the remaining bytes, here the first four of the tail against
		// the marker.
		ByteBuffer tailVerifyCode = ByteBuffer.wrap(tailCtn, 0, VerifyCode.length);
		ByteBuffer rawTailVerifyCode = ByteBuffer.wrap(VerifyCode);
		
		return tailVerifyCode.equals(rawTailVerifyCode);
	}

	protected long getTotalBytes(byte[] tailCtn) {
		// ByteBuffer is big-endian by default, matching the putLong calls in appendTail.
		ByteBuffer totalBytes = ByteBuffer.wrap(tailCtn, 4, 8);
		return totalBytes.getLong();
	}

	protected long getWritedBytes(byte[] tailCtn) {
		ByteBuffer writedBytes = ByteBuffer.wrap(tailCtn, 12, 8);
		return writedBytes.getLong();
	}

	/**
	 * startPos is the chunk length, so the tail lands right after the data in the same buffer.
	 */
	protected void appendTail(byte[] buffer, int startPos) {
		System.arraycopy(VerifyCode, 0, buffer, startPos, VerifyCode.length);
		
		ByteBuffer totalBytes = ByteBuffer.allocate(8);
		totalBytes.putLong(m_totalBytes);
		System.arraycopy(totalBytes.array(), 0, buffer, startPos + VerifyCode.length, 8);

		ByteBuffer writedBytes = ByteBuffer.allocate(8);
		writedBytes.putLong(m_writedBytes);
		System.arraycopy(writedBytes.array(), 0, buffer, startPos + VerifyCode.length + 8, 8);
	}

	/**
	 * Returns true for a 200 or 206 with a usable size. Otherwise it records an error and returns
	 * false, and perform() skips reading.
	 */
	protected boolean adjustFilesizeFromResponse() {
		boolean b = false;
		HttpResponse response;
		response = getResponse();

		int status = response.getStatusCode();
		if (status == 200 || status == 206) {
			long totalBytes = 0;
			
			if (status == 206) {
				String contentRange = response.getHttpHeader("Content-Range");
				if (contentRange == null) {
					recordHttpError(-1, "Content-Range is null");
					return b;
				} else {
					// Takes the total after "/" in a header such as "bytes 0-99/1000"; an unknown
					// total "*" is an error like a missing one.
					String[] list = contentRange.split("/");
					if (list.length != 2 || list[1].equals("*")) {
						recordHttpError(-1, "Content-Range is null");
						return b;
					} else {
						totalBytes = Long.parseLong(list[1]);
					}
				}
			} else {
				String contentLength = response.getHttpHeader("Content-Length");
				if (contentLength == null || contentLength.equals("")) {
					recordHttpError(-1, "Content-Length is null");
					return b;
				} else {
					totalBytes = Long.parseLong(contentLength);
				}
			}

			// A changed total means the partial data belongs to another file, and a 200 carries the
			// whole file, so the sidecar is deleted and the download restarts at 0. A 206 of a
			// changed file starts at the old offset: that attempt fails, the next one starts at 0.
			if (totalBytes != m_totalBytes || status == 200) {
				File midFile = new File(m_midFilePath);
				if (midFile.exists()) {
					m_writedBytes = 0;
					midFile.delete();
					if (status == 206) {
						recordHttpError(-1, "File changed");
						return b;
					}
				}

				m_totalBytes = totalBytes;
			}
			
			// Reports the resumed progress before any new bytes arrive.
			caculProcess();
			b = true;
		} else {
			// 416 is the range-not-satisfiable status; the sidecar is deleted and the error
			// recorded.
			if (status == 416) {
				File midFile = new File(m_midFilePath);
				if (midFile.exists()) {
					midFile.delete();
				}
			}

			recordHttpError(status, response.getDescription());
		}
		
		return b;
	}

	protected void endDownload() {
		try {
			// setLength cuts off the trailing tail so only the payload remains before the rename.
			// A count short of the total when the stream ends is recorded as a server disconnect.
			if (m_writedBytes == m_totalBytes) {
				if (m_midFile != null) {
					m_midFile.setLength(m_totalBytes);
					m_midFile.close();
				}
				
				File file = new File(m_midFilePath);
				if(!file.renameTo(new File(m_filePath))){
					recordHttpError(-1, "File rename failed");			
				}
			} else {
				recordHttpError(-1, "Server disconnect");
			}
		} catch (IOException e) {
			recordHttpError(e);
		}

	}

	protected void caculProcess() {
		synchronized (this) {
			// The percent is truncated: 512 of 2048 bytes gives 25. With both counts 0, 0.0/0 is
			// NaN and casts to 0.
			int process = (int) ((1.0 * m_writedBytes / m_totalBytes) * 100);
			if (process != m_curProcess) {
				m_curProcess = process;
				getHandler().sendProgressMsg(this, m_writedBytes, m_totalBytes);
			}
		}
	}

	@Override
	public void didCancel() {
		// Holds the same lock as the callbacks, so any callback that enters after this returns
		// finds neither target and does nothing.
		synchronized (this) {
			m_delegate = null;
			m_isForJni = false;
		}
	}

	@Override
	public void didTaskFinish() {
		synchronized (this) {
			// The native path takes priority over a Delegate; with neither set, nothing is
			// reported.
			if (m_isForJni) {
				didNativeComlection(m_taskId, m_response, m_error);
			} else if (m_delegate != null) {
				m_delegate.didComlection(this, m_response, m_error);
			}
		}
	}
	
	@Override
	public void didProgress(long curBytes, long totalBytes) {
		synchronized (this) {
			if (m_isForJni) {
				didNativeProgress(m_taskId, curBytes, totalBytes);
			} else if (m_delegate != null) {
				m_delegate.didProgress(this, curBytes, totalBytes);
			}
		}
	}
	
	public interface Delegate {

		public void didComlection(HttpDownloadTask task, HttpResponse response, HttpError error);

		public void didProgress(HttpDownloadTask task, long curBytes, long totalBytes);
	}
	
	static protected native void didNativeComlection(int taskId, HttpResponse response, HttpError error);
	
	static protected native void didNativeProgress(int taskId, long curBytes, long totalBytes);

}
