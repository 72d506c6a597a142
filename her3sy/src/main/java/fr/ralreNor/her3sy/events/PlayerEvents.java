/*
 * Tracks combat tags between players and blocks configured commands while a player is tagged or
 * standing over air. A hit between two players schedules one 300-tick task whose id both players
 * share in fightTask, and it stamps the hit time in fightLog, which MainCommand reads for its
 * countdown. Quitting while tagged kills the player and may broadcast a message, while death or
 * the task's own run clears the tag. Move events keep fallLog current, and the command
 * preprocessor checks fightTask and fallLog against two config blacklists.
 */
package fr.ralreNor.her3sy.events;

import fr.ralreNor.her3sy.main;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class PlayerEvents implements Listener {
	
	/**
	 * Maps each player to the id of the task that will end their tag; two opponents hold the same
	 * id until one of them is tagged again by someone else.
	 */
	public static Map<Player, Integer> fightTask = new HashMap<Player, Integer>();
	/**
	 * Maps each player to System.currentTimeMillis() of their latest qualifying hit. Entries are
	 * cleared only on quit, so one can outlive its tag.
	 */
	public static Map<Player, Long> fightLog = new HashMap<Player, Long>();
	/**
	 * Maps each player to whether the block under them was air at their last move.
	 */
	public static Map<Player, Boolean> fallLog = new HashMap<Player, Boolean>();
	
	
	/**
	 * A player counts as tagged only while they hold a pending task id; fightLog timestamps are
	 * not consulted.
	 */
	public static Boolean inFight(Player player) {
		
		return fightTask.containsKey(player);
		
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerCombat(EntityDamageByEntityEvent e) {
		
		// Only hits with positive final damage between two players tag them. HIGHEST priority runs
		// this after lower-priority listeners have had their chance to change the damage.
		if(e.getFinalDamage() > 0 && (e.getDamager()instanceof Player && e.getEntity() instanceof Player)) {
	
			Player damager = (Player) e.getDamager();
			Player target = (Player) e.getEntity();
			
			// If already tagged by the same pair, the old task is cancelled so the 15 s timer restarts
			// instead of ending early; a task shared with another opponent ends that one's combat.
			if(!inFight(damager)) {
			damager.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("Messages.EnteringCombatPhase.Ligne1")));
			damager.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("Messages.EnteringCombatPhase.Ligne2")));
			}else if(fightTask.get(damager).equals(fightTask.get(target))) {
				
				Bukkit.getScheduler().cancelTask(fightTask.get(damager));
				
			}
			
			if(!inFight(target)) {
			target.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("Messages.EnteringCombatPhase.Ligne1")));
			target.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("Messages.EnteringCombatPhase.Ligne2")));
			}else if(fightTask.get(target).equals(fightTask.get(damager))) {
				
				Bukkit.getScheduler().cancelTask(fightTask.get(target));
				
			}
			
			
			
	
		// 300 ticks is 15 s at the normal 20 ticks per second, which matches the 15000 ms window
		// that MainCommand counts down.
		BukkitTask task = new BukkitRunnable() {
			

			// A player whose entry holds a newer task id when this one fires keeps that tag and
			// gets no leaving message.
			@Override
			public void run() {
	
			
				// Only a player whose entry still holds this task's id leaves combat here.
				if(fightTask.remove(damager, getTaskId())) {
				damager.sendMessage( main.getInstance().prefix + 
				ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("Messages.LeavingCombatPhase"))); 
				}
				if(fightTask.remove(target, getTaskId())) {
				target.sendMessage(main.getInstance().prefix + 
				ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("Messages.LeavingCombatPhase"))); 
				}
	
				

			}
			

			
		}.runTaskLater(main.getInstance(), 300L);
	
		
		// Both timestamps and ids are written after scheduling and overwrite any earlier tag, so
		// each hit restarts both players' window from now.
		fightLog.put(target, System.currentTimeMillis());
		fightLog.put(damager, System.currentTimeMillis());
		fightTask.put(damager, task.getTaskId());
		fightTask.put(target, task.getTaskId());
		
		
	
	}
		
		
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		
	
		
		Player p = event.getPlayer();
		
		if(inFight(p)) {
			
			// Removed before the kill so the death handler finds no task to cancel. A task shared
			// with an opponent still in combat is left to end their combat.
			if(Collections.frequency(fightTask.values(), fightTask.get(p)) == 1) {
			Bukkit.getScheduler().cancelTask(fightTask.get(p));
			}
			fightTask.remove(p);
			// Leaving while tagged kills the player.
			p.setHealth(0.0);
			
			if(main.getInstance().getConfig().getBoolean("Messages.SendBroadcast")) {
				
				// The broadcast runs only when SendBroadcast is true, with %player% replaced by
				// the quitter's name.
				Bukkit.broadcastMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("Messages.Broadcast").replace("%player%", p.getName())));
				
			}
		}
		// Runs for every quit, tagged or not, so neither map keeps the departed Player object.
		fightLog.remove(p);
		fallLog.remove(p);
	
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		
		if(!(event.getEntity() instanceof Player)) {
			
			return;
			
		}
		
		Player p = event.getEntity();
		
		// Death ends combat for the dead player; the task is cancelled unless an opponent still
		// holds it.
		if(fightTask.containsKey(p)) {
			
			
			// Counts how many players hold this id. A count of 1 means the opponent has already
			// left or been tagged again elsewhere, so no one else needs the task; a count of 2
			// means the opponent's tag still depends on it.
			if(Collections.frequency(fightTask.values(), fightTask.get(p)) == 1) {
			Bukkit.getScheduler().cancelTask(fightTask.get(p));
			}
			fightTask.remove(p);
			
		}
		
		
	}

	@EventHandler
	public void onFall(PlayerMoveEvent event) {
		
	Player p = event.getPlayer();
	Location loc = p.getLocation();
	
	
	// based only on block under player
	
	
	
	if(loc.add(0, -1, 0).getBlock().getType() == Material.AIR){
	
	// Each move overwrites the flag, so it reflects only the latest position.
	if(!fallLog.containsKey(p)) {
	fallLog.put(p, true);
	}else {
		
		fallLog.remove(p);
		fallLog.put(p, true);
	}
	}else {
	
	 if(!fallLog.containsKey(p)) {
		fallLog.put(p, false);
			}else {
			
			fallLog.remove(p);
			fallLog.put(p, false);			
		}
	}
	}
	@EventHandler(priority = EventPriority.HIGHEST)
	public void command(PlayerCommandPreprocessEvent e){
		
		Player p = e.getPlayer();
		// args[0] is the typed label with its slash, e.g. /spawn. Arguments after a space don't
		// affect matching, but /spawnpoint does not match an entry of spawn.
		String[] args = e.getMessage().split(" ");
		
		List<String> listCombat = main.getInstance().getConfig().getStringList("BlacklistCommands.DuringCombat");
		List<String> listFall = main.getInstance().getConfig().getStringList("BlacklistCommands.OnPlayerFall");
		
		for(String cmdstr : listCombat){
			
			
		// The enable flag is checked for each entry, so a false flag skips the whole list.
		if((main.getInstance().getConfig().getBoolean("BlacklistCommands.EnableBlacklistDuringCombat"))){
		
		if((inFight(p)) && args[0].equalsIgnoreCase("/" + cmdstr)){
		// Players with fightlog.cmd.bypass or op status are never blocked.
		if(!p.hasPermission("fightlog.cmd.bypass") && (!p.isOp())){
		
		p.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("Messages.BlacklistedCommandDuringCombat")));
		e.setCancelled(true);
		// Returning here stops the fall list from also cancelling and messaging for the same
		// command.
		return;
		}
		}
			}
		}
		for(String cmdstr : listFall){	
		if((main.getInstance().getConfig().getBoolean("BlacklistCommands.EnableBlacklistOnPlayerFall"))){
			
		// Unlike the combat loop, this one does not return, so each matching entry sends its own
		// message; cancelling again changes nothing.
		if((fallLog.containsKey(p) && fallLog.get(p))&& args[0].equalsIgnoreCase("/" + cmdstr)){
		if(!p.hasPermission("fightlog.cmd.bypass") && (!p.isOp())){
				
		p.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("Messages.BlacklistedCommandOnPlayerFall")));
		e.setCancelled(true);
		 }
		}
		}
	   }
	}
}
