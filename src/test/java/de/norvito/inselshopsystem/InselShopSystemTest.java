/*
 * Runs the plug-in twice: once in a child JVM to obtain the default files, then in this JVM after
 * the test has rewritten config.yml, nachrichten.yml and kategorien.yml and dropped the table.
 * Console lines sent through run() drive players and server, and the tests check the captured
 * output and read table columns over their own JDBC connection. The tests share one instance and
 * one server, so each builds on the state the earlier ones leave, such as alice owning insel-1
 * from test 7 on. The maintenance is triggered by shifting the JVM's default time zone so that
 * local time reads 05:00.
 */
package de.norvito.inselshopsystem;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import de.norvito.inselshopsystem.core.KleineInselnPlugin;
import de.norvito.inselshopsystem.core.Restartthread;
import de.norvito.inselshopsystem.events.PlayerTeleportIslandEvent;
import de.norvito.inselshopsystem.main.Main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.function.Executable;
import org.yaml.snakeyaml.Yaml;

/**
 * The jobs of the plug-in on the stand-in server (stubs/) and MariaDB, in the order a server lives
 * them: first start, second start, players buying and managing islands, the 05:00 maintenance, stop.
 * Every message of nachrichten.yml is set to its own key, so "[alice] insel-gekauft" is what alice sees.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InselShopSystemTest implements Listener {
	/**
	 * Built from the same environment values that start() writes into config.yml, so the test and
	 * the plug-in use one database.
	 */
	static final String URL = "jdbc:mysql://" + env("DB_HOST", "127.0.0.1") + ":" + env("DB_PORT", "3306") + "/" + env("DB_NAME", "inseln");
	/**
	 * The UUID the server gives alice; test 7 expects it in the UUID column and in the click
	 * command.
	 */
	static final String ALICE = "40f5db53-a47a-33ee-b1f6-db0e20deded4";
	Server server;
	File data;
	String firstStart;
	/**
	 * Each file parsed as top-level section name to its contents, for example
	 * config.get("settings").
	 */
	Map<String, Map<String, Object>> config, messages, kategorien;
	/**
	 * Set by onTeleport; stays null until test 14 registers this class as listener.
	 */
	PlayerTeleportIslandEvent teleport;

	static String env(String name, String otherwise) {
		return System.getenv().getOrDefault(name, otherwise);
	}

	@BeforeAll
	void start() throws Throwable {
		// Local time is put at 12:00 first so the 05:00 maintenance cannot start during setup.
		setClock(12, 10);
		File dir = Files.createTempDirectory("server").toFile();
		data = new File(dir, "plugins/InselShopSystem");
		// The first start runs the server's main in a child process with the same Java binary and
		// class path, so its static state stays apart from this JVM.
		Process first = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-cp", System.getProperty("java.class.path"),
				"org.bukkit.Server", dir.getPath()).redirectErrorStream(true).start();
		// Closing the child's stdin ends its console input; readAllBytes then waits until the
		// child closes its output.
		first.getOutputStream().close();
		firstStart = new String(first.getInputStream().readAllBytes(), UTF_8);
		config = yaml("config.yml");
		messages = yaml("nachrichten.yml");
		kategorien = yaml("kategorien.yml");

		// putAll overwrites the written defaults; a limit of 1 lets test 12 hit it with the second
		// member.
		config.get("settings").putAll(Map.of("memberBegrenzung", 1, "npcName", "Inselhändler", "buyMaterial", "EMERALD", "defaultWorld", "world"));
		config.get("db").putAll(Map.of("host", env("DB_HOST", "127.0.0.1"), "port", env("DB_PORT", "3306"), "dbName", env("DB_NAME", "inseln"),
				"user", env("DB_USER", "insel"), "pw", env("DB_PASSWORD", "insel")));
		messages.get("nachrichten").replaceAll((key, text) -> key);
		// An empty island list makes the overview show this category as all given away (test 5).
		kategorien.get("BIRKENWALD_MIT_SEE").put("inseln", List.of());
		kategorien.get("SAVANNE").put("inseln", List.of("1", "2"));
		// insel-9 is listed but gets no region below, so the second start adds no row for it (test
		// 2); berg-link is the text test 6 expects.
		kategorien.get("SAVANNE_MIT_BERG").putAll(Map.of("inseln", List.of("3", "9"), "link", "berg-link"));
		for (String name : List.of("config.yml", "nachrichten.yml", "kategorien.yml")) {
			Files.writeString(new File(data, name).toPath(), new Yaml().dump(name.equals("config.yml") ? config : name.equals("kategorien.yml") ? kategorien : messages));
		}
		try (Connection conn = DriverManager.getConnection(URL, env("DB_USER", "insel"), env("DB_PASSWORD", "insel"))) {
			// Dropping the table makes the second start build it anew from kategorien.yml, with no
			// rows left from earlier runs.
			conn.createStatement().execute("DROP TABLE IF EXISTS inseln");
		}
		// Started in this JVM, so the statics of Bukkit, Main and Restartthread belong to this
		// server.
		server = Server.start(dir);
		// insel-1 spans 10,60,10 to 20,70,20, whose centre 15,65,15 is the spawn tests 2 and 7
		// expect; op admin gives the right the admin-only commands need.
		run("rg define insel-1 10 60 10 20 70 20", "rg define insel-2 100 60 100 110 70 110", "rg define insel-3 200 60 200 210 70 210",
				"wait 70", "op admin", "join admin", "join alice", "join bob", "join carol", "join dave");
	}

	@SuppressWarnings("unchecked")
	Map<String, Map<String, Object>> yaml(String name) throws Exception {
		// The cast is unchecked, so a file whose top-level values are lists, like a schematic's
		// blocks, still loads and get returns the list.
		return (Map<String, Map<String, Object>>) new Yaml().load(Files.readString(new File(data, name).toPath()));
	}

	/** What is printed while body runs. */
	String capture(Executable body) throws Throwable {
		PrintStream out = System.out;
		// Only System.out is swapped, so anything other threads print meanwhile is caught as well.
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true, UTF_8));
		try {
			body.execute();
		} finally {
			// Restored in finally so a failing body does not leave the stream swapped; the text is
			// then echoed so it still shows in the log.
			System.setOut(out);
		}
		out.print(seen.toString(UTF_8));
		return seen.toString(UTF_8);
	}

	/** Console lines, and what they print. */
	String run(String... lines) throws Throwable {
		return capture(() -> {
			for (String line : lines) server.line(line);
		});
	}

	/**
	 * column is pasted into the query, which lets a test ask for COUNT(*); only the region is a
	 * parameter.
	 */
	String col(String region, String column) throws Exception {
		return sql("SELECT " + column + " FROM inseln WHERE REGIONNAME = ?", region);
	}

	String sql(String query, String region) throws Exception {
		try (Connection conn = DriverManager.getConnection(URL, env("DB_USER", "insel"), env("DB_PASSWORD", "insel"))) {
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, region);
			// Updates have no result set and give null, so this also serves the UPDATEs in test
			// 24.
			if (!stmt.execute()) return null;
			ResultSet rs = stmt.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static Player player(String name) {
		// get() throws NoSuchElementException when no online player has the name.
		return Bukkit.getOnlinePlayers().stream().filter(p -> p.getName().equals(name)).findFirst().get();
	}

	/** The JVM's clock reads hour:00 from now on, with at least secondsLeft seconds left in that minute. */
	static void setClock(int hour, int secondsLeft) throws InterruptedException {
		while (LocalTime.now(ZoneOffset.UTC).getSecond() >= 60 - secondsLeft) Thread.sleep(500);
		// After the wait at least secondsLeft seconds remain in the UTC minute, so the offset
		// computed next holds for that long.
		LocalTime utc = LocalTime.now(ZoneOffset.UTC);
		// Offset in minutes folded into -720..719: at UTC 14:37 and hour 5 it is floorMod(300 −
		// 877 + 720, 1440) − 720 = −577, so local time reads 05:00 until the UTC minute turns
		// over.
		int minutes = Math.floorMod(hour * 60 - utc.getHour() * 60 - utc.getMinute() + 720, 1440) - 720;
		// Changing the default zone shifts local time for all code in this JVM that reads it
		// through the default zone, the plug-in included.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)));
	}

	@EventHandler
	public void onTeleport(PlayerTeleportIslandEvent e) {
		teleport = e;
	}

	@Test
	@Order(1)
	void firstStartWritesTheFilesAndStopsWithoutDatabase() {
		// Without db values in the config the first start stops before connecting.
		assertTrue(firstStart.contains("user, Passwort und Datenbankname sind nicht in der config angegeben!"));
		assertFalse(firstStart.contains("Verbindung zur Datenbank aufgebaut!"));
		assertEquals(Set.of("memberBegrenzung", "npcName", "buyMaterial", "defaultWorld"), config.get("settings").keySet());
		assertEquals(Set.of("user", "pw", "dbName", "host", "port"), config.get("db").keySet());
		assertEquals(28, messages.get("nachrichten").size());
		assertEquals(21, kategorien.size());
		assertEquals(Map.of("link", "<link>", "material", "GRASS_BLOCK", "inseln", List.of("0", "2")), kategorien.get("FROSTHERZ"));
	}

	@Test
	@Order(2)
	void secondStartAddsTheListedIslandsThatHaveRegions() throws Exception {
		assertEquals("SAVANNE", col("insel-2", "KATEGORIE"));
		// COUNT(*) as column: insel-2 has exactly one row.
		assertEquals("1", col("insel-2", "COUNT(*)"));
		assertEquals("SAVANNE_MIT_BERG", col("insel-3", "KATEGORIE"));
		assertEquals("world,15.0,65.0,15.0", col("insel-1", "SPAWNLOC"));
		assertEquals("none", col("insel-1", "UUID"));
		// Listed in SAVANNE_MIT_BERG but without a region, so no row.
		assertNull(col("insel-9", "REGIONNAME"));
	}

	@Test
	@Order(3)
	void inselShowsTheOverviewAndUsageHints() throws Throwable {
		String out = run("alice: /insel", "alice: /insel tp now");
		assertTrue(out.contains("[alice] §e§lCommandübersicht:"));
		assertTrue(out.contains("[alice] §cBitte benutze /insel tp!"));
	}

	@Test
	@Order(4)
	void createNpcNeedsTheAdminRight() throws Throwable {
		assertTrue(run("bob: /insel createNPC").contains("[bob] Rechte-keineRechteDazu"));
		assertTrue(run("admin: /insel createNPC").contains("NPC 0 'Inselhändler' spawned at world,0.0,64.0,0.0"));
	}

	@Test
	@Order(5)
	void npcOpensTheOverviewOfAllCategories() throws Throwable {
		String out = run("alice: rightclick 0");
		assertTrue(out.contains("alice opens 'kleine Inseln - Übersicht'"));
		// Output lines read slot: material 'name' [lore]; slot 1 is BIRKENWALD_MIT_SEE, whose
		// empty island list gives the all-given lore.
		assertTrue(out.contains("1: GRASS_BLOCK '§e§lBirkenwald mit see' [§calle Inseln vergeben]"));
		// The newline right after the name checks that Savanne, which has free islands, shows no
		// lore.
		assertTrue(out.contains("14: GRASS_BLOCK '§e§lSavanne'\n"));
	}

	@Test
	@Order(6)
	void categoryMenuSendsTheLinkAndGoesBack() throws Throwable {
		// Slot 15 of the overview opens SAVANNE_MIT_BERG; slot 2 there sends its link and slot 0
		// goes back.
		assertTrue(run("alice: click 15").contains("alice opens 'Kategorie - Savanne mit berg'"));
		assertTrue(run("alice: click 2").contains("[alice] berg-link"));
		run("alice: rightclick 0", "alice: click 15");
		assertTrue(run("alice: click 0").contains("alice opens 'kleine Inseln - Übersicht'"));
	}

	@Test
	@Order(7)
	void clickOnAFreeIslandBuysIt() throws Throwable {
		// Overview slot 14 is Savanne, slot 4 opens its buy menu and slot 2 there is insel-1,
		// which runs buyIsland.
		String out = run("alice: rightclick 0", "alice: click 14", "alice: click 4", "alice: click 2");
		assertEquals(ALICE, col("insel-1", "UUID"));
		assertEquals("alice", col("insel-1", "PLAYERNAME"));
		assertTrue(out.contains("/rg addowner -w world insel-1 alice"));
		// The newline checks the order in buyIsland: the message comes before the teleport.
		assertTrue(out.contains("[alice] insel-gekauft\nalice teleported to world,15.0,65.0,15.0"));
		assertTrue(out.contains("[alice] firstTeleportMessage (click: /setInselSpawn insel-1 " + ALICE + ")"));
	}

	@Test
	@Order(8)
	void buyMenuShowsFreeAndOwnedIslands() throws Throwable {
		String out = run("bob: rightclick 0", "bob: click 14", "bob: click 4");
		assertTrue(out.contains("bob opens 'Insel kaufen - Savanne'"));
		// Owned islands show as SOUL_SAND with the owner's name, free ones as GRASS_BLOCK.
		assertTrue(out.contains("2: SOUL_SAND '§cinsel-1' [§7Besitzer: alice]"));
		assertTrue(out.contains("3: GRASS_BLOCK '§ainsel-2' [§aInsel frei]"));
		assertTrue(run("bob: click 0").contains("bob opens 'Kategorie - Savanne'"));
	}

	@Test
	@Order(9)
	void anIslandTakenMeanwhileIsNotSoldTwice() throws Throwable {
		// bob keeps the buy menu open while carol buys insel-2 from slot 3, so bob's later click
		// on slot 3 meets the owner check in buyIsland.
		run("bob: click 4", "carol: rightclick 0", "carol: click 14", "carol: click 4", "carol: click 3");
		assertTrue(run("bob: click 3").contains("[bob] insel-keineMehrFrei"));
		assertEquals("carol", col("insel-2", "PLAYERNAME"));
	}

	@Test
	@Order(10)
	void ownerMenuTeleportsAndQueuesOrStopsTheReset() throws Throwable {
		String out = run("alice: rightclick 0");
		// RED_WOOL in slot 6 marks an island that is not resetting.
		assertTrue(out.contains("alice opens 'kleine Insel verwalten'") && out.contains("6: RED_WOOL"));
		assertTrue(run("alice: click 2").contains("alice teleported to world,15.0,65.0,15.0"));
		run("alice: rightclick 0", "alice: click 6");
		// The click queues the reset as next; the second click cancels it because ALLOWPLAYERRESET
		// does not forbid that.
		assertEquals("next", col("insel-1", "RESET"));
		assertTrue(run("alice: rightclick 0").contains("6: LIME_WOOL"));
		run("alice: click 6");
		assertEquals("false", col("insel-1", "RESET"));
	}

	@Test
	@Order(11)
	void addMemberAddsToTheTableAndTheRegion() throws Throwable {
		assertTrue(run("alice: /insel addmember bob").contains("/rg addmember -w world insel-1 bob"));
		assertEquals("bob", col("insel-1", "PLAYERS"));
	}

	@Test
	@Order(12)
	void addMemberRefusesBeyondTheLimitOwnersMembersAndUnknownNames() throws Throwable {
		// With memberBegrenzung 1 the second member is refused and PLAYERS stays bob.
		assertTrue(run("alice: /insel addmember dave").contains("[alice] insel-memberMaximumErreicht"));
		assertEquals("bob", col("insel-1", "PLAYERS"));
		assertTrue(run("alice: /insel addmember carol").contains("[alice] insel-SpielerBesitztEineInsel"));
		assertTrue(run("carol: /insel addmember bob").contains("[carol] insel-SpielerIstBereitsMemberEinerInsel"));
		assertTrue(run("alice: /insel addmember nobody").contains("[alice] player-notExisting"));
		// alice and bob go offline first, showing the owner and member checks also hold for
		// offline players; they rejoin for the later tests.
		String offline = run("quit alice", "quit bob", "carol: /insel addmember alice", "carol: /insel addmember bob", "join alice", "join bob");
		assertTrue(offline.contains("[carol] insel-SpielerBesitztEineInsel\n[carol] insel-SpielerIstBereitsMemberEinerInsel"));
		assertEquals("none", col("insel-2", "PLAYERS"));
	}

	@Test
	@Order(13)
	void tpTakesOwnersAndMembersToTheIsland() throws Throwable {
		// bob reaches insel-1 as member; dave owns nothing and is no member.
		assertTrue(run("bob: /insel tp").contains("bob teleported to world,15.0,65.0,15.0"));
		assertTrue(run("dave: /insel tp").contains("[dave] player-duBesitztKeineInsel"));
	}

	@Test
	@Order(14)
	void otherPluginsReceiveTheTeleportEvent() throws Throwable {
		Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
		run("alice: /insel tp");
		assertEquals("alice", teleport.getPlayer().getName());
		assertEquals("insel-1", teleport.getInselName());
	}

	@Test
	@Order(15)
	void infoShowsOwnerAndMembers() throws Throwable {
		String out = run("alice: /insel info", "alice: /insel info insel-2");
		assertTrue(out.contains("§7Name: insel-1\n[alice] §7Owner: alice\n[alice] §7Members: bob"));
		assertTrue(out.contains("§7Name: insel-2\n[alice] §7Owner: carol\n[alice] §7Members: keine"));
		assertTrue(run("alice: /insel info insel-3").contains("[alice] inselInfo-keinOwner"));
		assertTrue(run("alice: /insel info insel-7").contains("[alice] insel-isNotExisting"));
		assertTrue(run("dave: /insel info").contains("[dave] player-aufKeinerInsel"));
	}

	@Test
	@Order(16)
	void memberlistShowsTheMembersHeads() throws Throwable {
		String out = run("alice: /insel memberlist");
		// Slot 0 closes the inventory and bob's head follows in slot 2.
		assertTrue(out.contains("0: RED_STAINED_GLASS_PANE '§cschließen'\n  2: PLAYER_HEAD 'bob'"));
		assertTrue(run("alice: click 0").contains("alice closes the inventory"));
		assertTrue(run("carol: /insel memberlist").contains("[carol] insel-InselKeineMember"));
	}

	@Test
	@Order(17)
	void removeMemberTakesTheNameOut() throws Throwable {
		assertTrue(run("alice: /insel removemember bob").contains("/rg removemember -w world insel-1 bob"));
		// Removing the last member writes none back.
		assertEquals("none", col("insel-1", "PLAYERS"));
		assertTrue(run("alice: /insel removemember bob").contains("[alice] insel-SpielerKeinMemberDieserInsel"));
	}

	@Test
	@Order(18)
	void resetToggles() throws Throwable {
		run("alice: /insel reset");
		assertEquals("next", col("insel-1", "RESET"));
		run("alice: /insel reset");
		assertEquals("false", col("insel-1", "RESET"));
	}

	@Test
	@Order(19)
	void setspawnNeedsTheOwnerOrTheAdminRight() throws Throwable {
		run("tp alice 12 61 13", "alice: /insel setspawn");
		assertEquals("world,12.0,61.0,13.0", col("insel-1", "SPAWNLOC"));
		// bob lost his membership in test 17 and has no admin right.
		assertTrue(run("tp bob 12 61 13", "bob: /insel setspawn").contains("[bob] Rechte-keineRechteDazu"));
		// admin may set the spawn of insel-1, where he stands, without owning it.
		run("tp admin 14 61 14", "admin: /insel setspawn");
		assertEquals("world,14.0,61.0,14.0", col("insel-1", "SPAWNLOC"));
	}

	@Test
	@Order(20)
	void setInselSpawnTakesThePlayersLocation() throws Throwable {
		// The command from the clickable message of test 7; it takes the position alice stands at.
		assertTrue(run("tp alice 16 62 16", "alice: /setInselSpawn insel-1 " + ALICE).contains("[alice] insel-spawnGesetzt"));
		assertEquals("world,16.0,62.0,16.0", col("insel-1", "SPAWNLOC"));
	}

	@Test
	@Order(21)
	void schematicsSaveTheIslandsBlocks() throws Throwable {
		// admin stands at the region's minimum corner, so the stone lies at offset 1,1,1.
		run("setblock 11 61 11 STONE", "tp admin 10 60 10");
		// No schematic file exists yet, so the update is refused.
		assertTrue(run("admin: /insel updateschematic").contains("[admin] schematic-keineSchemExistiert"));
		run("admin: /insel createschematic");
		assertEquals(List.of("1,1,1,STONE"), yaml("schematics/insel-1.yml").get("blocks"));
		assertEquals("world,10.0,60.0,10.0", col("insel-1", "SCHEMLOC"));
		assertTrue(run("admin: /insel updateschematic").contains("[admin] schematic-SchemGeupdatet"));
	}

	@Test
	@Order(22)
	void changeownerGivesTheIslandToAnotherPlayer() throws Throwable {
		assertTrue(run("bob: /insel changeowner insel-3 bob").contains("[bob] Rechte-keineRechteDazu"));
		// carol adds dave to insel-2 first, then the unknown name is refused.
		assertTrue(run("carol: /insel addmember dave", "admin: /insel changeowner insel-2 nobody").contains("[admin] player-notExisting"));
		assertEquals("dave", col("insel-2", "PLAYERS"));
		run("admin: /insel changeowner insel-3 dave");
		assertEquals("dave", col("insel-3", "PLAYERNAME"));
		assertEquals(player("dave").getUniqueId().toString(), col("insel-3", "UUID"));
		// The new owner's island starts without members.
		assertEquals("none", col("insel-3", "PLAYERS"));
	}

	@Test
	@Order(23)
	void joinMarksTheOwnerOnline() throws Throwable {
		run("quit carol", "join carol");
		assertEquals("true", col("insel-2", "WASONLINE"));
	}

	@Test
	@Order(24)
	void maintenanceAtFiveFreesResetsAndCountsInactivity() throws Throwable {
		// insel-1 is due now (true), insel-2 only requested (next).
		sql("UPDATE inseln SET RESET = 'true' WHERE REGIONNAME = ?", "insel-1");
		sql("UPDATE inseln SET RESET = 'next' WHERE REGIONNAME = ?", "insel-2");
		// DIRT over the saved STONE and SAND at an unsaved spot; restoring insel-1 must bring back
		// STONE and clear the SAND.
		run("setblock 11 61 11 DIRT", "setblock 12 62 12 SAND");
		String out = capture(() -> {
			// Local time becomes 05:00 with 40 seconds of that minute left; the loop waits up to
			// 20 s for insel-3's INACTIVITY to reach 1 as sign that the pass ran.
			setClock(5, 40);
			for (int i = 0; i < 100 && !"1".equals(col("insel-3", "INACTIVITY")); i++) Thread.sleep(200);
			// While the pass runs, logins are refused.
			assertTrue(run("join erin").contains("erin could not join: §c§lDer Server restartet gerade!"));
			// a second pass in the same minute would count and reset once more
			while (LocalTime.now().getMinute() == 0 && LocalTime.now().getSecond() < 57) Thread.sleep(200);
			setClock(12, 10);
			server.line("wait 10");
		});
		assertEquals("none", col("insel-1", "UUID"));
		assertEquals("none", col("insel-1", "PLAYERNAME"));
		assertEquals("true", col("insel-2", "RESET"));
		// insel-3 counts one inactive pass; insel-2 stays 0, its owner having rejoined in test 23.
		assertEquals("1", col("insel-3", "INACTIVITY"));
		assertEquals("0", col("insel-2", "INACTIVITY"));
		assertTrue(out.contains("/rg removeowner -w world -a insel-1"));
		assertEquals(Material.STONE, Bukkit.getWorld("world").getBlockAt(11, 61, 11).getType());
		assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt(12, 62, 12).getType());
		// Waits up to 80 s for the pass to end.
		for (int i = 0; i < 400 && Restartthread.restarting; i++) Thread.sleep(200);
		assertFalse(Restartthread.restarting);
		// a pass that cannot reach the database leaves logins open
		String url = Main.connectURL;
		// Port 1 makes every connection fail, so this pass cannot reach the database.
		Main.connectURL = "jdbc:mysql://" + env("DB_HOST", "127.0.0.1") + ":1/inseln";
		setClock(5, 10);
		Thread.sleep(3000);
		setClock(12, 10);
		for (int i = 0; i < 100 && Restartthread.restarting; i++) Thread.sleep(200);
		Main.connectURL = url;
		assertFalse(Restartthread.restarting);
	}

	@Test
	@Order(25)
	void apiForOtherPlugins() throws Throwable {
		// A fresh instance, as another plug-in would create it.
		KleineInselnPlugin api = new KleineInselnPlugin();
		Player dave = player("dave");
		assertTrue(api.hasInsel(dave));
		assertEquals("insel-3", api.getInselName(dave));
		// The category comes back as display name, not as enum name.
		assertEquals("Savanne mit berg", api.getInselKategorie(dave));
		assertEquals(1, api.getInactivity(dave));
		api.setInselReset(dave);
		assertTrue(api.isResetting(dave));
		// setInselReset forbids the player's cancel, so /insel reset leaves RESET at next.
		assertTrue(run("dave: /insel reset").contains("[dave] inselReset-resetDarfNichtAbgebrochenWerden"));
		assertEquals("next", col("insel-3", "RESET"));
		api.stopInselReset(dave);
		assertFalse(api.isResetting(dave));
		api.instantReset(dave);
		// instantReset frees dave's island at once, after which getInactivity throws for him.
		assertFalse(api.hasInsel(dave));
		assertThrows(Exception.class, () -> api.getInactivity(dave));
	}

	@Test
	@Order(26)
	void stopEndsTheTimer() throws Throwable {
		// After stop, a 05:00 minute and 3.5 s of waiting must not start a pass.
		server.stop();
		setClock(5, 10);
		Thread.sleep(3500);
		setClock(12, 10);
		assertFalse(Restartthread.restarting);
	}
}
