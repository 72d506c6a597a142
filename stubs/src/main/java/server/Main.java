// Stands in for a Minecraft server: it loads one plug-in jar and runs a console read from standard input.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Main {

	private static final CommandSender console = message -> System.out.println("[console] " + message);
	private static JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Main.class.getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.onEnable();
		ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
		thread.scheduleAtFixedRate(Bukkit.getScheduler()::tick, 50, 50, TimeUnit.MILLISECONDS);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" +");
			Thread.sleep(thread.submit(() -> run(words)).get());
		}
		thread.shutdownNow();
	}

	// Returns how many milliseconds to let pass before the next line.
	private static long run(String[] w) {
		try {
			switch (w[0]) {
			case "wait":
				return (long) (Double.parseDouble(w[1]) * 1000);
			case "join":
				// Joining fires no PlayerJoinEvent here, unlike a real server.
				Bukkit.getOnlinePlayers().add(new Player(w[1]));
				break;
			case "op":
				player(w[1]).setOp(true);
				break;
			case "quit":
				Player quitting = player(w[1]);
				Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(quitting));
				Bukkit.getOnlinePlayers().remove(quitting);
				break;
			case "hit":
				Player damager = player(w[1]);
				Entity target = find(w[2]);
				if (target == null) {
					target = new Entity();
				}
				double damage = Double.parseDouble(w[3]);
				Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(damager, target, damage));
				// Damage applies even if a handler cancels the event and ignores any damage a
				// handler changed, unlike a real server.
				if (target instanceof Player) {
					((Player) target).setHealth(Math.max(0, ((Player) target).getHealth() - damage));
				}
				break;
			case "fly":
				player(w[1]).setFlying(true);
				break;
			case "move":
				Player moving = player(w[1]);
				moving.teleport(new Location(0, Double.parseDouble(w[2]), 0));
				Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(moving));
				break;
			case "chat":
				// Even text without a leading slash fires the command event and runs as a command;
				// a real server treats it as chat.
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player(w[1]), String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
				Bukkit.getPluginManager().callEvent(event);
				if (!event.isCancelled()) {
					command(event.getPlayer(), event.getMessage());
				}
				break;
			default:
				if (!w[0].startsWith("/")) {
					throw new IllegalArgumentException("unknown line");
				}
				// Console commands fire no ServerCommandEvent here, unlike a real server.
				command(console, String.join(" ", w));
			}
		} catch (RuntimeException e) {
			System.out.println("cannot run '" + String.join(" ", w) + "': " + e.getMessage());
		}
		return 0;
	}

	private static void command(CommandSender sender, String message) {
		String[] w = message.substring(1).split(" ");
		PluginCommand command = plugin.getCommand(w[0]);
		if (command == null) {
			System.out.println("ran " + message);
		} else {
			command.execute(sender, w[0], Arrays.copyOfRange(w, 1, w.length));
		}
	}

	private static Player find(String name) {
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	private static Player player(String name) {
		Player p = find(name);
		if (p == null) {
			throw new IllegalArgumentException("no player named " + name);
		}
		return p;
	}
}
