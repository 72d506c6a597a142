/*
 * Plugin entry point: on enable it stores itself for getInstance, saves the default config if
 * absent, caches the colour-translated prefix, and registers the fightlog command and the
 * PlayerEvents listener.
 */
package fr.ralreNor.her3sy;

import fr.ralreNor.her3sy.events.PlayerEvents;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {
	
	private static main instance;
	public String prefix;
	
	public static main getInstance() {
		return instance;
	}
	
	@Override
	public void onEnable() {
		instance = this;
		saveDefaultConfig();
		prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"));
		getCommand("fightlog").setExecutor(new MainCommand());
		Bukkit.getPluginManager().registerEvents(new PlayerEvents(), this);
	}
}
