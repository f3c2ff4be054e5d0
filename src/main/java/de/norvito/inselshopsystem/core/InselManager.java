/*
 * Keeps the rows of the MySQL table inseln in step with WorldGuard regions, player messages and
 * world blocks. Every query goes through sql(), which binds its values as string parameters and
 * gives the first column of the first row, or null when there is no row, no result set or any
 * error. Owner and member changes are written to the table first and then repeated as console rg
 * commands in the world named by settings.defaultWorld. Schematics are YAML files under
 * schematics/ in the plug-in folder, tied to a region's SCHEMLOC column, so createSchematic has to
 * run for a region before setSchematic can restore it.
 */
package de.norvito.inselshopsystem.core;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import de.norvito.inselshopsystem.enums.InselType;
import de.norvito.inselshopsystem.events.PlayerTeleportIslandEvent;
import de.norvito.inselshopsystem.main.Main;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Die Inseln in der Tabelle inseln und ihre WorldGuard Regionen; jeder Aufruf öffnet und schließt
 * seine eigene Verbindung.
 */
public class InselManager {

	/**
	 * Führt eine Abfrage mit den Werten als Parametern aus und liefert die erste Spalte der ersten
	 * Zeile, oder null.
	 */
	private String sql(String query, String... values) {
		// The driver is loaded by name on every call; if that fails the message is only printed
		// and the connection is still attempted.
		try {
			Class.forName("com.mysql.jdbc.Driver");
		} catch (Exception e) {
			System.out.println("Treiber konnte nicht geladen werden!");
		}

		try (Connection conn = DriverManager.getConnection(Main.connectURL, Main.user, Main.pw)) { //Connection öffnen
			PreparedStatement stmt = conn.prepareStatement(query);
			// JDBC parameters count from 1, so values[0] fills the first question mark; all values
			// are bound as strings.
			for (int i = 0; i < values.length; i++) {
				stmt.setString(i + 1, values[i]);
			}
			// execute() is true only for statements that return rows, so INSERT and UPDATE fall
			// through to null and the writing callers ignore the result.
			if (stmt.execute()) {
				ResultSet rs = stmt.getResultSet();
				// Only the first row is read; when several rows match, for example a name in the
				// PLAYERS list of two islands, the rest are ignored.
				if (rs.next()) {
					return rs.getString(1);
				}
			}
		} catch (Exception ex) {
			// A failed connection and a bad query both end here with null, so callers cannot tell
			// them from a missing row; hasOwner, for one, then reports false.
			ex.printStackTrace();
			System.out.println("Es konnte keine Verbindung zur Datenbank aufgebaut werden!");
		}
		return null;
	}

	private static String world() {
		// This one configured name serves both Bukkit.getWorld and the -w flag of every rg
		// command.
		return Main.getPlugin().getConfig().getString("settings.defaultWorld");
	}

	private static RegionManager getRegionManager(World w) {
		return WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(w));
	}

	private static String locationToString(Location loc) {
		// Gives for example world,15.0,65.0,15.0; yaw and pitch are not kept, and
		// Restartthread.stringToLocation reads this form back for SPAWNLOC and SCHEMLOC.
		return loc.getWorld().getName() + "," + loc.getX() + "," + loc.getY() + "," + loc.getZ();
	}

	//WorldGuard über die Konsole steuern
	private void rg(String command, String region, String name) {
		// For setOwner on insel-1 with alice this runs rg addowner -w world insel-1 alice; passing
		// -a as name puts WorldGuard's all flag after the region.
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "rg " + command + " -w " + world() + " " + region + " " + name);
	}

	/**
	 * Fügt eine freie Insel hinzu; der Spawn liegt in der Mitte ihrer Region.
	 */
	public void addInsel(String region, InselType t) {
		World w = Bukkit.getWorld(world());
		ProtectedRegion r = getRegionManager(w).getRegion(region);
		if (r == null) {
			System.out.println("Die Region " + region + " existiert nicht in " + world() + "!");
			return;
		}
		BlockVector3 min = r.getMinimumPoint();
		BlockVector3 max = r.getMaximumPoint();
		// Centre of the bounding box: a region from 10,60,10 to 20,70,20 gets the spawn
		// 15.0,65.0,15.0; dividing by 2.0 keeps halves, so 10 to 21 gives 15.5.
		Location spawn = new Location(w, (min.getX() + max.getX()) / 2.0, (min.getY() + max.getY()) / 2.0, (min.getZ() + max.getZ()) / 2.0);
		// VALUES is positional, so it relies on the table's column order; only region, spawn
		// string and category are parameters, the other columns get fixed start values such as
		// 'none', 0 and 'false'.
		sql("INSERT INTO inseln VALUES ('none', 'none', ?, 0, 'false', 'none', 'false', ?, 'none', 'true', ?)", region, locationToString(spawn), t.toString());
		Main.regions.add(region);
	}

	public boolean isIslandExisting(String region) {
		return sql("SELECT REGIONNAME FROM inseln WHERE REGIONNAME = ?", region) != null;
	}

	public boolean hasInsel(OfflinePlayer p) {
		return getOwningInsel(p) != null;
	}

	public String getOwningInsel(OfflinePlayer p) {
		// Owners are found by UUID string; free islands hold 'none' there, which no UUID string
		// equals.
		return sql("SELECT REGIONNAME FROM inseln WHERE UUID = ?", p.getUniqueId().toString());
	}

	public boolean isMemberFromInsel(OfflinePlayer p) {
		return getMemberInsel(p) != null;
	}

	public String getMemberInsel(OfflinePlayer p) {
		// Members are kept by name in the comma list PLAYERS; FIND_IN_SET matches whole entries
		// only, so bob is found in alice,bob but bo is not.
		return sql("SELECT REGIONNAME FROM inseln WHERE FIND_IN_SET(?, PLAYERS)", p.getName());
	}

	public boolean hasOwner(String region) {
		String uuid = getOwner(region);
		// A free island stores 'none'; null means no row or a failed query, and both count as no
		// owner.
		return uuid != null && !uuid.equals("none");
	}

	public String getOwner(String region) {
		return sql("SELECT UUID FROM inseln WHERE REGIONNAME = ?", region);
	}

	public String getOwnerName(String region) {
		return sql("SELECT PLAYERNAME FROM inseln WHERE REGIONNAME = ?", region);
	}

	public void setOwner(String region, String uuid, String name) {
		sql("UPDATE inseln SET UUID = ?, PLAYERNAME = ? WHERE REGIONNAME = ?", uuid, name, region);
		// Removing all owners before adding the new name leaves that name as the region's only
		// owner; in the other order the new owner would be removed again.
		rg("removeowner", region, "-a");
		rg("addowner", region, name);
	}

	public ArrayList<String> getMembers(String region) {
		return Restartthread.stringToList(sql("SELECT PLAYERS FROM inseln WHERE REGIONNAME = ?", region));
	}

	public void addMember(String region, String name, Player p) {
		ArrayList<String> members = getMembers(region);
		// An island without members stores 'none' in PLAYERS; left in the list it would count
		// toward the limit and be saved as none,bob.
		members.remove("none");
		// With memberBegrenzung 1 and PLAYERS bob the size is 1, so a second member is refused.
		if (members.size() >= Main.getPlugin().getConfig().getInt("settings.memberBegrenzung")) {
			p.sendMessage(Main.message.getString("nachrichten.insel-memberMaximumErreicht"));
			return;
		}
		members.add(name);
		sql("UPDATE inseln SET PLAYERS = ? WHERE REGIONNAME = ?", String.join(",", members), region);
		rg("addmember", region, name);
	}

	public void removeMember(String region, String name, Player p) {
		ArrayList<String> members = getMembers(region);
		// remove() is false when the name is not in the list; names are compared exactly, case
		// included.
		if (!members.remove(name)) {
			p.sendMessage(Main.message.getString("nachrichten.insel-SpielerKeinMemberDieserInsel"));
			return;
		}
		// An emptied list goes back to the 'none' placeholder that addMember strips.
		sql("UPDATE inseln SET PLAYERS = ? WHERE REGIONNAME = ?", members.isEmpty() ? "none" : String.join(",", members), region);
		rg("removemember", region, name);
	}

	public void removeAllMembers(String region) {
		sql("UPDATE inseln SET PLAYERS = 'none' WHERE REGIONNAME = ?", region);
		rg("removemember", region, "-a");
	}

	/**
	 * 'next' (beantragt) und 'true' (beim nächsten Lauf fällig) zählen beide als Reset.
	 */
	public boolean isResetting(String region) {
		// A missing row gives null and so false.
		String reset = sql("SELECT RESET FROM inseln WHERE REGIONNAME = ?", region);
		return "next".equalsIgnoreCase(reset) || "true".equalsIgnoreCase(reset);
	}

	/**
	 * Ein Reset, den KleineInselnPlugin.setInselReset gesetzt hat (ALLOWPLAYERRESET 'false'), kann
	 * der Spieler nicht abbrechen.
	 */
	public void setReset(String region, boolean b, Player p) {
		if (b) {
			sql("UPDATE inseln SET RESET = 'next' WHERE REGIONNAME = ?", region);
		} else if ("false".equals(sql("SELECT ALLOWPLAYERRESET FROM inseln WHERE REGIONNAME = ?", region))) {
			p.sendMessage(Main.message.getString("nachrichten.inselReset-resetDarfNichtAbgebrochenWerden"));
		} else {
			sql("UPDATE inseln SET RESET = 'false' WHERE REGIONNAME = ?", region);
		}
	}

	public void setSpawnlocation(Location loc, String region) {
		sql("UPDATE inseln SET SPAWNLOC = ? WHERE REGIONNAME = ?", locationToString(loc), region);
	}

	public void teleportToIsland(Player p, String region) {
		// The event is sent before the move and nothing on it is read afterwards, so the teleport
		// happens whatever listeners do.
		Bukkit.getPluginManager().callEvent(new PlayerTeleportIslandEvent(p, region));
		p.teleport(Restartthread.stringToLocation(sql("SELECT SPAWNLOC FROM inseln WHERE REGIONNAME = ?", region)));
	}

	public InselType getInselKategorie(String region) {
		// Enum.valueOf throws IllegalArgumentException for an unknown name and
		// NullPointerException when no row was found.
		return InselType.valueOf(sql("SELECT KATEGORIE FROM inseln WHERE REGIONNAME = ?", region));
	}

	/**
	 * Die Insel, auf deren Region der Spieler steht, oder null.
	 */
	public String getRegionFromPlayerLocation(Player p) {
		Location loc = p.getLocation();
		// Uses the block coordinates and returns the first region there that has a row in inseln,
		// so other regions covering the same block are passed over.
		for (String id : getRegionManager(loc.getWorld()).getApplicableRegionsIDs(BlockVector3.at(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()))) {
			if (isIslandExisting(id)) {
				return id;
			}
		}
		return null;
	}

	private static File getSchematicFile(String region) {
		// One file per region, for example schematics/insel-1.yml in the plug-in's data folder.
		return new File(Main.getPlugin().getDataFolder(), "schematics/" + region + ".yml");
	}

	/**
	 * Speichert jeden Block der Region, der nicht AIR ist, relativ zu loc als "x,y,z,MATERIAL".
	 */
	public void createSchematic(String region, Location loc, Player p) {
		ProtectedRegion r = getRegionManager(loc.getWorld()).getRegion(region);
		ArrayList<String> blocks = new ArrayList<>();
		// The bounds are inclusive on all three axes: 10 to 20 on each scans 11 × 11 × 11 = 1331
		// blocks.
		for (int x = r.getMinimumPoint().getX(); x <= r.getMaximumPoint().getX(); x++) {
			for (int y = r.getMinimumPoint().getY(); y <= r.getMaximumPoint().getY(); y++) {
				for (int z = r.getMinimumPoint().getZ(); z <= r.getMaximumPoint().getZ(); z++) {
					Material m = loc.getWorld().getBlockAt(x, y, z).getType();
					if (m != Material.AIR) {
						// Offsets are taken from loc's block: STONE at 11,61,11 with loc at
						// 10,60,10 is stored as 1,1,1,STONE; only the material is kept.
						blocks.add((x - loc.getBlockX()) + "," + (y - loc.getBlockY()) + "," + (z - loc.getBlockZ()) + "," + m);
					}
				}
			}
		}
		FileConfiguration schem = new YamlConfiguration();
		schem.set("blocks", blocks);
		try {
			schem.save(getSchematicFile(region));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The anchor is stored so setSchematic adds the offsets to the same point; it is written
		// even when saving the file failed.
		sql("UPDATE inseln SET SCHEMLOC = ? WHERE REGIONNAME = ?", locationToString(loc), region);
	}

	public void updateSchematic(String region, Location loc, Player p) {
		// Rescans the whole region and overwrites both the file and the anchor.
		createSchematic(region, loc, p);
	}

	public boolean isSchmematicExisting(String region) {
		return getSchematicFile(region).exists();
	}

	/**
	 * Setzt die gespeicherten Blöcke relativ zu SCHEMLOC zurück und AIR in den Rest der Region.
	 */
	public void setSchematic(String region) {
		// The saved anchor is used, not where any player stands, and its world is the one
		// restored.
		Location loc = Restartthread.stringToLocation(sql("SELECT SCHEMLOC FROM inseln WHERE REGIONNAME = ?", region));
		World w = loc.getWorld();
		ProtectedRegion r = getRegionManager(w).getRegion(region);
		// The region is cleared first so blocks placed after the save disappear; the saved ones
		// are then set on top.
		for (int x = r.getMinimumPoint().getX(); x <= r.getMaximumPoint().getX(); x++) {
			for (int y = r.getMinimumPoint().getY(); y <= r.getMaximumPoint().getY(); y++) {
				for (int z = r.getMinimumPoint().getZ(); z <= r.getMaximumPoint().getZ(); z++) {
					w.getBlockAt(x, y, z).setType(Material.AIR);
				}
			}
		}
		for (String s : YamlConfiguration.loadConfiguration(getSchematicFile(region)).getStringList("blocks")) {
			ArrayList<String> b = Restartthread.stringToList(s);
			// Each entry is split into four parts and the offsets added to the anchor, so
			// 1,1,1,STONE with anchor 10,60,10 sets STONE at 11,61,11.
			w.getBlockAt(loc.getBlockX() + Integer.parseInt(b.get(0)), loc.getBlockY() + Integer.parseInt(b.get(1)), loc.getBlockZ() + Integer.parseInt(b.get(2))).setType(Material.valueOf(b.get(3)));
		}
	}

	public void sendLink(Player p, InselType t) {
		// Reads the key <category>.link from kategorien.yml, for example SAVANNE_MIT_BERG.link.
		p.sendMessage(Main.kat.getString(t.toString() + ".link"));
	}

	/**
	 * Kauft die Insel insel-nr für den Spieler, wenn sie noch frei ist.
	 */
	public void buyIsland(InselType t, Player p, int nr) {
		// Islands are addressed as insel-<number>, so nr 1 means insel-1.
		String region = "insel-" + nr;
		// Checked again at purchase time, so an island bought by someone else after the menu
		// opened is refused.
		if (hasOwner(region)) {
			p.sendMessage(Main.message.getString("nachrichten.insel-keineMehrFrei"));
			return;
		}
		setOwner(region, p.getUniqueId().toString(), p.getName());
		p.sendMessage(Main.message.getString("nachrichten.insel-gekauft"));
		teleportToIsland(p, region);

		//Klickbare Nachricht zum Neusetzen des Spawns
		TextComponent text = new TextComponent(Main.message.getString("nachrichten.firstTeleportMessage"));
		// Clicking makes the client run /setInselSpawn insel-1 <uuid>, which moves the spawn to
		// where the player then stands.
		text.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/setInselSpawn " + region + " " + p.getUniqueId()));
		p.spigot().sendMessage(text);
	}
}
