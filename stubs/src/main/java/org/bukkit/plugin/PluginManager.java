// Stands in for the Bukkit API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map.Entry;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	/**
	 * Handlers run even on cancelled events, since ignoreCancelled is never read; Bukkit skips
	 * those.
	 */
	private final List<Entry<Method, Listener>> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new SimpleEntry<>(m, listener));
			}
		}
		handlers.sort(Comparator.comparing(h -> h.getKey().getAnnotation(EventHandler.class).priority()));
	}

	public void callEvent(Event event) {
		for (Entry<Method, Listener> h : new ArrayList<>(handlers)) {
			if (h.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					h.getKey().invoke(h.getValue(), event);
				} catch (ReflectiveOperationException e) {
					// A handler exception propagates here, whereas Bukkit logs it and goes on to
					// later handlers.
					throw new RuntimeException(e.getCause());
				}
			}
		}
	}
}
