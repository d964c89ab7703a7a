/*
 * Demo entry point that submits fifty tasks, each printing one line, to a ThreadPool built with
 * three threads, pausing a second before the first, then calls waitFinish before closePool.
 */
package com.zenroro.lib.framework.util;

public class ThreadPoolTest {
    public static void main(String[] args) throws InterruptedException {
        // 创建3个线程的线程池
        ThreadPool threadPool = new ThreadPool(3);
        Thread.sleep(1000);
        for (int i = 0; i < 50; i++) {
            Runnable task = createTask(i);

            threadPool.execute(task);
        }
        // 所有的任务已经交给线程池执行,当前线程等待线程池结束
        threadPool.waitFinish();
        // 线程池使命完成,关闭线程池
        threadPool.closePool();
    }

    private static Runnable createTask(final int taskID) {
        return new Runnable() {
            @Override
            public void run() {
                System.out.println("Hello world");
            }
        };
    }
}
