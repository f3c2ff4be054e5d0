package de.norvito.inselshopsystem.listener;

import de.norvito.inselshopsystem.core.InselManager;
import de.norvito.inselshopsystem.core.Restartthread;
import de.norvito.inselshopsystem.main.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public class JoinListener implements Listener {
	
	InselManager insel = new InselManager();
	
	@EventHandler
	public void handlePlayerJoin(PlayerJoinEvent e)
	{
		Player p = e.getPlayer();
		// Only island owners change the database. The owned region's WASONLINE column is set to
		// the text 'true', as the column is a varchar.
		if(insel.hasInsel(p)) {
			
			try {
				// A failed driver load is only logged, and the connection attempt below still
				// runs.
				Class.forName("com.mysql.jdbc.Driver");
			} catch (Exception e1) {
				System.out.println("Treiber konnte nicht geladen werden!"); //Mittels Class.forName() den Treiber anmelden,
			}
			
			// PlayerJoinEvent is handled on the server thread, so a slow database delays this
			// join.
			try(Connection conn = DriverManager.getConnection(Main.connectURL, Main.user, Main.pw)) { //Connection öffnen
				String query = "UPDATE inseln SET WASONLINE = 'true' WHERE REGIONNAME = ?"; //Query definieren, SQL Befehl
				PreparedStatement stmt = conn.prepareStatement(query); //Statement initialisieren 
				stmt.setString(1, String.valueOf(insel.getOwningInsel(p)));
				stmt.execute(); //Query ausführen
				stmt.close(); //Statement Schließen
				conn.close(); //Connection schließen
		
			} catch  (Exception ex) {
				ex.printStackTrace();
				// Fehler beim verbinden zur Datenbank aufgetreten
				System.out.println("Es konnte keine Verbindung zur Datenbank aufgebaut werden!");
			}
		}
	}
	
	@EventHandler
	public void handlePlayerLogin(PlayerLoginEvent e)
	{
		// While Restartthread.restarting is set, every login is refused with this message.
		if(Restartthread.restarting) {
			e.disallow(PlayerLoginEvent.Result.KICK_OTHER, "§c§lDer Server restartet gerade!");
		}
	}
	
	
}
