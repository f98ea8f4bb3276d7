// Stand-in for Minecraft's class_4093 (ReentrantThreadExecutor): not Minecraft's code. Tasks handed in
// run on the owning thread, in order, when it calls runTasks; on that thread they run at once.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class class_4093 implements Executor {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile Thread thread = Thread.currentThread();

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }
}
