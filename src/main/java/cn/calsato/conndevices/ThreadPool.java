package cn.calsato.conndevices;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one worker thread that runs print jobs and port openings. Jobs run one after another in the
 * order they were added, so two receipts sent to the same printer never interleave.
 */
public class ThreadPool {

    private static ThreadPool instance;
    private final ExecutorService executor;

    private ThreadPool() {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "print-pool");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * Returns the shared pool; after stopThreadPool a new one is made.
     */
    public static synchronized ThreadPool getInstantiation() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void addTask(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Drops the jobs not started yet and interrupts the running one.
     */
    public void stopThreadPool() {
        synchronized (ThreadPool.class) {
            if (instance == this) {
                instance = null;
            }
        }
        executor.shutdownNow();
    }
}
