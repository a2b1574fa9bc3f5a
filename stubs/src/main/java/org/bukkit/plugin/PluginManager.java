// Stand-in for Bukkit's PluginManager: holds the @EventHandler methods of registered listeners and calls them.
package org.bukkit.plugin;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
    private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
    private final PrintStream log;

    public PluginManager(PrintStream log)
    {
        this.log = log;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin)
    {
        for (Method method : listener.getClass().getMethods())
        {
            if (method.isAnnotationPresent(EventHandler.class))
            {
                handlers.put(method, listener);
            }
        }
    }

    // as Bukkit does, a handler's exception is printed and the other handlers still run
    public void callEvent(Object event)
    {
        // Handlers run in registration order here, whereas Bukkit orders them by EventPriority and
        // skips ignoreCancelled handlers once the event is cancelled.
        for (Map.Entry<Method, Listener> handler : handlers.entrySet())
        {
            if (handler.getKey().getParameterTypes()[0].isInstance(event))
            {
                try
                {
                    handler.getKey().invoke(handler.getValue(), event);
                }
                catch (InvocationTargetException e)
                {
                    log.println("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.getValue().getClass().getName());
                    e.getCause().printStackTrace(log);
                }
                catch (IllegalAccessException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
