/*
 * Carries task callbacks from the HttpSession worker thread to the thread whose Looper this
 * Handler was created on. The send methods pack the task, and for progress the byte counts, into a
 * message Bundle. handleMessage unpacks them and calls the task's didTaskFinish or didProgress on
 * that thread.
 */
package com.pelvotia.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class HttpSessionHandler extends Handler {

	// 任务完成
	public static final int HttpTaskFinish = 0x01;
	// 任务进度
	public static final int HttpTaskProgress = 0x02;



	public void sendFinishMsg(HttpTask task) {
		Message msg = new Message();
		msg.what = HttpTaskFinish;
		Bundle bundle = new Bundle();
		bundle.putSerializable("task", task);
		msg.setData(bundle);
		sendMessage(msg);
	}


	public void sendProgressMsg(HttpTask task, long curBytes, long totalBytes) {
		Message msg = new Message();
		msg.what = HttpTaskProgress;
		Bundle bundle = new Bundle();
		bundle.putLong("curBytes", curBytes);
		bundle.putLong("totalBytes", totalBytes);
		bundle.putSerializable("task", task);
		msg.setData(bundle);
		sendMessage(msg);
	}


	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.peekData();
		// Messages with no task, or with any other what value, are ignored.
		HttpTask task = (HttpTask)bundle.getSerializable("task");
		if (task != null) {
			if (HttpTaskFinish == msg.what) {
				task.didTaskFinish();
			} else if (HttpTaskProgress == msg.what){
				long curBytes = bundle.getLong("curBytes");
				long totalBytes = bundle.getLong("totalBytes");
				task.didProgress(curBytes, totalBytes);
			}
		}
	}

}
