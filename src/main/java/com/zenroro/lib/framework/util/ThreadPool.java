/*
 * Wraps a fixed-size executor with a counter guarded by lock. execute raises the counter before
 * handing the task over. The wrapper lowers it and wakes waiters once the task ends, even if the
 * task throws. waitFinish waits on the same lock until the counter reaches zero.
 */
package com.zenroro.lib.framework.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 固定线程数的线程池：execute 提交任务，waitFinish 等待已提交的任务全部执行完，closePool 关闭线程池
 */
public class ThreadPool {
	private final ExecutorService executor;
	private final Object lock = new Object();
	// 已提交但尚未执行完的任务数
	private int pending = 0;

	public ThreadPool(int poolSize) {
		executor = Executors.newFixedThreadPool(poolSize);
	}

	public void execute(final Runnable task) {
		synchronized (lock) {
			// Counting before the task is submitted means that a waitFinish starting right after
			// execute already sees the task.
			pending++;
		}
		try {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						synchronized (lock) {
							pending--;
							lock.notifyAll();
						}
					}
				}
			});
		} catch (RejectedExecutionException e) {
			// A rejected task, for example one submitted after closePool, never runs. Its count is
			// taken back here before the exception is rethrown, so waitFinish cannot hang on it.
			synchronized (lock) {
				pending--;
				lock.notifyAll();
			}
			throw e;
		}
	}

	/**
	 * 阻塞到所有已提交的任务执行完毕
	 */
	public void waitFinish() throws InterruptedException {
		synchronized (lock) {
			while (pending > 0) {
				lock.wait();
			}
		}
	}

	/**
	 * 关闭线程池，不再接受新任务，工作线程随之结束
	 */
	public void closePool() {
		executor.shutdown();
	}
}
