/*
 * Plugin entry point that prepares configuration, database and listeners at startup and holds
 * shared state in static fields. onEnable loads or creates nachrichten.yml and kategorien.yml into
 * message and kat, writes placeholder defaults, reads the database settings, creates the inseln
 * table and collects existing region names into regions. A delayed task then registers configured
 * islands whose regions are not yet known, after which Restartthread starts and commands and
 * listeners are registered. Other classes read the static fields: kat by InselType, NPC_NAME by
 * NPCClickListener, and the connection fields by JoinListener.
 */
package de.norvito.inselshopsystem.main;

import de.norvito.inselshopsystem.commands.InselCommand;
import de.norvito.inselshopsystem.commands.SetInselSpawnCommand;
import de.norvito.inselshopsystem.core.InselManager;
import de.norvito.inselshopsystem.core.InventoryManager;
import de.norvito.inselshopsystem.core.Restartthread;
import de.norvito.inselshopsystem.enums.InselType;
import de.norvito.inselshopsystem.listener.JoinListener;
import de.norvito.inselshopsystem.listener.NPCClickListener;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class Main extends JavaPlugin implements PluginMessageListener {

    /**
     * Default name, overwritten in onEnable when settings.npcName exists.
     */
    public static String NPC_NAME = "§l§atest";
	/**
	 * Set at the start of onEnable; getPlugin and both save methods depend on it.
	 */
	private static Main main;
    private FileConfiguration config;
	public static String port;
	public static String host;
	public static String name;
	public static String pw;
	public static String user;
	public static String connectURL;
	/**
	 * Filled with the REGIONNAME of every row in inseln at startup, duplicates included; the
	 * delayed task compares "insel-"+s against it.
	 */
	public static ArrayList<String> regions = new ArrayList<String>();
	public static ArrayList<String> inseln;
	private InselManager manager;
	public static HashMap<String, String> rgOwner = new HashMap<>();
	public static FileConfiguration message;
    public static FileConfiguration kat;

    /**
     * Speichert kategorien.yml
     */
	public static void saveKatConfig() {
		try {
			// Writes to kategorien.yml in the data folder; an IOException is printed and not
			// rethrown.
			kat.save(new File(getPlugin().getDataFolder(), "kategorien.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Speichert nachrichten.yml
	 */
	public static void saveMessageConfig() {
		try {
			message.save(new File(getPlugin().getDataFolder(), "nachrichten.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


public void onEnable()
{
	System.out.println("Shopsystem für kleine Inseln wurde geladen!");
	//Registrieren des Plugin Channels

	getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
	// Incoming messages on the BungeeCord channel are delivered to this object's
	// onPluginMessageReceived.
	this.getServer().getMessenger().registerIncomingPluginChannel(this, "BungeeCord", this);
	//laden der Variable main
	main = this;
	//laden der Config
	config = getConfig();
	//initialisieren des Managers
	manager = new InselManager();

	//Erstelle oder lade Nachrichten Config
	File path = new File(getDataFolder(), "nachrichten.yml");
	if (!path.exists()) {
		try {
			// Creates an empty file so that loadConfiguration below reads an empty configuration
			// on first start.
			path.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	FileConfiguration messageConfig = YamlConfiguration.loadConfiguration(path);
	message = messageConfig;
	//-------

	//Erstelle oder lade Kategorien Config
	File path2 = new File(getDataFolder(), "kategorien.yml");
	if (!path2.exists()) {
		try {
			path2.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	FileConfiguration katConfig = YamlConfiguration.loadConfiguration(path2);
	kat = katConfig;
    //-------

	//lade NPC Name aus config

	if(config.contains("settings.npcName")) {
		// On a start after the placeholders below were written, this picks up "<text>" unless the
		// value was edited.
		try{NPC_NAME = config.getString("settings.npcName");}catch (Exception e){}
	}

	//-------

	//Erstelle neue nachrichten.yml

	if(!messageConfig.contains("nachrichten"))
    {
		// Written only when the whole "nachrichten" section is absent; single missing keys are not
		// added on later starts.
		messageConfig.set("nachrichten.schematic-schematicErstellt", "<text>");
		messageConfig.set("nachrichten.schematic-keineSchemExistiert", "<text>");
		messageConfig.set("nachrichten.schematic-SchemGeupdatet", "<text>");
		messageConfig.set("nachrichten.insel-isNotExisting", "<text>");
		messageConfig.set("nachrichten.insel-ownerChanged", "<text>");
		messageConfig.set("nachrichten.insel-memberMaximumErreicht", "<text>");
		messageConfig.set("nachrichten.insel-memberHinzugefügt", "<text>");
		messageConfig.set("nachrichten.insel-memberEntfernt", "<text>");
		messageConfig.set("nachrichten.insel-SpielerKeinMember", "<text>");
		messageConfig.set("nachrichten.insel-inselZugewiesen", "<text>");
		messageConfig.set("nachrichten.insel-gekauft", "<text>");
		messageConfig.set("nachrichten.insel-aufResetGesetzt", "<text>");
		messageConfig.set("nachrichten.insel-resetEntfernt", "<text>");
		messageConfig.set("nachrichten.insel-spawnGesetzt", "<text>");
		messageConfig.set("nachrichten.insel-SpielerIstBereitsMemberEinerInsel", "<text>");
		messageConfig.set("nachrichten.insel-SpielerBesitztEineInsel", "<text>");
		messageConfig.set("nachrichten.insel-SpielerKeinMemberDieserInsel", "<text>");
		messageConfig.set("nachrichten.insel-InselKeineMember", "<text>");
		messageConfig.set("nachrichten.insel-keineMehrFrei", "<text>");
		messageConfig.set("nachrichten.insel-nichtDeineInsel", "<text>");
		messageConfig.set("nachrichten.insel-keinMemberEinerInsel", "<text>");
		messageConfig.set("nachrichten.inselReset-resetDarfNichtAbgebrochenWerden", "<text>");
		messageConfig.set("nachrichten.Rechte-keineRechteDazu", "<text>");
		messageConfig.set("nachrichten.player-notExisting", "<text>");
		messageConfig.set("nachrichten.player-duBesitztKeineInsel", "<text>");
		messageConfig.set("nachrichten.player-aufKeinerInsel", "<text>");
		messageConfig.set("nachrichten.inselInfo-keinOwner", "<text>");
		messageConfig.set("nachrichten.firstTeleportMessage", "Wenn du den Spawnpoint neusetzen willst klicke [hier]");
		saveMessageConfig();
    }

    //Erstelle neue config falls dies nicht bereits existiert

	if(!config.contains("settings"))
    {
		// Placeholders for config.yml, written only when the "settings" section is absent.
		config.set("settings.memberBegrenzung", "<zahl>");
    	config.set("settings.npcName", "<text>");
    	config.set("settings.buyMaterial", "<material>");
    	config.set("settings.defaultWorld", "<Weltname>");
    	saveConfig();
    }

	//Lade/ erstelle deine Inseltypen

	for(InselType t : InselType.getAll())
    {
        // A missing type gets a link placeholder, GRASS_BLOCK as material and the island list
        // ["0","2"]; the leading "0" makes the delayed task skip that type. The file is saved once
        // per missing type.
        if (!kat.contains(t.toString())) {
            ArrayList<String> defaults = new ArrayList<>();
            defaults.add("0");
            defaults.add("2");
            kat.set(t.toString() + ".link", "<link>");
            kat.set(t.toString() + ".material", Material.GRASS_BLOCK.toString());
            kat.set(t.toString() + ".inseln", defaults);
            saveKatConfig();
        }
    }

	//Erstellen und Datenbankverbindung aufbauen

	if(!config.contains("db.user")) {
		// Without db.user the placeholders are saved and onEnable returns, so the table setup, the
		// delayed island task, Restartthread, the commands and all listeners are skipped.
		config.set("db.user", "<user(bsp.: root)>");
		config.set("db.pw", "<passwort>");
		config.set("db.dbName", "<Datenbankname>");
		config.set("db.host", "<host>");
		config.set("db.port", "<port>");
		saveConfig();
		System.out.println("Es konnte keine Verbindung zur Datenbank aufgebaut werden!\nuser, Passwort und Datenbankname sind nicht in der config angegeben!");
		return;
	}
	user = config.getString("db.user");
	pw = config.getString("db.pw");
	name = config.getString("db.dbName");
	host = config.getString("db.host");
	port = config.getString("db.port");
	connectURL = "jdbc:mysql://"+host+":"+port+"/"+name+"?autoReconnect=true&sslMode=REQUIRED";

	try {
		// A failed driver load is only logged, and the connection attempt still runs.
		Class.forName("com.mysql.jdbc.Driver");
	} catch (Exception ex) {
		System.out.println("Treiber konnte nicht geladen werden!"); //Mittels Class.forName() den Treiber anmelden,
	}

	// try-with-resources closes the connection even on failure; any exception is logged and
	// startup carries on without the region list.
	try(Connection conn = DriverManager.getConnection(connectURL, user, pw)) { //Connection öffnen
		System.out.println("Verbindung zur Datenbank aufgebaut!");
		Statement stmt = conn.createStatement(); //Statement initialisieren 
		// IF NOT EXISTS leaves an existing table and its rows untouched.
		String query = "CREATE TABLE IF NOT EXISTS inseln(UUID varchar(255), PLAYERNAME varchar(255), REGIONNAME varchar(255), INACTIVITY int, WASONLINE varchar(255), PLAYERS varchar(255), RESET varchar(255), SPAWNLOC varchar(255), SCHEMLOC varchar(255), ALLOWPLAYERRESET varchar(255), KATEGORIE varchar(255))"; //Query definieren, SQL Befehl
		stmt.execute(query); //Query ausführen
		String queryCount = "SELECT * FROM inseln"; //Query definieren, SQL Befehl
		ResultSet rs = stmt.executeQuery(queryCount); //Query ausführen
		while(rs.next())
		{
			regions.add(rs.getString("REGIONNAME"));
		}
		stmt.close(); //Statement Schließen
		conn.close(); //Connection schließen
	} catch  (Exception ex) {
			ex.printStackTrace();
			// Fehler beim verbinden zur Datenbank aufgetreten
			System.out.println("Es konnte keine Verbindung zur Datenbank aufgebaut werden!");
	}
	//Fertig
	//Warten bis Server gestartet ist um Inseln zu überprüfen
	Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
		@Override
		public void run() {
			// Runs once, 60 server ticks after scheduling (about three seconds at 20 ticks per
			// second), so regions has been filled before this check.
			for(InselType t : InselType.getAll())
			{
			    if(kat.contains(t.toString())) {
                    // A type is skipped when its list is empty or its first entry is "0". Otherwise
                    // each entry s is used as region "insel-"+s, e.g. "5" -> "insel-5", and added
                    // only when it is not yet in regions.
                    if(!kat.getStringList(t.toString()+".inseln").isEmpty() && !kat.getStringList(t.toString()+".inseln").get(0).equalsIgnoreCase("0")) {
                        for (String s : kat.getStringList(t.toString() + ".inseln")) {
                            if(!regions.contains("insel-"+s))
                                manager.addInsel("insel-"+s, t);
                        }
                    }
                }
			}
		}
	}, 60);

	// Starte Restartthread
	Restartthread.start();

	//Lade Commands
	getCommand("insel").setExecutor(new InselCommand());
	// getCommand returns null for a name not declared in plugin.yml.
	getCommand("setInselSpawn").setExecutor(new SetInselSpawnCommand());

	//Lade Listener
	PluginManager pluginmanager = getServer().getPluginManager();
	pluginmanager.registerEvents(new NPCClickListener(), this);
	pluginmanager.registerEvents(new JoinListener(), this);
	// This is a separate InselCommand instance from the executor above, so it shares no instance
	// fields with it.
	pluginmanager.registerEvents(new InselCommand(), this);
	// NPCClickListener builds its own InventoryManager, separate from this registered instance.
	pluginmanager.registerEvents(new InventoryManager(), this);
}

public void onDisable()
{
	// Stops the thread started in onEnable.
	Restartthread.stop();
	System.out.println("Shopsystem für kleine Inseln wurde deaktiviert!");
}


	/**
	 * @return the main plugin instance
	 */
	public static Main getPlugin() {
		// Returns null until onEnable has run.
		return main;
	}

	@Override
	public void onPluginMessageReceived(String channel, Player player, byte[] message) {


	}
}
