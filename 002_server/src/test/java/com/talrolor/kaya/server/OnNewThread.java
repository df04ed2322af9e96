package com.talrolor.kaya.server;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs test work on a thread of its own, since server contexts are kept per thread.
 */
public class OnNewThread {

	/**
	 * Blocks until the work ends. The new thread starts with no thread-local server context, so
	 * tests do not share one.
	 */
	public static <T> T run(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<T>(work);
		new Thread(task).start();
		try {
			return task.get();
		} catch (ExecutionException e) {
			// Rethrow the cause so a failed assertion (an Error) or the original exception reaches
			// the test, not an ExecutionException.
			if (e.getCause() instanceof Error) {
				throw (Error)e.getCause();
			}
			throw (Exception)e.getCause();
		}
	}
}
