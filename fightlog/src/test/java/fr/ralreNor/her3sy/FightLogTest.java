/*
 * Tests drive the plugin's listeners through the stub Bukkit classes: helpers fire events, advance
 * the shared scheduler one tick at a time and run the fightlog command. The plugin is enabled
 * once, and the combat maps, online list and scheduler are static, so state carries across tests
 * and each test uses its own player names. Expected texts come from the loaded config, so the
 * tests rely on its flags and blacklists.
 */
package fr.ralreNor.her3sy;

import static org.junit.jupiter.api.Assertions.*;

import fr.ralreNor.her3sy.events.PlayerEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FightLogTest {

	@BeforeAll
	static void enable() {
		new main().onEnable();
	}

	/**
	 * The online list is never cleared, so every player joined so far receives each broadcast.
	 */
	static Player join(String name) {
		Player p = new Player(name);
		Bukkit.getOnlinePlayers().add(p);
		return p;
	}

	static String conf(String key) {
		return ChatColor.translateAlternateColorCodes('&', main.getInstance().getConfig().getString(key));
	}

	static void hit(Entity damager, Entity target, double damage) {
		Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(damager, target, damage));
	}

	static void ticks(int n) {
		for (int i = 0; i < n; i++) {
			Bukkit.getScheduler().tick();
		}
	}

	static List<String> fightlog(CommandSender sender, List<String> messages) {
		main.getInstance().getCommand("fightlog").execute(sender, "fightlog", new String[0]);
		return messages;
	}

	static boolean chat(Player p, String message) {
		PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(p, message);
		Bukkit.getPluginManager().callEvent(e);
		return e.isCancelled();
	}

	@Test
	void hitTagsBothAndRestartsTimer() {
		Player a = join("a1"), b = join("b1");
		List<String> entering = Arrays.asList(main.getInstance().prefix + conf("Messages.EnteringCombatPhase.Ligne1"), main.getInstance().prefix + conf("Messages.EnteringCombatPhase.Ligne2"));
		hit(a, b, 2);
		ticks(200);
		hit(b, a, 2);
		assertEquals(entering, a.messages);
		assertEquals(entering, b.messages);
		// Counting from the first hit, its timer, due at 300, was cancelled at 200 and the new one
		// is due at 500, so both stay tagged at 400.
		ticks(200);
		assertTrue(PlayerEvents.inFight(a) && PlayerEvents.inFight(b));
	}

	@Test
	void fightEndsAfter300TicksAndOnlyRealPlayerHitsTag() {
		Player a = join("a2"), b = join("b2");
		hit(a, b, 2);
		ticks(299);
		assertTrue(PlayerEvents.inFight(a));
		ticks(1);
		assertFalse(PlayerEvents.inFight(a) || PlayerEvents.inFight(b));
		String leaving = main.getInstance().prefix + conf("Messages.LeavingCombatPhase");
		assertEquals(leaving, a.messages.get(2));
		assertEquals(leaving, b.messages.get(2));
		Player c = join("c2"), d = join("d2");
		hit(c, d, 0);
		hit(c, new Entity(), 3);
		hit(new Entity(), d, 3);
		assertFalse(PlayerEvents.inFight(c) || PlayerEvents.inFight(d));
		Player e = join("e2"), f = join("f2");
		hit(e, f, 2);
		ticks(100);
		// e now maps to a new timer due 300 ticks from now, while f keeps the first, 200 ticks
		// from now; g had no entry, so nothing was cancelled.
		hit(e, join("g2"), 2);
		ticks(200);
		// The first timer's remove for e fails, since e holds the newer id, so only f leaves
		// combat.
		assertFalse(PlayerEvents.inFight(f));
		assertTrue(PlayerEvents.inFight(e));
	}

	@Test
	void hittingStopsFlying() {
		Player a = join("a3");
		a.setFlying(true);
		hit(a, join("b3"), 1);
		assertFalse(a.isFlying());
	}

	@Test
	void fightlogShowsTimeLeft() {
		Player a = join("a4"), b = join("b4");
		hit(a, b, 2);
		// 5200 ms ago leaves 9800 ms of the 15 s window, and the test expects 9, a truncated
		// count.
		PlayerEvents.fightLog.put(a, System.currentTimeMillis() - 5200);
		List<String> got = fightlog(a, a.messages);
		assertEquals(conf("CommandMessages.Default.Ligne1").replace("%t%", "9"), got.get(got.size() - 4));
		assertEquals(conf("CommandMessages.Default.Ligne2").replace("%t%", "9"), got.get(got.size() - 3));
		PlayerEvents.fightLog.put(a, System.currentTimeMillis() - 14200);
		got = fightlog(a, a.messages);
		assertEquals(conf("CommandMessages.OneSecond.Ligne1"), got.get(got.size() - 4));
		// The test expects NotFighting here although a's timer has not run, so the reply follows
		// fightLog rather than fightTask.
		PlayerEvents.fightLog.put(a, System.currentTimeMillis() - 20000);
		got = fightlog(a, a.messages);
		assertEquals(conf("CommandMessages.NotFighting.Ligne1"), got.get(got.size() - 4));
		Player c = join("c4");
		got = fightlog(c, c.messages);
		assertEquals(conf("CommandMessages.NotFighting.Ligne1"), got.get(got.size() - 4));
		List<String> console = new ArrayList<>();
		// A lambda serves as CommandSender since the interface has one method; it is not a Player.
		got = fightlog(console::add, console);
		assertEquals(conf("CommandMessages.NotPlayer.Ligne2"), got.get(got.size() - 3));
	}

	@Test
	void quittingInFightKillsAndBroadcasts() {
		Player a = join("a5"), b = join("b5"), c = join("c5");
		hit(a, b, 2);
		// a shares its timer with b, so the timer stays scheduled; the kill's death event finds a
		// already removed.
		Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(a));
		assertEquals(0, a.getHealth());
		String broadcast = main.getInstance().prefix + conf("Messages.Broadcast").replace("%player%", "a5");
		assertTrue(b.messages.contains(broadcast));
		ticks(300);
		assertFalse(PlayerEvents.inFight(b));
		Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(c));
		assertEquals(20, c.getHealth());
		assertFalse(b.messages.contains(main.getInstance().prefix + conf("Messages.Broadcast").replace("%player%", "c5")));
	}

	@Test
	void deathEndsFight() {
		Player a = join("a6"), b = join("b6");
		hit(a, b, 2);
		// The stub fires the death event at once, untagging a while b keeps the shared timer.
		a.setHealth(0);
		assertFalse(PlayerEvents.inFight(a));
		ticks(300);
		assertFalse(PlayerEvents.inFight(b));
	}

	@Test
	void blacklistedCommandsDuringCombat() {
		Player a = join("a7"), op = join("b7"), c = join("c7");
		op.setOp(true);
		hit(a, op, 2);
		// Upper case and the trailing argument still match, given spawn is blacklisted for combat
		// in the config.
		assertTrue(chat(a, "/SPAWN here"));
		assertEquals(main.getInstance().prefix + conf("Messages.BlacklistedCommandDuringCombat"), a.messages.get(a.messages.size() - 1));
		assertFalse(chat(op, "/spawn"));
		assertFalse(chat(c, "/spawn"));
		assertFalse(chat(a, "/msg b7 hi"));
	}

	@Test
	void blacklistedCommandsWhileFalling() {
		Player a = join("a8");
		// The block below, at y 69, is air in the stub world, so this move marks a as falling.
		a.teleport(new Location(0, 70, 0));
		Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(a));
		assertTrue(chat(a, "/home"));
		assertEquals(main.getInstance().prefix + conf("Messages.BlacklistedCommandOnPlayerFall"), a.messages.get(a.messages.size() - 1));
		a.teleport(new Location(0, 64, 0));
		Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(a));
		assertFalse(chat(a, "/home"));
	}
}
