/*
 * Buffers chapter download tasks and hands them to one background thread, newest first. enqueue
 * keeps at most three pending tasks, dropping the oldest and any earlier task with the same
 * resource id. executeAll drains the buffer into a single-thread executor, which runs the tasks
 * one after another.
 */
package com.evronia.readfree.download;

import com.evronia.readfree.download.wrapper.ChapterDownloadTask;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work queue for download tasks.
 * Single thread operation.
 *
 * @see java.util.LinkedList
 */
public class DownloadQueue {

    private static DownloadQueue instance;

    private ExecutorService executor;

    private LinkedList<ChapterDownloadTask> queue;

    public static DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }

    private DownloadQueue() {
        executor = Executors.newSingleThreadExecutor();
        queue = new LinkedList<ChapterDownloadTask>();
    }

    public void enqueue(ChapterDownloadTask task) {
        if (task != null) {
            int count = queue.size();
            // Example: pending A,B,C with A newest. Enqueuing D drops C. If D has B's resource id,
            // B is dropped as well, leaving D,A.
            if (count >= 3) {
                queue.removeLast();
            }
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).getResId() == task.getResId()) {
                    queue.remove(i);
                    break;
                }
            }
            // The newest task goes to the head, so executeAll submits it first.
            queue.addFirst(task);
        }
    }

    public void executeAll() {
        while (queue.size() > 0) {
            // removeFirst empties the buffer as it submits, so each buffered task is submitted
            // once. The executor's own queue holds tasks until the thread is free.
            executor.execute(queue.removeFirst());
        }
    }

	public void clear() {
		// Drops only tasks not yet submitted. Tasks already handed to the executor still run.
		queue.clear();
	}

}
