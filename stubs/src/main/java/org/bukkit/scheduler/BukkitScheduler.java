// Stand-in for Bukkit's scheduler: only callSyncMethod; the stand-in Server runs its tasks on its main thread.
package org.bukkit.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
    private final BlockingQueue<FutureTask<?>> tasks = new LinkedBlockingQueue<FutureTask<?>>();

    public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task)
    {
        FutureTask<T> future = new FutureTask<T>(task);
        // The task runs only while Server.chat waits, while Bukkit runs it next tick.
        tasks.add(future);
        return future;
    }

    // on the main thread: runs the tasks handed in until the other thread has ended
    public void runTasksUntilEnd(Thread other) throws InterruptedException
    {
        while (other.isAlive() || !tasks.isEmpty())
        {
            FutureTask<?> task = tasks.poll(10, TimeUnit.MILLISECONDS);
            if (task != null)
            {
                task.run();
            }
        }
    }
}
