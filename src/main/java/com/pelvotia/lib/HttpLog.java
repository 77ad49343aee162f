/*
 * Reports failed HTTP requests. log() skips responses with no error whose status is 200 or 206,
 * then builds a detailed multi-line message and a compact underscore-joined one. The detailed text
 * goes to each bug-report SDK from SDKCenter and to an optional date-named log file, and the
 * compact one goes to each game-analysis SDK as a custom event. The file handle is shared static
 * state: setEnableFileLog(true) must come before init(), and close() releases the handle so init()
 * can open it again.
 */
package com.pelvotia.lib;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class HttpLog {
	
	static public RandomAccessFile g_file = null;
	
	static public boolean g_enableFileLog = false;

	/**
	 * Opens the file in the app's external files directory only if it is not open yet, logging is
	 * enabled and external storage is mounted. Mode "rw" creates a missing file and keeps existing
	 * content, which writeToFile appends to.
	 */
	static public void init(Activity activity) {
		if (g_enableFileLog) {
			if (g_file == null) {
				try {
					if (isSdCardExist()) {
						File dir = activity.getExternalFilesDir(null);

						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						Calendar cal = Calendar.getInstance();
						String dateStr = formatter.format(cal.getTime());

						String fullFilePath = dir.getAbsolutePath();
						fullFilePath += "/" + dateStr + ".txt";

						g_file = new RandomAccessFile(fullFilePath, "rw");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	static public boolean setEnableFileLog(boolean enableLog) {
		g_enableFileLog = enableLog;
		return enableLog;
	}
	
	static public boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	static public void close() {
		if (g_file != null) {
			try {
				g_file.close();
				// Cleared only after a successful close, so a failed close leaves the handle set.
				g_file = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	static public void log(HttpRequest request, HttpResponse response, HttpError error) {
		// Nothing is reported while Connectivity reports no connection.
		if(Connectivity.isNetworkConnected()){
			int statusCode = 0;
			// When an error is present the response is not read and the status stays 0.
			if (error == null) {
				statusCode = response.getStatusCode();
				if (200 == statusCode || 206 == statusCode) {
					return;
				}
			}

			String[] netFlag = genNetFlag();
			String[] errorMsg = genErrorMsg(error, statusCode);

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			String dateStr = formatter.format(cal.getTime());
			String strLan = Locale.getDefault().getLanguage();

			String detailMsg = genDetailMsg(request, dateStr, strLan, errorMsg[0], errorMsg[1], netFlag[0]);
			String smallMsg = genSmallMsg(request, dateStr, strLan, errorMsg[0], errorMsg[1], netFlag[1]);

			uploadToBugReport(detailMsg);
			uploadToGameAnalysis(smallMsg);
			writeToFile(detailMsg);
		}
	}
	
	static protected void uploadToGameAnalysis(String smallMsg){
		HashMap<String, ISDK> allGame = SDKCenter.gameAnalysis();
		if (allGame != null) {
			HashMap<String, String> arg = new HashMap<String, String>();
			arg.put("android_http_log", smallMsg);

			Set<String> allKeys = allGame.keySet();
			Iterator<String> iterator = allKeys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Each entry is cast, so every value in the game-analysis map must be a
				// GameAnalysisSDK.
				GameAnalysisSDK ga = (GameAnalysisSDK) allGame.get(key);
				ga.traceCustomEvent("android_http_log", arg);
			}
		}
	}
	
	static protected void uploadToBugReport(String detailMsg){
		HashMap<String, ISDK> allBr = SDKCenter.bugReport();
		if (allBr != null) {
			Set<String> allKeys = allBr.keySet();
			Iterator<String> iterator = allKeys.iterator();

			// One exception carrying the detailed message is shared by every reporter.
			Exception exp = new Exception(detailMsg);
			
			while(iterator.hasNext()){
				String key = iterator.next();
				// Each entry is cast, so every value in the bug-report map must be a BugReportSDK.
				BugReportSDK br = (BugReportSDK)allBr.get(key);
				br.reportException(exp);
			}
		}
	}
	
	static protected void writeToFile(String detailMsg){
		if (g_file != null) {
			try {
				// Seeks to the end so each message follows the entries already in the file.
				g_file.seek(g_file.length());

				byte[] byteLog = detailMsg.getBytes("UTF-8");
				g_file.write(byteLog, 0, byteLog.length);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	static protected String[] genNetFlag(){
		String netType = "No network";
		String smallNetType = "N";
		if(Connectivity.isNetworkConnected()){
			if(Connectivity.isWifiConnected()){
				netType = "Wifi";
				smallNetType = "W";
			}else{
				// Any connected network that is not Wi-Fi is labelled as mobile.
				netType = "4G or 3G";
				smallNetType = "G";
			}
		}
		
		return new String[]{netType, smallNetType};
	}
	
	/**
	 * Returns the description, then the code, as strings. An exception gives its class name with
	 * code -1, and an error without one gives its own description and code. No error gives an
	 * empty description and the HTTP status, e.g. a 404 yields "" and "404".
	 */
	static protected String[] genErrorMsg(HttpError error, int statusCode){
		String errorDescriptions = "";
		int errorCode = -1;

		if (error != null) {
			Exception exception = error.getException();
			if (exception != null) {
				errorDescriptions = exception.getClass().getName();
			} else {
				errorDescriptions = error.getDescription();
				errorCode = error.getCode();
			}
		} else {
			errorCode = statusCode;
		}
		
		return new String[]{errorDescriptions, String.valueOf(errorCode)};
	}
	
	static protected String genDetailMsg(HttpRequest request, String dateStr, String strLan, String error, String errorCode, String netType){
		byte[] body = request.getHttpBody();
		// The query and the body may carry passwords, tokens or personal data, so the log keeps
		// the URL without its query and only the body's size.
		String url = request.getURL().split("\\?")[0];
		String method = request.getHttpMethod();

		String strBody = "";
		if (body != null) {
			strBody = body.length + " bytes";
		}

		StringBuffer sb = new StringBuffer();
		sb.append(dateStr + ":\n");
		sb.append("Url:" + url + "\n");
		sb.append("Method:" + method + "\n");
		sb.append("HttpBody:" + strBody + "\n");
		sb.append("Error:" + error + "\n");
		sb.append("ErrorCode:" + errorCode + "\n");
		sb.append("NetType:" + netType + "\n");
		sb.append("Lan:" + strLan + "\n");

		return sb.toString();
	}
	
	static protected String genSmallMsg(HttpRequest request, String dateStr, String strLan, String error, String errorCode, String smallNetType){
		// Fields are joined by "_" in this order: date, host, port, network letter, error, code,
		// language. The full URL is parsed, but only its host and port are kept.
		String url = request.getURL();
		HttpURL objUrl = new HttpURL();
		objUrl.parse(url);

		StringBuffer trackArgs = new StringBuffer();
		trackArgs.append(dateStr + "_");
		trackArgs.append(objUrl.getHost() + "_");
		trackArgs.append(objUrl.getPort() + "_");
		trackArgs.append(smallNetType + "_");
		trackArgs.append(error + "_");
		trackArgs.append(errorCode + "_");
		trackArgs.append(strLan);

		return trackArgs.toString();
	}
}
