/*
 * Runs the daily island maintenance against the inseln table. start() creates a Swing Timer that
 * ticks every two seconds and calls restart() during 05:00 while the static restarting flag is
 * false. restart() spawns a thread that reloads regions and the NPC name from the config. It then
 * walks every owned row: RESET 'true' clears the island, 'next' is advanced to 'true', and
 * otherwise inactivity is counted. Region commands and schematic pasting are handed to the server
 * scheduler, and restarting stays true until 60 seconds after the pass so the same minute cannot
 * start a second one.
 */
package de.norvito.inselshopsystem.core;

import de.norvito.inselshopsystem.main.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalTime;
import java.util.ArrayList;

import javax.swing.Timer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;

public class Restartthread {

	/**
	 * Set only by start(); calling stop() first makes t.stop() throw, which is caught and printed.
	 */
	private static Timer t;
	static FileConfiguration config = Main.getPlugin().getConfig();
	static InselManager insel = new InselManager();
	/**
	 * Shared between the timer thread and the worker thread; the check in restart's thread and
	 * this assignment are separate steps.
	 */
	public static boolean restarting = false;

	public static void start() {

		// checks every two seconds whether the daily island maintenance at 05:00 is due
		t = new Timer(2000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				LocalTime time = LocalTime.now();

				if (time.getHour() == 5) {

					if (time.getMinute() == 0) {

						if (!restarting) {

							restart();
						}
					}
				}

				try {
					// Blocks the timer's event thread for 800 ms after every tick.
					Thread.sleep(800);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		});

		t.start();

	}


	public static void stop() {

		try {
			t.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses "world,x,y,z", e.g. "world,10.5,64,-3" gives world "world" at x 10.5, y 64, z -3;
	 * fewer than four fields throw, and extra fields are ignored.
	 */
	public static Location stringToLocation(String s) {

		ArrayList<String> list = stringToList(s);

		Location loc = new Location(Bukkit.getWorld(list.get(0)), Double.parseDouble(list.get(1)) ,Double.parseDouble(list.get(2)), Double.parseDouble(list.get(3)));

		return loc;

	}

	/**
	 * Splits on every comma without trimming: "a,,b" gives [a, "", b], a trailing comma adds an
	 * empty last element and an empty input gives one empty element.
	 */
	public static ArrayList<String> stringToList(String s) {

		ArrayList<String> result = new ArrayList<>();
		String str = "";

		for (char c : s.toCharArray()) {
			if (c == ',') {
				result.add(str);
				str = "";
			} else str += c;
		}

		result.add(str);

		return result;
	}

	private static void restart() {

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {

				if (!restarting) {


					restarting = true;

					if (config.contains("regions")) {
						// Empties the old list, then replaces the reference with the list read
						// from the config.
						Main.regions.removeAll(Main.regions);
						Main.regions = (ArrayList<String>) config.getStringList("regions");
					}

					if (config.contains("settings.npcName")) {
						try {
							Main.NPC_NAME = config.getString("settings.npcName");
						} catch (Exception e) {

						}
					}

					try {
						Class.forName("com.mysql.jdbc.Driver");
					} catch (Exception e) {
						System.out.println("Treiber konnte nicht geladen werden!");
					}

					try (Connection conn = DriverManager.getConnection(Main.connectURL, Main.user, Main.pw)) {

						Statement stmt = conn.createStatement();

						String query = "SELECT * FROM inseln";

						// The outer rows need their own Statement, because re-executing stmt for
						// the per-row query would close this ResultSet under JDBC rules.
						ResultSet rs = conn.createStatement().executeQuery(query);

						while (rs.next()) {


							String qu = "SELECT * FROM inseln WHERE REGIONNAME = '" + rs.getString("REGIONNAME") + "'";
							ResultSet rs2 = stmt.executeQuery(qu);
							rs2.next();

							String name = rs2.getString("REGIONNAME");
							int in = Integer.parseInt(rs2.getString("INACTIVITY"));
							String r = rs2.getString("RESET");
							// Parsed for every row, including unowned ones; a malformed SPAWNLOC
							// throws outside the inner try and ends the whole pass in the outer
							// catch.
							Location l = stringToLocation(rs2.getString("SPAWNLOC"));

							if (!rs2.getString("UUID").equalsIgnoreCase("none")) {

								try {

									// RESET forms a two-step chain: a 'next' set by setInselReset
									// becomes 'true' in one pass, and the island is cleared in the
									// following pass.
									if (r.equals("true")) {

										String q1 = "UPDATE inseln SET UUID = 'none' WHERE REGIONNAME = '" + name + "'";
										stmt.execute(q1);

										String q2 = "UPDATE inseln SET PLAYERNAME = 'none' WHERE REGIONNAME = '" + name + "'";
										stmt.execute(q2);

										String q3 = "UPDATE inseln SET INACTIVITY = 0 WHERE REGIONNAME = '" + name + "'";
										stmt.execute(q3);

										String q4 = "UPDATE inseln SET WASONLINE = 'false' WHERE REGIONNAME = '" + name + "'";
										stmt.execute(q4);

										String q5 = "UPDATE inseln SET PLAYERS = 'none' WHERE REGIONNAME = '" + name + "'";
										stmt.execute(q5);

										String q6 = "UPDATE inseln SET RESET = 'false' WHERE REGIONNAME = '" + name + "'";
										stmt.execute(q6);

										String q7 = "UPDATE inseln SET ALLOWPLAYERRESET = 'true' WHERE REGIONNAME = '" + name + "'";
										stmt.execute(q7);

										// Bukkit commands and the schematic paste run on the
										// server thread 5 ticks later, because this code runs on
										// its own thread.
										Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getPlugin(), new Runnable() {

											@Override
											public void run() {

												try {
													Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "rg removemember -w " + l.getWorld().getName() + " -a " + name);
													Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "rg removeowner -w " + l.getWorld().getName() + " -a " + name);
												} catch (Exception e) {
													e.printStackTrace();
												}

												if (insel.isSchmematicExisting(name)) {
													insel.setSchematic(name);
												}
											}
										}, 5L);

									} else if (r.equals("next")) {

										String q0 = "UPDATE inseln SET RESET = 'true' WHERE REGIONNAME = '" + name + "'";
										stmt.execute(q0);
									} else if (rs.getString("WASONLINE").equalsIgnoreCase("false")) {

										String qu2 = "UPDATE inseln SET INACTIVITY = " + (++in) + " WHERE REGIONNAME = '" + name + "'";
										stmt.execute(qu2);
									}

									rs2.close();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}

						try {
							// Keeps restarting true for 60 more seconds after the pass, so the
							// minute 05:00 is over before the next check.
							Thread.sleep(60000);
						} catch (InterruptedException e) {
						}

						rs.close();
						stmt.close();
						conn.close();
						restarting = false;

					} catch (Exception e) {
						e.printStackTrace();
						// On error the flag is cleared without the 60-second wait, so a failure
						// during 05:00 lets the timer start another pass within that minute.
						restarting = false;
					}

				}

			}
		});

		t.start();

	}

}
