/*
 * Per-player island operations backed by the MySQL table inseln, keyed by the region name that
 * InselManager reports as the player's owned island. Each database method first checks
 * insel.hasInsel(p) and throws a bare Exception if it is false. Otherwise it loads the driver,
 * opens a connection with Main's static credentials and runs its statements. Database errors are
 * printed and swallowed, so callers get no exception and read methods return their default.
 * setInselReset and stopInselReset only toggle the RESET and ALLOWPLAYERRESET flags that
 * Restartthread's daily pass acts on, while instantReset clears the island at once.
 */
package de.norvito.inselshopsystem.core;

import de.norvito.inselshopsystem.main.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class KleineInselnPlugin {

	/**
	 * Only source of ownership checks and region names for every method here.
	 */
	private InselManager insel = new InselManager();

	public KleineInselnPlugin() {

	}

	/**
	 * Sets RESET to 'next' and blocks further player resets; the daily pass in Restartthread turns
	 * 'next' into 'true', and the pass after that clears the island.
	 */
	public void setInselReset(Player p) throws Exception {

		if (insel.hasInsel(p)) {

			try {

				// A driver-load failure is only printed, and the connection attempt below still
				// runs.
				Class.forName("com.mysql.jdbc.Driver");

			} catch (Exception e) {
				System.out.println("Treiber konnte nicht geladen werden!");
			}

			try (Connection conn = DriverManager.getConnection(Main.connectURL, Main.user, Main.pw)) {

				Statement stmt = conn.createStatement();

				String qu = "UPDATE inseln SET ALLOWPLAYERRESET = 'false' WHERE REGIONNAME = '" + insel.getOwningInsel(p) + "'";

				String qu0 = "UPDATE inseln SET RESET = 'next' WHERE REGIONNAME = '" + insel.getOwningInsel(p) + "'";

				// Run in order: if the first update fails, the second is skipped and the exception
				// is printed, so the method still returns normally.
				stmt.execute(qu);
				stmt.execute(qu0);

				stmt.close();
				conn.close();

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Es konnte keine Verbindung zur Datenbank aufgebaut werden!");
			}

		} else throw new Exception();
	}

	/**
	 * Clears the island at once with the same column resets as the daily pass, except that
	 * ALLOWPLAYERRESET is left as it is.
	 */
	public void instantReset(Player p) throws Exception {

		if (insel.hasInsel(p)) {

			try {

				Class.forName("com.mysql.jdbc.Driver");

			} catch (Exception e) {
				System.out.println("Treiber konnte nicht geladen werden!");
			}

			try (Connection conn = DriverManager.getConnection(Main.connectURL, Main.user, Main.pw)) {

				Statement stmt = conn.createStatement();

				String region = insel.getOwningInsel(p);

				String q1 = "UPDATE inseln SET UUID = 'none' WHERE REGIONNAME = '" + region + "'";
				stmt.execute(q1);

				String q2 = "UPDATE inseln SET PLAYERNAME = 'none' WHERE REGIONNAME = '" + region + "'";
				stmt.execute(q2);

				String q3 = "UPDATE inseln SET INACTIVITY = 0 WHERE REGIONNAME = '" + region + "'";
				stmt.execute(q3);

				String q4 = "UPDATE inseln SET WASONLINE = 'false' WHERE REGIONNAME = '" + region + "'";
				stmt.execute(q4);

				String q5 = "UPDATE inseln SET PLAYERS = 'none' WHERE REGIONNAME = '" + region + "'";
				stmt.execute(q5);

				String q6 = "UPDATE inseln SET RESET = 'false' WHERE REGIONNAME = '" + region + "'";
				stmt.execute(q6);

				// The schematic is pasted only when one exists for this region; the column resets
				// happen either way.
				if (insel.isSchmematicExisting(region)) {
					insel.setSchematic(region);
				}

				// Unlike the daily pass, these console commands pass no world flag.
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "rg removemember -a " + region);
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "rg removeowner -a " + region);

				stmt.close();
				conn.close();

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Es konnte keine Verbindung zur Datenbank aufgebaut werden!");
			}

		} else throw new Exception();
	}

	public void stopInselReset(Player p) throws Exception {

		if (insel.hasInsel(p)) {

			try {

				Class.forName("com.mysql.jdbc.Driver");

			} catch (Exception e) {
				System.out.println("Treiber konnte nicht geladen werden!");
			}

			try (Connection conn = DriverManager.getConnection(Main.connectURL, Main.user, Main.pw)) {

				Statement stmt = conn.createStatement();

				String qu = "UPDATE inseln SET ALLOWPLAYERRESET = 'true' WHERE REGIONNAME = '" + insel.getOwningInsel(p) + "'";

				String qu0 = "UPDATE inseln SET RESET = 'false' WHERE REGIONNAME = '" + insel.getOwningInsel(p) + "'";

				stmt.execute(qu);
				stmt.execute(qu0);

				stmt.close();
				conn.close();

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Es konnte keine Verbindung zur Datenbank aufgebaut werden!");
			}

		} else throw new Exception();
	}

	/**
	 * True when RESET is 'next' or 'true' in any letter case. Any other value, a missing row
	 * (getString throws after an ignored false rs.next()) or a database error yields false.
	 */
	public boolean isResetting(Player p) throws Exception {

		boolean b = false;

		if (insel.hasInsel(p)) {

			try {

				Class.forName("com.mysql.jdbc.Driver");

			} catch (Exception e) {
				System.out.println("Treiber konnte nicht geladen werden!");
			}

			try (Connection conn = DriverManager.getConnection(Main.connectURL, Main.user, Main.pw)) {

				Statement stmt = conn.createStatement();

				String query = "SELECT * FROM inseln WHERE REGIONNAME = '" + insel.getOwningInsel(p) + "'";

				ResultSet rs = stmt.executeQuery(query);

				rs.next();

				if (rs.getString("RESET").equalsIgnoreCase("next") || rs.getString("RESET").equalsIgnoreCase("true")) {
					b = true;
				} else {
					b = false;
				}

				rs.close();
				stmt.close();
				conn.close();

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Es konnte keine Verbindung zur Datenbank aufgebaut werden!");
			}

		} else throw new Exception();

		return b;
	}

	public boolean hasInsel(Player p) {
		if (insel.hasInsel(p)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the INACTIVITY column, which the daily pass raises by one per pass. Any database
	 * error or missing row leaves the result at 0.
	 */
	public int getInactivity(Player p) throws Exception {

		int i = 0;

		if (insel.hasInsel(p)) {

			try {

				Class.forName("com.mysql.jdbc.Driver");

			} catch (Exception e) {
				System.out.println("Treiber konnte nicht geladen werden!");
			}

			try (Connection conn = DriverManager.getConnection(Main.connectURL, Main.user, Main.pw)) {

				Statement stmt = conn.createStatement();

				String query = "SELECT * FROM inseln WHERE REGIONNAME = '" + insel.getOwningInsel(p) + "'";

				ResultSet rs = stmt.executeQuery(query);

				rs.next();

				i = rs.getInt("INACTIVITY");

				rs.close();
				stmt.close();
				conn.close();

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Es konnte keine Verbindung zur Datenbank aufgebaut werden!");
			}

		} else throw new Exception();

		return i;
	}

	/**
	 * Returns null rather than throwing when the player owns no island.
	 */
	public String getInselName(Player p) {
		if (insel.hasInsel(p)) {
			return insel.getOwningInsel(p);
		} else return null;
	}

	/**
	 * Turns the category value into readable text: for example "GROSSE_INSEL" becomes "GROSSE
	 * INSEL" and then "Grosse insel". An empty category string would make charAt(0) throw.
	 */
	public String getInselKategorie(Player p) throws Exception {
		if (insel.hasInsel(p)) {
			String s = insel.getInselKategorie(insel.getOwningInsel(p)).toString().replace("_", " ");
			return s.charAt(0) + s.substring(1).toLowerCase();
		} else throw new Exception();

	}
}
