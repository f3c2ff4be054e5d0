/*
 * Sets an island's spawn to the current location of an online player given by UUID. Any sender may
 * run it, but only a sender who is a player gets a confirmation.
 */
package de.norvito.inselshopsystem.commands;

import de.norvito.inselshopsystem.core.InselManager;
import de.norvito.inselshopsystem.main.Main;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetInselSpawnCommand implements CommandExecutor {

	InselManager insel = new InselManager();

	// Arguments: <island name> <UUID of the player whose location becomes the spawn>
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		if (args.length == 2) {
			if (insel.isIslandExisting(args[0])) {
				// args[1] must be a UUID string, and the spawn is read from that player's
				// position, not from the sender's.
				Location loc = Bukkit.getPlayer(UUID.fromString(args[1])).getLocation();

				insel.setSpawnlocation(loc, args[0]);
				if (sender instanceof Player) {
					Player p = (Player) sender;
					p.sendMessage(Main.message.getString("nachrichten.insel-spawnGesetzt"));
				}
			}
		}

		// Returns false on every path, so Bukkit also shows the command's registered usage text.
		return false;
	}

}
