package com.pelvotia.lib;

import android.util.SparseArray;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * A single worker thread that runs queued tasks one at a time, in FIFO order. m_lock guards the
 * queue and the id map, and the worker waits on it for the next task.
 */
public class HttpSession extends Thread {

	private static HttpSession s_instance;
	private Object m_lock = null;
	private HttpSessionHandler m_hander = null;

	protected Queue<HttpTask> m_taskQueue = new LinkedList<HttpTask>();
	protected SparseArray<HttpTask> m_mapTask = new SparseArray<HttpTask>();		// 撤销所用
	protected int m_taskId;


	private HttpSession() {
		m_lock = new Object();
		m_taskId = 0;
	}

	/**
	 * Not synchronized; the first calls should come from one thread.
	 */
	public static HttpSession getInstance() {
		if (s_instance == null) {
			s_instance = new HttpSession();
		}
		return s_instance;
	}


	// 初始化HttpSession
	public void init() {
		// Starts the thread only once. executeTask before init gives tasks a null handler.
		if (m_hander == null) {
			m_hander = new HttpSessionHandler();
			this.start();
		}
	}

	// 执行HTTP任务
	public void executeTask(HttpTask task) {
		task.setHandler(m_hander);
		pushTask(task);
	}


	// 取消任务
	public void cancelTask(int taskId) {
		synchronized(m_lock) {
			HttpTask task = m_mapTask.get(taskId);
			m_mapTask.remove(taskId);
			Iterator<HttpTask> iterator = m_taskQueue.iterator();
			while(iterator.hasNext()) {
				HttpTask nextTask = iterator.next();
				// Compared by identity. A null task matches nothing in the queue.
				if (nextTask == task) {
					m_taskQueue.remove(nextTask);
					break;
				}
			}
			if (task != null) {
				task.didCancel();
				task.getJavaHttp().disconnect();
			}
		}
	}

	public void cancelTask(HttpTask task) {
		synchronized(m_lock) {
			m_mapTask.remove(task.getTaskId());
			Iterator<HttpTask> iterator = m_taskQueue.iterator();
			while(iterator.hasNext()) {
				HttpTask nextTask = iterator.next();
				if (nextTask == task) {
					m_taskQueue.remove(nextTask);
					break;
				}
			}
			task.didCancel();
			task.getJavaHttp().disconnect();
		}
	}



	public HttpSessionHandler getHandler() {
		return m_hander;
	}


	@Override
	public void run() {
		try {
			// The task stays at the head while it runs, so a cancel during perform removes it from
			// the map. The pop is skipped then, since cancel already took it off the queue.
			while(true) {
				HttpTask task = frontTask();
				if (task == null) {
					synchronized (m_lock) {
						// The wake-up only comes when the queue goes from empty to one task, in
						// pushTask, so the queue is looked at again under the same lock.
						if (m_taskQueue.isEmpty()) {
							m_lock.wait();
						}
					}
					continue;
				}
				task.perform();
				boolean hasTask = hasTask(task);
				if (hasTask) {
					popTask();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}


	protected HttpTask frontTask() {
		synchronized (m_lock) {
			HttpTask task = null;
			if(!m_taskQueue.isEmpty()) {
				task = m_taskQueue.peek();
				task.setIsPerform(true);
			}
			return task;
		}
	}


	protected void popTask() {
		synchronized (m_lock) {
			if(!m_taskQueue.isEmpty()) {
				HttpTask task = m_taskQueue.poll();
				int taskId = task.getTaskId();
				m_mapTask.remove(taskId);
			}
		}
	}


	protected void pushTask(HttpTask task) {
		synchronized (m_lock) {
			// Ids rise from 0 with no reuse.
			task.setTaskId(m_taskId);
			m_taskQueue.add(task);
			m_mapTask.put(m_taskId, task);
			m_taskId += 1;
			if (m_taskQueue.size() == 1) {
				m_lock.notify();
			}
		}
	}


	public boolean hasTask(HttpTask task) {
		synchronized (m_lock) {
			return (m_mapTask.get(task.getTaskId()) != null);
		}
	}
}
