/*
 * Tracks player-versus-player combat, falls and command use through Bukkit events. A damaging hit
 * between two players puts both into combat and schedules one delayed task whose id is stored for
 * both in fightTask. Later hits replace that id, and quit or death remove the entry, cancelling
 * the task only when no other player still holds it. Move events keep fallLog up to date with
 * whether the block below a player is air. The command handler reads fightTask through inFight,
 * and also reads fallLog, to cancel blacklisted commands configured for combat or for falling.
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
	 * Each player in combat maps to the id of the delayed task that will end their combat; two
	 * players who hit each other share one id until either of them fights someone else.
	 */
	public static Map<Player, Integer> fightTask = new HashMap<Player, Integer>();
	/**
	 * Holds the time in milliseconds of each player's latest damaging hit, given or taken; it is
	 * written here and cleared on quit, but not read within this class.
	 */
	public static Map<Player, Long> fightLog = new HashMap<Player, Long>();
	/**
	 * True when the block one below the player's location was air at their last move, false
	 * otherwise.
	 */
	public static Map<Player, Boolean> fallLog = new HashMap<Player, Boolean>();

	
    /**
     * Détecte si un joueur est déjà dans un combat.
     *
     * @param p défini le joueur.
     * @return boolean True si le joueur est déjà en combat ou False s'il s'agit d'un début de combat.
     */
	public static Boolean inFight(Player p) {
        return fightTask.containsKey(p);
    }
	
	
	//Combat Phase Code
	@EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerCombat(EntityDamageByEntityEvent e){
        // Hits that deal no final damage neither start nor extend combat.
        if(e.getFinalDamage() > 0) {
            if (e.getDamager() instanceof Player && e.getEntity() instanceof Player) {
            	
                final Player damager = (Player) e.getDamager();
                final Player target = (Player) e.getEntity();
                
                //Log damager into fight
                if (!inFight(damager)) {
                   
                    // Both lines come from the config, prefixed and with & colour codes
                    // translated, and are sent only on entering combat, not on each hit.
                    damager.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&',main.getInstance().getConfig().getString("Messages." + "EnteringCombatPhase.Ligne1")));
                    damager.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&',main.getInstance().getConfig().getString("Messages." + "EnteringCombatPhase.Ligne2")));
                    
                } else if (fightTask.get(damager).equals(fightTask.get(target))) {
                    // Cancelling the pending timer makes each new hit restart the full 15-second
                    // window instead of ending at the first timer. A timer shared with another
                    // opponent is left to end that opponent's combat.
                    Bukkit.getScheduler().cancelTask(fightTask.get(damager));
                }
                
                //Log target into fight
                if (!inFight(target)) {
                    target.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&',main.getInstance().getConfig().getString("Messages." + "EnteringCombatPhase.Ligne1")));
                    target.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&',main.getInstance().getConfig().getString("Messages." + "EnteringCombatPhase.Ligne2")));
                } else if (fightTask.get(target).equals(fightTask.get(damager))) {
                	Bukkit.getScheduler().cancelTask(fightTask.get(target));
                }

                //Log out damager and target from fight after 15 seconds
                BukkitTask task = new BukkitRunnable() {
                    @Override
                    public void run() {
                        // Runs 300 ticks after the latest hit, which is 15 seconds at 20 ticks per
                        // second. It ends combat for each player whose entry still holds its id.
                        if (fightTask.remove(damager, getTaskId())) {
                            damager.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&',main.getInstance().getConfig().getString("Messages." + "LeavingCombatPhase")));
                        }
                        if (fightTask.remove(target, getTaskId())) {
                            target.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&',main.getInstance().getConfig().getString("Messages." + "LeavingCombatPhase")));
                        }
                    }
                }.runTaskLater(main.getInstance(), 300L);
                
                //Add cooldown and timer
                fightLog.put(target, System.currentTimeMillis());
                fightLog.put(damager, System.currentTimeMillis());
                // The ids are stored after scheduling, so the new task is the one its own remove
                // calls compare against; for example, if A and B share id 7 and A then hits C, A
                // and C get id 8, so task 7 later ends combat only for B.
                fightTask.put(damager, task.getTaskId());
                fightTask.put(target, task.getTaskId());
            }
            
            // This runs for any damaged entity, not just players, whenever the damager is a player
            // and the setting is on; it stops current flight without removing the ability to fly.
            if (e.getDamager() instanceof Player && main.getInstance().getConfig().getBoolean("Settings.EnteringCombatPhase.DisableFlyDuringCombat")) {
                Player p = (Player) e.getDamager();
                p.setFlying(false);
            }
        }
    }
	
	//Combat Phase Code
    @EventHandler
    public void onPlayerQuit (PlayerQuitEvent event) {
    	Player p = event.getPlayer();
    	
    	// With A and B sharing id 7, frequency is 2 when A quits, so the timer keeps running and
    	// still ends B's combat.
    	if (inFight(p)){
    		// A timer shared with an opponent still in combat is left to end their combat.
    		if (Collections.frequency(fightTask.values(), fightTask.get(p)) == 1) {
    			Bukkit.getScheduler().cancelTask(fightTask.get(p));
    		}
            fightTask.remove(p);
            // The entry is removed before the kill, so the player is already out of fightTask when
            // setHealth runs.
            p.setHealth(0.0);
           
    		if (main.getInstance().getConfig().getBoolean("Messages.SendBroadcast")){
    			// %player% in the configured broadcast is replaced by the quitting player's name.
    			Bukkit.broadcastMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&',main.getInstance().getConfig().getString("Messages.Broadcast").replace("%player%", p.getName())));
    		}
        }
        // These entries are dropped on every quit, whether or not the player was in combat.
        fightLog.remove(p);
        fallLog.remove(p);
    }
    
    //Remove a dead player from combat
    @EventHandler
    public void onPlayerDeath (PlayerDeathEvent event) {
    	if(!(event.getEntity() instanceof Player)){
    		return;
    	}
    	
    	Player p = event.getEntity();
    	
    	// Same cleanup as on quit, without the kill or the broadcast; fightLog and fallLog keep
    	// the dead player's entries.
    	if (fightTask.containsKey(p)) {
            if (Collections.frequency(fightTask.values(), fightTask.get(p)) == 1) {
                Bukkit.getScheduler().cancelTask(fightTask.get(p));
            }
            fightTask.remove(p);
        }
    }
    
    
    //Fall Code
    @EventHandler
	public void onFall (PlayerMoveEvent event) {
        Player p = event.getPlayer();
        Location loc = p.getLocation();
        // Location.add changes loc itself and returns it, so the block checked is one below the
        // player's position; standing at y 64 over air at y 63 gives true.
        if ((loc.add(0, -1, 0)).getBlock().getType() == Material.AIR){
            // Both branches end with the entry set to the new value, whatever it held before.
            if (!(fallLog.containsKey(p))){
            	fallLog.put(p, true);
            }else{
            	fallLog.remove(p);
            	fallLog.put(p, true);
            }
        }else{
        	if (!(fallLog.containsKey(p))){
        		fallLog.put(p, false);
        	}else{
        		fallLog.remove(p);
        		fallLog.put(p, false);
        	}
        }
    }
    
    
    //Blacklist Command Code
    @EventHandler(priority = EventPriority.HIGHEST)
    public void command(PlayerCommandPreprocessEvent e) {
        Player p = e.getPlayer();
        // args[0] is the first word typed, slash included; "/Home set" gives "/Home", which
        // matches a listed "home" because the compare ignores case.
        String[] args = e.getMessage().split(" ");
        List<String> listCombat = main.getInstance().getConfig().getStringList("BlacklistCommands.DuringCombat");
        List<String> listFall = main.getInstance().getConfig().getStringList("BlacklistCommands.OnPlayerFall");
        
        //check blacklisted commands combat
        for(String cmdstr: listCombat) {
            // The enable flag is checked inside the loop, so with an empty list it is never read
            // and nothing is blocked.
            if(main.getInstance().getConfig().getBoolean("BlacklistCommands.EnableBlacklistDuringCombat")) {
                if(inFight(p) && args[0].equalsIgnoreCase("/" + cmdstr) && !p.hasPermission("fightlog.cmd.bypass") && !p.isOp()) {
                    p.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&',main.getInstance().getConfig().getString("Messages.BlacklistedCommandDuringCombat")));
                    e.setCancelled(true);
                    // Returning after the first match keeps the fall check from also messaging
                    // about a command already cancelled for combat.
                    return;
                }
            }
        }
        
        //check blacklisted commands onPlayerfall
        for(String cmdstr: listFall) {
            if(main.getInstance().getConfig().getBoolean("BlacklistCommands.EnableBlacklistOnPlayerFall")) {
                // fallLog must hold true, so a player with no recorded move is never blocked here;
                // this loop does not return, so each matching list entry sends its own message.
                if(fallLog.containsKey(p) && fallLog.get(p) && args[0].equalsIgnoreCase("/" + cmdstr) && !p.hasPermission("fightlog.cmd.bypass") && !p.isOp()) {
                    p.sendMessage(main.getInstance().prefix + ChatColor.translateAlternateColorCodes('&',main.getInstance().getConfig().getString("Messages.BlacklistedCommandOnPlayerFall")));
                    e.setCancelled(true);
                }
            }
        }
    }
    
    
}
