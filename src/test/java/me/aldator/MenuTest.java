/*
 * Runs the plug-in inside a StandInServer that each test builds afresh over target/classes and a
 * temporary folder, with the console captured in output. The helpers write menus.yml, reload it as
 * the operator Steve and open menu "test". After that they run ten ticks and then poll in real
 * time until slot 22 no longer holds the skull that marks loading. Game servers made by game()
 * listen on loopback ports and are closed after every test, while closedPort gives ports with no
 * listener for offline entries. The tests read inventory slots, the player's messages, the console
 * text and server.proxy.requests.
 */
package me.aldator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameServer;
import standin.StandInServer;

/**
 * The plug-in as the stand-in server loads it, with stand-in game servers on loopback.
 */
class MenuTest {

	@TempDir
	File folder;
	/**
	 * Console text lands here with autoflush and is read back as UTF-8 by the tests that check
	 * console lines.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	/**
	 * Every server made through game() is kept here so that closeGames can close it after each
	 * test, failing ones included.
	 */
	private final List<GameServer> games = new ArrayList<>();
	private StandInServer server;

	@BeforeEach
	void enable() throws Exception {
		// The player name Steve must match the "op Steve" commands and the expected "ConnectOther
		// Steve ..." proxy requests.
		server = new StandInServer("Steve", new File("target/classes"), folder, new PrintStream(output, true, "UTF-8"));
	}

	@AfterEach
	void closeGames() throws IOException {
		for(GameServer game : games) {
			game.close();
		}
	}

	private File menus() {
		// config.yml is read two parents up from this file, in the data folder itself.
		return new File(folder, "plugins/KestrelPingMenu/other/menus.yml");
	}

	/**
	 * A loopback port where a stand-in game server answers with these players and description.
	 */
	private int game(int players, String description) throws IOException {
		// The port comes from the server just added, which is the last in the list.
		games.add(new GameServer(0, players, description));
		return games.get(games.size() - 1).getPort();
	}

	/**
	 * A loopback port where nothing listens.
	 */
	private static int closedPort() throws IOException {
		// The socket is closed on return, so nothing listens on the returned port and a ping to it
		// fails.
		try(ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Writes a menus.yml whose menu "test" holds these servers (key, then port), and reloads it
	 * as an operator.
	 */
	private void menu(String title, Object... servers) throws Exception {
		// Arguments alternate key and port, so an odd count throws ArrayIndexOutOfBoundsException
		// at servers[i + 1].
		StringBuilder yml = new StringBuilder("menus:\n  test:\n    menutitle: '" + title + "'\n    servers:\n");
		for(int i = 0; i < servers.length; i += 2) {
			// The port is pasted in raw, so a caller can add flow-map entries after it: game(0,
			// "Waiting") + ", bungeeservername: hub" becomes "port: <n>, bungeeservername: hub,
			// clicktojoin: ...".
			yml.append("      " + servers[i] + ": {ip: 127.0.0.1, port: " + servers[i + 1] + ", clicktojoin: '&aClick to Join!'}\n");
		}
		Files.write(menus().toPath(), yml.toString().getBytes(StandardCharsets.UTF_8));
		// Op comes first because a reload without it does nothing, as reloadNeedsItsPermission...
		// shows.
		server.handle("op Steve");
		server.handle("/zortsmenu reload");
	}

	/**
	 * Opens the menu "test" as the player and lets its pings run.
	 */
	private Inventory open() throws Exception {
		server.handle("/zortsmenu open test");
		// Ten ticks let the menu's scheduled work run; loaded then waits in real time for the ping
		// results.
		ticks(10);
		return loaded();
	}

	/**
	 * Waits up to five seconds for the pings to replace the loading item in slot 22.
	 */
	private Inventory loaded() throws InterruptedException {
		Inventory menu = server.player.open;
		// Polls every 10 ms, at most 500 times, and returns the menu even if loading never ends,
		// so a timeout shows as a later failing assertion; slot 22 must hold an item throughout or
		// getType throws.
		for(int i = 0; i < 500 && menu.getItem(22).getType() == Material.SKULL_ITEM; i++) {
			Thread.sleep(10);
		}
		return menu;
	}

	private void ticks(int count) {
		for(int i = 0; i < count; i++) {
			server.tick();
		}
	}

	@Test
	void enablingWritesTheConfigAndTheDefaultMenu() throws Exception {
		String entry = "menus.defaultmenu.servers.defaultserver.";
		YamlConfiguration menus = YamlConfiguration.loadConfiguration(menus());
		assertEquals("&aSelect server", menus.getString("menus.defaultmenu.menutitle"));
		assertEquals("&aClick to Join!", menus.getString(entry + "clicktojoin"));
		assertEquals("play.example", menus.getString(entry + "ip"));
		assertEquals(25565, menus.getInt(entry + "port"));
		// 160 is the id that the Material enum gives STAINED_GLASS_PANE.
		assertEquals(160, YamlConfiguration.loadConfiguration(new File(menus().getParentFile().getParentFile(), "config.yml")).getInt("spacerId"));
		assertTrue(output.toString("UTF-8").contains("Plugin successfully Enabled!"));
	}

	@Test
	void helpGoesToOperatorsOnly() throws Exception {
		// These cover zero to three arguments; for an operator each one yields the same seven-line
		// help.
		String[] lines = {"/zortsmenu", "/zortsmenu foo", "/zortsmenu foo bar", "/zortsmenu a b c"};
		for(String line : lines) {
			server.handle(line);
		}
		// A player without op gets no message at all, not even a refusal.
		assertEquals(Collections.emptyList(), server.player.messages);
		server.handle("op Steve");
		for(String line : lines) {
			server.player.messages.clear();
			server.handle(line);
			assertEquals(7, server.player.messages.size(), line);
			assertEquals("§a Kestrel PingMenu - Help Menu", server.player.messages.get(1), line);
		}
	}

	@Test
	void reloadNeedsItsPermissionSeedsAMissingMenuAndReadsEdits() throws Exception {
		// A menus.yml without a "menus" key, so that seeding of the default menu can be seen to
		// wait for permission.
		Files.write(menus().toPath(), "other: 1\n".getBytes(StandardCharsets.UTF_8));
		server.handle("/zortsmenu reload");
		assertEquals(Collections.emptyList(), server.player.messages);
		// The refused reload left the file as written.
		assertFalse(YamlConfiguration.loadConfiguration(menus()).contains("menus"));
		server.handle("op Steve");
		server.handle("/zortsmenu reload");
		assertEquals("§a Config successfully reloaded!", server.player.messages.get(0));
		assertEquals("default", YamlConfiguration.loadConfiguration(menus()).getString("menus.defaultmenu.servers.defaultserver.bungeeservername"));
		// The port has no listener; the title check needs no ping result.
		menu("&bEdited", "lobby", closedPort());
		server.handle("/zortsmenu open test");
		assertEquals("§bEdited", server.player.open.getTitle());
	}

	@Test
	void aMissingMenuAndTheConsoleGetErrors() throws Exception {
		server.handle("op Steve");
		server.handle("/zortsmenu open nosuchmenu");
		// No inventory opens for an unknown menu name.
		assertEquals(Arrays.asList("§c Error This menu does not exist"), server.player.messages);
		assertNull(server.player.open);
		// Without the slash the line goes to the console, which the command refuses.
		server.handle("zortsmenu");
		assertTrue(output.toString("UTF-8").contains("Console sees: Error This can be used only as Player!"));
	}

	@Test
	void openShowsTheFrameAndTheLoadingItem() throws Exception {
		menu("&aSelect server", "lobby", closedPort());
		server.handle("/zortsmenu open test");
		Inventory menu = server.player.open;
		assertEquals(45, menu.getSize());
		assertEquals("§aSelect server", menu.getTitle());
		for(int slot = 0; slot < 45; slot++) {
			ItemStack item = menu.getItem(slot);
			// In the 45-slot grid, rows 0, 2 and 4 and the border slots 9 and 17, 27 and 35 (the
			// last with row 4) hold pane data 7; slots 10–16 and 28–34 are left for servers, and
			// 22 holds the loading item.
			boolean frame = slot < 10 || slot >= 17 && slot < 28 && slot != 22 || slot >= 35;
			assertEquals(frame, item != null && item.getType() == Material.STAINED_GLASS_PANE && item.getDurability() == 7, "slot " + slot);
		}
		assertEquals("§cLoading...", menu.getItem(22).getItemMeta().getDisplayName());
	}

	@Test
	void serversStandInTheirPlacesByTheirStatus() throws Exception {
		menu("&aTest", "online", game(0, "Waiting"), "starting", game(3, "Starting starttime15t"),
				"ingame", game(12, "InGame gameplayers12t specplayers3t gamemap4"), "offline", closedPort());
		// The wool amount follows the player count, with 1 for zero players and for the offline
		// server, as slots 10 and 29 show; slot 22 turns into a pane once a server is waiting.
		Inventory menu = open();
		assertItem(menu.getItem(10), 5, 1, "§aonline", Enchantment.DAMAGE_ALL, "§f Players: §e0", "§f Status: §eWaiting", "§aClick to Join!");
		assertItem(menu.getItem(11), 4, 3, "§astarting", Enchantment.DAMAGE_ALL, "§f Starting in: §e15");
		assertItem(menu.getItem(28), 14, 12, "§cingame", Enchantment.DAMAGE_ALL, "§f Alive Players: §e12", "§f Spectators: §e3", "§f Map: §ePvP");
		assertItem(menu.getItem(29), 14, 1, "§coffline", Enchantment.ARROW_DAMAGE, "§cServer is Offline");
		assertNull(menu.getItem(12));
		assertEquals(Material.STAINED_GLASS_PANE, menu.getItem(22).getType());
	}

	@Test
	void aServerThatClosesWithoutAStatusIsLeftOutAndHoldsUpNoTick() throws Exception {
		// Backlog 5; this socket accepts connections but never answers them.
		try(ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// Each accepted connection is held for 500 ms and closed without a status; the thread
			// ends when accept throws after the try-with-resources closes the socket.
			new Thread(() -> {
				try {
					while(true) {
						Socket socket = silent.accept();
						Thread.sleep(500);
						socket.close();
					}
				} catch(IOException | InterruptedException e) {
					// closed by the test
				}
			}).start();
			menu("&aTest", "silent", silent.getLocalPort(), "online", game(0, "Waiting"));
			long start = System.nanoTime();
			server.handle("/zortsmenu open test");
			ticks(10);
			// 500 ms is the silent server's hold time, so ten ticks finishing sooner shows that no
			// tick waited on that ping.
			assertTrue(System.nanoTime() - start < 500_000_000L);
			Inventory menu = loaded();
			assertEquals("§aonline", menu.getItem(10).getItemMeta().getDisplayName());
			// The silent server appears neither as joinable nor as offline.
			assertNull(menu.getItem(11));
			assertNull(menu.getItem(28));
		}
	}

	/**
	 * A wool item with this data value, amount, name and enchantment, whose lore holds these lines.
	 */
	private static void assertItem(ItemStack item, int data, int amount, String name, Enchantment enchantment, String... lore) {
		// The durability carries the data value; the lore must contain the given lines in any
		// order, and a missing lore makes getLore null and throws.
		assertEquals(Material.WOOL, item.getType());
		assertEquals(data, item.getDurability());
		assertEquals(amount, item.getAmount());
		assertEquals(name, item.getItemMeta().getDisplayName());
		assertTrue(item.containsEnchantment(enchantment));
		assertTrue(item.getItemMeta().getLore().containsAll(Arrays.asList(lore)), item.getItemMeta().getLore().toString());
	}

	@Test
	void withNoServerWaitingTheBarrierShowsAndNoWoolIsLeft() throws Exception {
		menu("&aTest", "ingame", game(12, "InGame"), "offline", closedPort());
		Inventory menu = open();
		// Even the in-game server's wool is gone when the barrier shows.
		assertEquals("§cNo servers are Waiting", menu.getItem(22).getItemMeta().getDisplayName());
		for(int slot = 0; slot < 45; slot++) {
			assertNotEquals(Material.WOOL, menu.getItem(slot) == null ? null : menu.getItem(slot).getType(), "slot " + slot);
		}
		// The tests read true from click as a cancelled click; the ticks that follow give any
		// delayed proxy message time to appear.
		assertTrue(server.click(22));
		ticks(10);
		assertEquals(Collections.emptyList(), server.proxy.requests);
	}

	@Test
	void aClickOnAJoinableServerClosesTheMenuAndAsksTheProxy() throws Exception {
		// The starting server has no bungeeservername, so its request uses its menu key
		// "starting".
		menu("&aTest", "online", game(0, "Waiting") + ", bungeeservername: hub", "starting", game(0, "Starting"),
				"ingame", game(12, "InGame") + ", bungeeservername: bw1");
		for(int slot : new int[] {10, 11, 28}) {
			// The menu is reopened on each pass because a click on a joinable server closes it.
			open();
			assertTrue(server.click(slot));
			assertNull(server.player.open);
			ticks(10);
		}
		// Requests arrive in click order, one per click.
		assertEquals(Arrays.asList("ConnectOther Steve hub", "ConnectOther Steve starting", "ConnectOther Steve bw1"), server.proxy.requests);
	}

	@Test
	void clicksOnTheFrameAndAnOfflineServerAreCancelledAndSendNothing() throws Exception {
		menu("&aTest", "online", game(0, "Waiting"), "offline", closedPort());
		open();
		assertTrue(server.click(0));
		assertTrue(server.click(28));
		ticks(10);
		assertEquals(Collections.emptyList(), server.proxy.requests);
	}

	@Test
	void aMenuRetitledByReloadIsNoPluginMenuAnyMore() throws Exception {
		// The same port in both writes means that only the title changes.
		int port = game(0, "Waiting");
		menu("&aTest", "online", port);
		open();
		menu("&bOther", "online", port);
		assertTrue(server.click(0));
		// After the reload retitled the menu, a click on the still-open server slot is not
		// cancelled and asks the proxy for nothing.
		assertFalse(server.click(10));
		ticks(10);
		assertEquals(Collections.emptyList(), server.proxy.requests);
	}
}
