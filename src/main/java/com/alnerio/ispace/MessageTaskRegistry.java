package com.alnerio.ispace;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Timeout tasks of the chat messages sent now, keyed by the server file id. schedule runs a task
 * on one shared timer after its getDelayMillis(); take removes it, so the send reply can cancel it.
 */
final class MessageTaskRegistry {
	private static final Timer timer = new Timer(true);
	private static final Map tasks = new HashMap();

	static synchronized void schedule(Integer key, TimeoutTask task) {
		tasks.put(key, task);
		timer.schedule(task, task.getDelayMillis());
	}

	/**
	 * Returns null when no task is registered under the key, e.g. after it already ran.
	 */
	static synchronized TimeoutTask take(int key) {
		return (TimeoutTask) tasks.remove(Integer.valueOf(key));
	}
}
