/*
 * Answers the fightlog command by telling a player how long their combat tag has left. It reads
 * the latest hit timestamp that PlayerEvents.fightLog keeps for each player and measures the
 * elapsed time against a 15000 ms window. It then sends one framed config message: one second
 * left, a seconds count, not fighting, or not a player.
 */
package fr.ralreNor.her3sy;

import fr.ralreNor.her3sy.events.PlayerEvents;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor{
	
	
	@SuppressWarnings({"deprecation", "unlikely-arg-type"})
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String msg, String[] args) {
		
		// Only the fightlog name is handled; any other name reaches return true with no output.
		if(cmd.getName().equalsIgnoreCase("fightlog")) {
			
			if((sender instanceof Player)) { 
				
				Player p = (Player) sender;
				
			// A player with no fightLog entry has no recorded hit, so they get the NotFighting
			// text. Entries stay after their 15 s pass, and the elapsed-time check below handles
			// that case.
			if(PlayerEvents.fightLog.containsKey(p)) {
				
				long tempsActuelMills = System.currentTimeMillis();
				long tempsDebutMills = PlayerEvents.fightLog.get(p);
				// Milliseconds since the player's latest hit, whether they dealt it or took it.
				long tempsEcoulMills = (tempsActuelMills - tempsDebutMills);
				
				//x1000 = seconds
				//x60000 = minutes
				
				
				int reste = (int) ((15000 - (tempsEcoulMills)) / 1000); // temps restant du combat log, en secondes
				// Integer division truncates: with 13200 ms elapsed, (15000 - 13200) / 1000 = 1,
				// so the OneSecond text is sent instead of the Default text with a count.
				if(reste == 0 || reste == 1) {
					

					p.sendMessage("");
					p.sendMessage(ChatColor.DARK_GRAY + "---------------------" + main.getInstance().prefix + "---------------------");
					p.sendMessage("");
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("CommandMessages.OneSecond.Ligne1")));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("CommandMessages.OneSecond.Ligne2")));
					p.sendMessage("");
					p.sendMessage(ChatColor.DARK_GRAY + "---------------------------------------------------");
				
					
				}else {
					
					// Reached when reste is 2 or more, or negative. At 4300 ms elapsed, 10700 /
					// 1000 = 10, so both Default lines show 10 in place of %t%. Once 16000 ms or
					// more have passed, the NotFighting branch runs instead.
					if((15000 - tempsEcoulMills) > 0) {
					
					String ligne1get = (main.getInstance().getConfig().getString("CommandMessages.Default.Ligne1"));
					String ligne2get = (main.getInstance().getConfig().getString("CommandMessages.Default.Ligne2"));
					
					String reste2 = "" + reste;
					
					p.sendMessage("");
					p.sendMessage(ChatColor.DARK_GRAY + "---------------------" + main.getInstance().prefix + "---------------------");
					p.sendMessage("");
					// replace swaps literal text, while replaceAll on the second line treats %t%
					// as a regex; both match the same, because %t% holds no special regex
					// characters.
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', ligne1get.replace("%t%", reste2)));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', ligne2get.replaceAll("%t%", reste2)));
					p.sendMessage("");
					p.sendMessage(ChatColor.DARK_GRAY + "---------------------------------------------------");
					
					}else {
						
						
						p.sendMessage("");
						p.sendMessage(ChatColor.DARK_GRAY + "---------------------" + main.getInstance().prefix + "---------------------");
						p.sendMessage("");
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("CommandMessages.NotFighting.Ligne1")));
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("CommandMessages.NotFighting.Ligne2")));
						p.sendMessage("");
						p.sendMessage(ChatColor.DARK_GRAY + "---------------------------------------------------");
						
					}

					} 

				
				}else {
				
				p.sendMessage("");
				p.sendMessage(ChatColor.DARK_GRAY + "---------------------" + main.getInstance().prefix + "---------------------");
				p.sendMessage("");
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("CommandMessages.NotFighting.Ligne1")));
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("CommandMessages.NotFighting.Ligne2")));
				p.sendMessage("");
				p.sendMessage(ChatColor.DARK_GRAY + "---------------------------------------------------");
				
				}		
		
			
			}else {
				
				// Console and other non-player senders have no combat tag, so the NotPlayer text
				// goes to the raw sender.
				sender.sendMessage("");
				sender.sendMessage(ChatColor.DARK_GRAY + "---------------------" + main.getInstance().prefix + "---------------------");
				sender.sendMessage("");
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("CommandMessages.NotPlayer.Ligne1")));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString("CommandMessages.NotPlayer.Ligne2")));
				sender.sendMessage("");
				sender.sendMessage(ChatColor.DARK_GRAY + "---------------------------------------------------");
				
			}
		
			
		}
	
		
		// Returns true on every path, so Bukkit never prints the command's usage text.
		return true;
	}
	

	

}
