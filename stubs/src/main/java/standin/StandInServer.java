// Stands in for a Bukkit server: it loads one plug-in jar, has one player online and runs 20 ticks a
// second. Lines on standard input are typed by the player (with a slash) or by the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;

public class StandInServer implements Server {

	private final PluginManager pluginManager = new PluginManager();
	private final Messenger messenger = new Messenger();
	private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	private final File folder;
	private final PrintStream out;
	private long currentTick;
	public final StandInPlayer player;
	public final BungeeProxy proxy = new BungeeProxy(this);
	public final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("Console sees: " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/**
	 * Loads the plug-in from its jar (or class folder), with its data folder under folder/plugins/,
	 * and enables it.
	 */
	public StandInServer(String playerName, File jar, File folder, PrintStream out) throws Exception {
		this.folder = folder;
		this.out = out;
		player = new StandInPlayer(this, playerName);
		Bukkit.setServer(this);
		// The plug-in's own classes and files come from its jar first, as on a real server.
		ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized(getClassLoadingLock(name)) {
					Class<?> type = findLoadedClass(name);
					try {
						return type != null ? type : findClass(name);
					} catch(ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}

			public URL getResource(String name) {
				URL url = findResource(name);
				return url != null ? url : super.getResource(name);
			}
		};
		String main = YamlConfiguration.load(loader.getResourceAsStream("plugin.yml")).getString("main");
		plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Messenger getMessenger() {
		return messenger;
	}

	public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
		if(!messenger.isOutgoingChannelRegistered(source, channel)) {
			throw new IllegalArgumentException(source.getName() + " did not register the channel " + channel);
		}
		if(channel.equals("BungeeCord")) {
			proxy.receive(message);
		}
	}

	public void runTaskLater(Runnable task, long delay) {
		tasks.put(task, currentTick + delay);
	}

	public File getFolder() {
		return folder;
	}

	public void print(String line) {
		out.println(line);
	}

	/**
	 * Advances one tick and runs the tasks that are due.
	 */
	public void tick() {
		currentTick++;
		List<Runnable> due = new ArrayList<>();
		tasks.entrySet().removeIf(task -> task.getValue() <= currentTick && due.add(task.getKey()));
		due.forEach(Runnable::run);
	}

	/**
	 * Handles one line of input; false after stop.
	 */
	public boolean handle(String line) throws Exception {
		String[] words = line.trim().split(" +");
		if(line.startsWith("/")) {
			dispatch(player, line.substring(1));
		} else if(words[0].equals("op") || words[0].equals("deop")) {
			if(words.length == 2 && words[1].equalsIgnoreCase(player.getName())) {
				player.op = words[0].equals("op");
				console.sendMessage(player.getName() + (player.op ? " is now an operator" : " is no operator any more"));
			} else {
				console.sendMessage("No such player");
			}
		} else if(words[0].equals("look")) {
			look();
		} else if(words[0].equals("click") && words.length == 2) {
			click(Integer.parseInt(words[1]));
		} else if(words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		} else {
			dispatch(console, line);
		}
		return true;
	}

	private void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		PluginCommand command = plugin.getCommand(words[0].toLowerCase());
		if(command == null) {
			sender.sendMessage("Unknown command");
		} else {
			command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	/**
	 * Prints the player's open inventory: its title, then each filled slot.
	 */
	private void look() {
		Inventory inventory = player.open;
		if(inventory == null) {
			print(player.getName() + " has no inventory open");
			return;
		}
		print("\"" + inventory.getTitle() + "\"");
		for(int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if(item != null) {
				String line = slot + ": " + item.getType() + " x" + item.getAmount() + " data " + item.getDurability();
				if(item.hasItemMeta()) {
					ItemMeta meta = item.getItemMeta();
					line += " \"" + meta.getDisplayName() + "\" " + meta.getEnchants().keySet() + (meta.getLore() == null ? "" : " " + meta.getLore());
				}
				print(line);
			}
		}
	}

	/**
	 * The player clicks a raw slot of the open view: the open inventory on top, then the player's
	 * own, which is empty here. Returns whether the click was cancelled.
	 */
	public boolean click(int slot) throws ReflectiveOperationException {
		Inventory top = player.open;
		if(top == null) {
			print(player.getName() + " has no inventory open");
			return false;
		}
		ItemStack item = slot >= 0 && slot < top.getSize() ? top.getItem(slot) : null;
		InventoryClickEvent event = new InventoryClickEvent(player, new InventoryView(top), slot, item);
		pluginManager.callEvent(event);
		print("Click on slot " + slot + (event.isCancelled() ? " cancelled" : " not cancelled"));
		return event.isCancelled();
	}

	/**
	 * Arguments: the player's name and the plug-in jar. Runs until stop or the end of input.
	 */
	public static void main(String[] args) throws Exception {
		if(args.length != 2) {
			System.err.println("Usage: java -jar bukkit-standin-1.0-server.jar <player> <plugin jar>");
			System.exit(2);
		}
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		StandInServer server = new StandInServer(args[0], new File(args[1]), new File("."), out);
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try(BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for(String line; (line = in.readLine()) != null; ) {
					lines.add(line);
				}
			} catch(IOException e) {
				e.printStackTrace(out);
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		for(boolean running = true; running; Thread.sleep(50)) {
			try {
				for(String line; running && (line = lines.poll()) != null; ) {
					running = server.handle(line);
				}
				server.tick();
			} catch(Exception e) {
				e.printStackTrace(out);
			}
		}
		// Tasks still running on threads of their own end with the server.
		System.exit(0);
	}
}
