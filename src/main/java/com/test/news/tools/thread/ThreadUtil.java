/*
 * Holds one static fixed pool of five worker threads: callables get back a Future, and runnables
 * are fire-and-forget.
 */
package com.test.news.tools.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtil {

	private static ExecutorService eService = Executors.newFixedThreadPool(5);
	
	private ThreadUtil(){}

	public static Future<String> run(Callable<String> call) {
		return eService.submit(call);
	}

	public static void run(Runnable run) {
		eService.execute(run);
	}
	
	/**
	 * shutdownNow interrupts running tasks, and the pool is never recreated, so later run calls
	 * are rejected.
	 */
	public static void shutdown() {
		if (eService != null) {
			eService.shutdownNow();
		}
	}
}
