// Stand-in for the Minecraft server that loads this plug-in: one world `world`, the players, the
// commands of plugin.yml and one main thread, driven by console lines (see README.md).
// Start: java -cp <classes and libraries> org.bukkit.Server [server folder]
package org.bukkit;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCRightClickEvent;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * A class that reads console lines here, where Bukkit's Server is an interface implemented by the
 * server software, and only the one world named world exists.
 */
public class Server {
	final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
	final BukkitScheduler scheduler = new BukkitScheduler(main);
	final PluginManager pluginManager = new PluginManager();
	final Messenger messenger = new Messenger();
	final World world = new World("world");
	final Map<String, Player> players = new LinkedHashMap<>();
	final List<Player> online = new ArrayList<>();
	final Map<String, PluginCommand> commands = new HashMap<>();
	final Set<String> ops = new HashSet<>();
	final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println("[Console] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};
	JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		Server server = start(new File(args.length > 0 ? args[0] : "."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				if (!line.isBlank()) server.line(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.stop();
		System.exit(0);
	}

	/** Loads plugin.yml from the class path, creates the plug-in's main class and enables it. */
	@SuppressWarnings("unchecked")
	public static Server start(File folder) throws Exception {
		Server server = Bukkit.server = new Server();
		Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		for (String name : ((Map<String, Object>) yml.get("commands")).keySet()) {
			server.commands.put(name.toLowerCase(), new PluginCommand(name));
		}
		server.plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		server.plugin.init(server, new File(folder, "plugins/" + yml.get("name")));
		server.main.submit(server.plugin::onEnable).get();
		return server;
	}

	public void stop() throws Exception {
		main.submit(plugin::onDisable).get();
		main.shutdownNow();
	}

	/** Runs one console line on the main thread; `wait <ticks>` lets the main thread run meanwhile. */
	public void line(String line) throws Exception {
		String[] a = line.trim().split(" ");
		if (a[0].equals("wait")) {
			main.schedule(() -> {}, Long.parseLong(a[1]) * 50, TimeUnit.MILLISECONDS).get();
		} else {
			main.submit(() -> run(a, line.trim())).get();
		}
	}

	private void run(String[] a, String line) {
		switch (a[0]) {
		case "join" -> join(a[1]);
		case "quit" -> online.remove(players.get(a[1].toLowerCase()));
		case "op" -> ops.add(a[1].toLowerCase());
		case "tp" -> players.get(a[1].toLowerCase()).teleport(new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
		case "setblock" -> world.getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])).setType(Material.valueOf(a[4]));
		default -> {
			if (!a[0].endsWith(":")) {
				dispatch(console, line);
				return;
			}
			Player p = players.get(a[0].substring(0, a[0].length() - 1).toLowerCase());
			if (a[1].startsWith("/")) {
				dispatch(p, line.substring(line.indexOf('/') + 1));
			} else if (a[1].equals("click")) {
				p.click(Integer.parseInt(a[2]));
			} else if (a[1].equals("rightclick")) {
				pluginManager.callEvent(new NPCRightClickEvent(CitizensAPI.getNPCRegistry().getById(Integer.parseInt(a[2])), p));
			}
		}
		}
	}

	/** A player whose login is disallowed does not join. */
	private void join(String name) {
		// Every player joins at 0, 64, 0 in that world, not at a saved position or the world
		// spawn.
		Player p = new Player(name, new Location(world, 0, 64, 0));
		PlayerLoginEvent login = new PlayerLoginEvent(p);
		pluginManager.callEvent(login);
		if (login.getKickMessage() != null) {
			System.out.println(name + " could not join: " + login.getKickMessage());
			return;
		}
		online.remove(players.put(name.toLowerCase(), p));
		online.add(p);
		System.out.println(name + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(p));
	}

	boolean dispatch(CommandSender sender, String line) {
		String[] a = line.split(" ");
		PluginCommand command = getPluginCommand(a[0]);
		if (command != null) return command.execute(sender, a[0], Arrays.copyOfRange(a, 1, a.length));
		if (line.startsWith("rg define ")) {
			int[] n = Arrays.stream(a, 3, 9).mapToInt(Integer::parseInt).toArray();
			WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(world))
					.addRegion(new ProtectedRegion(a[2], BlockVector3.at(n[0], n[1], n[2]), BlockVector3.at(n[3], n[4], n[5])));
		} else {
			System.out.println(sender.getName() + " issued server command: /" + line);
		}
		// Any line that is not a plug-in command still gives true, whereas a server answers an
		// unknown command with a message and false.
		return true;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public Messenger getMessenger() {
		return messenger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
