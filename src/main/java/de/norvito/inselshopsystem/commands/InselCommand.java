/*
 * Handles the player-only /insel command by branching on the number of arguments and then on the
 * first argument, compared without case. With no arguments it prints a help list. With more than
 * one argument, a subcommand that takes no parameters gets a correct-usage hint. One, two or three
 * arguments run the real subcommands, which pass island data work to InselManager and menus or
 * info output to InventoryManager. Most lookups use the region the player is standing in, while
 * ownership checks use the island the player owns; replies are read from the message configuration
 * under "nachrichten".
 */
package de.norvito.inselshopsystem.commands;

import de.norvito.inselshopsystem.core.InselManager;
import de.norvito.inselshopsystem.core.InventoryManager;
import de.norvito.inselshopsystem.main.Main;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.trait.LookClose;
import net.citizensnpcs.trait.SkinTrait;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class InselCommand implements CommandExecutor, Listener {

	InselManager insel = new InselManager();
	InventoryManager inv = new InventoryManager();
	/**
	 * Holds the reference that Main.message has when this executor is constructed, so the messages
	 * must be loaded before the command is registered.
	 */
	FileConfiguration config = Main.message;

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Non-player senders, such as the console, get no reply and fall through to return true.
		if (sender instanceof Player) {
			Player p = (Player) sender;

			if (args.length == 0) {
				p.sendMessage("§e§lCommandübersicht:");
				p.sendMessage(" §e> /insel info | /insel info <Inselname>");
				p.sendMessage(" §e> /insel memberlist");
				p.sendMessage(" §e> /insel reset");
				p.sendMessage(" §e> /insel tp");
				p.sendMessage(" §e> /insel addmember <Spielername>");
				p.sendMessage(" §e> /insel removemember <Spielername>");
			}

			// Subcommands without parameters were given extra arguments
			if (args.length > 1) {
				// This block only prints hints and does not return, so the length checks below
				// still run; "info" with one extra argument falls to default here and is handled
				// later.
				switch (args[0].toLowerCase()) {
				case "updateschematic":
					if (p.hasPermission("insel.admin")) {
						p.sendMessage("§cBitte benutze /insel updateschematic!");
					}
					break;
				case "createschematic":
					if (p.hasPermission("insel.admin")) {
						p.sendMessage("§cBitte benutze /insel createschematic!");
					}
					break;

				case "createnpc":
					if (p.hasPermission("insel.admin")) {
						p.sendMessage("§cBitte benutze /insel createNPC!");
					}
					break;

				case "reset":
					p.sendMessage("§cBitte benutze /insel reset!");
					break;

				case "setspawn":
					p.sendMessage("§cBitte benutze /insel setspawn!");
					break;

				case "memberlist":
					p.sendMessage("§cBitte benutze /insel memberlist!");
					break;

				case "tp":
					p.sendMessage("§cBitte benutze /insel tp!");
					break;

				default:
					break;
				}
			}

			if (args.length == 1) {

				// Spawns the NPC at the admin's own position.
				if (args[0].equalsIgnoreCase("createNPC")) {
					if (p.hasPermission("insel.admin")) {
						createNPC(p.getLocation());
					} else {
						p.sendMessage(config.getString("nachrichten.Rechte-keineRechteDazu"));
					}
				} else if (args[0].equalsIgnoreCase("info")) {
					// "info" with no name describes the island the player is standing on, not the
					// island the player owns.
					if (insel.getRegionFromPlayerLocation(p) != null) {
						inv.sendInfo(insel.getRegionFromPlayerLocation(p), p);
					} else {
						p.sendMessage(config.getString("nachrichten.player-aufKeinerInsel"));
					}
				} else if (args[0].equalsIgnoreCase("setspawn")) {
					// A player who owns an island may set the spawn only while standing on that
					// island. Holders of insel.admin may set it on any island they are standing
					// on, whether or not they own one.
					if (insel.getRegionFromPlayerLocation(p) != null) {
						if (insel.hasInsel(p)) {
							if (insel.getRegionFromPlayerLocation(p).equals(insel.getOwningInsel(p))) {
								insel.setSpawnlocation(p.getLocation(), insel.getRegionFromPlayerLocation(p));
								p.sendMessage(config.getString("nachrichten.insel-spawnGesetzt"));
							} else {
								if (p.hasPermission("insel.admin")) {
									insel.setSpawnlocation(p.getLocation(), insel.getRegionFromPlayerLocation(p));
									p.sendMessage(config.getString("nachrichten.insel-spawnGesetzt"));
								} else {
									p.sendMessage(config.getString("nachrichten.Rechte-keineRechteDazu"));
								}
							}

						} else {
							if (p.hasPermission("insel.admin")) {
								insel.setSpawnlocation(p.getLocation(), insel.getRegionFromPlayerLocation(p));
								p.sendMessage(config.getString("nachrichten.insel-spawnGesetzt"));
							} else {
								p.sendMessage(config.getString("nachrichten.Rechte-keineRechteDazu"));
							}

						}
					} else {
						p.sendMessage(config.getString("nachrichten.player-aufKeinerInsel"));
					}
				} else if (args[0].equalsIgnoreCase("memberlist")) {
					if (insel.getRegionFromPlayerLocation(p) != null) {
						// Like info, the member list shown is for the island under the player, so
						// anyone standing on an island can open it.
						inv.openMemberList(p, insel.getRegionFromPlayerLocation(p));
					} else {
						p.sendMessage(config.getString("nachrichten.player-aufKeinerInsel"));
					}
				} else if (args[0].equalsIgnoreCase("createschematic")) {
					// Players without insel.admin get no reply here or for updateschematic, unlike
					// createNPC.
					if (p.hasPermission("insel.admin")) {
						if (insel.getRegionFromPlayerLocation(p) != null) {
							// The player's current location is passed along with the region, as
							// the reference point for the schematic.
							insel.createSchematic(insel.getRegionFromPlayerLocation(p), p.getLocation(), p);
							p.sendMessage(config.getString("nachrichten.schematic-schematicErstellt"));
						} else {
							p.sendMessage(config.getString("nachrichten.insel-isNotExisting"));
						}
					}
				} else if (args[0].equalsIgnoreCase("updateschematic")) {
					if (p.hasPermission("insel.admin")) {
						if (insel.getRegionFromPlayerLocation(p) != null) {
							if (insel.isSchmematicExisting(insel.getRegionFromPlayerLocation(p))) {
								insel.updateSchematic(insel.getRegionFromPlayerLocation(p), p.getLocation(), p);
								p.sendMessage(config.getString("nachrichten.schematic-SchemGeupdatet"));
							} else {
								p.sendMessage(config.getString("nachrichten.schematic-keineSchemExistiert"));
							}
						} else {
							p.sendMessage(config.getString("nachrichten.player-aufKeinerInsel"));
						}
					}
				} else if (args[0].equalsIgnoreCase("reset")) {
					// Toggles the reset flag on the island the player owns, wherever they stand. A
					// second call clears a pending reset.
					if (insel.hasInsel(p)) {
						if (insel.isResetting(insel.getOwningInsel(p))) {
							insel.setReset(insel.getOwningInsel(p), false, p);
							p.sendMessage(config.getString("nachrichten.insel-resetEntfernt"));
						} else {

							insel.setReset(insel.getOwningInsel(p), true, p);
							p.sendMessage(config.getString("nachrichten.insel-aufResetGesetzt"));
						}
					} else {
						p.sendMessage(config.getString("nachrichten.player-duBesitztKeineInsel"));
					}
				} else if (args[0].equalsIgnoreCase("tp")) {
					// Owners are sent to their owned island first. Only players who own nothing
					// fall back to the island they are a member of.
					if (insel.hasInsel(p)) {
						insel.teleportToIsland(p, insel.getOwningInsel(p));
					} else {

						if (insel.isMemberFromInsel(p)) {
							insel.teleportToIsland(p, insel.getMemberInsel(p));
						} else {
							p.sendMessage(config.getString("nachrichten.player-duBesitztKeineInsel"));
						}
					}
				} else if (args[0].equalsIgnoreCase("addmember") || args[0].equalsIgnoreCase("removemember")) {
					// Covers the one-argument form of the member commands, which need a player
					// name as the second argument.
					p.sendMessage("§cBitte gib noch einen Spielernamen an!");
				}
			}

			if (args.length == 2) {
				if (args[0].equalsIgnoreCase("addmember")) {
					if (insel.hasInsel(p)) {
						// A target is refused if they own an island or are already a member of
						// one, so each player belongs to at most one island through this path. The
						// online lookup is tried before the offline one, and the stored name comes
						// from the resolved player, not the typed text.
						if (getPlayer(args[1]) != null) {
							if (insel.hasInsel(getPlayer(args[1]))) {
								p.sendMessage(config.getString("nachrichten.insel-SpielerBesitztEineInsel"));
							} else {
								if (insel.isMemberFromInsel(getPlayer(args[1]))) {
									p.sendMessage(
											config.getString("nachrichten.insel-SpielerIstBereitsMemberEinerInsel"));
								} else {
									insel.addMember(insel.getOwningInsel(p), getPlayer(args[1]).getName(), p);
									p.sendMessage(config.getString("nachrichten.insel-memberHinzugefügt"));
								}
							}
						} else if (getOffPlayer(args[1]) != null) {
							if (insel.hasInsel(getOffPlayer(args[1]))) {
								p.sendMessage(config.getString("nachrichten.insel-SpielerBesitztEineInsel"));
							} else if (insel.isMemberFromInsel(getOffPlayer(args[1]))) {
								p.sendMessage(config.getString("nachrichten.insel-SpielerIstBereitsMemberEinerInsel"));
							} else {
								insel.addMember(insel.getOwningInsel(p), getOffPlayer(args[1]).getName(), p);
								p.sendMessage(config.getString("nachrichten.insel-memberHinzugefügt"));
							}
						} else {
							p.sendMessage(config.getString("nachrichten.player-notExisting"));
						}
					} else {
						p.sendMessage(config.getString("nachrichten.player-duBesitztKeineInsel"));
					}
				} else if (args[0].equalsIgnoreCase("removemember")) {
					if (insel.hasInsel(p)) {
						if (getPlayer(args[1]) != null) {
							// Resolves the name the same way as addmember, online first, and hands
							// the player's stored name to removeMember for the sender's owned
							// island.
							insel.removeMember(insel.getOwningInsel(p), getPlayer(args[1]).getName(), p);
							p.sendMessage(config.getString("nachrichten.insel-memberEntfernt"));
						} else if (getOffPlayer(args[1]) != null) {
							insel.removeMember(insel.getOwningInsel(p), getOffPlayer(args[1]).getName(), p);
							p.sendMessage(config.getString("nachrichten.insel-memberEntfernt"));
						} else {
							p.sendMessage(config.getString("nachrichten.player-notExisting"));
						}
					} else {
						p.sendMessage(config.getString("nachrichten.player-duBesitztKeineInsel"));
					}
				} else if (args[0].equalsIgnoreCase("info")) {
					String i = args[1];
					if (!insel.isIslandExisting(i)) {
						p.sendMessage(config.getString("nachrichten.insel-isNotExisting"));
						// Returning false also makes Bukkit show the command's registered usage
						// text after this message.
						return false;
					}
					inv.sendInfo(i, p);
				}
			} else if (args.length == 3) {
				if (args[0].equalsIgnoreCase("changeowner")) {
					if (p.hasPermission("insel.admin")) {
						String n = args[1];
						String pN = args[2];
						if (!insel.isIslandExisting(n)) {
							p.sendMessage(config.getString("nachrichten.insel-isNotExisting"));
							return false;
						}
						if (getPlayer(pN) != null) {
							// The new owner is stored both as the UUID string and as the current
							// name.
							insel.setOwner(n, getPlayer(pN).getUniqueId().toString(), getPlayer(pN).getName());
							p.sendMessage(config.getString("nachrichten.insel-ownerChanged"));
						} else if (getOffPlayer(pN) != null) {
							insel.setOwner(n, getOffPlayer(pN).getUniqueId().toString(), getOffPlayer(pN).getName());
							p.sendMessage(config.getString("nachrichten.insel-ownerChanged"));
						} else {
							p.sendMessage(config.getString("nachrichten.player-notExisting"));
							// Returns before removeAllMembers, so an unknown player name leaves
							// the island unchanged.
							return false;
						}
						// Runs only after an owner was set, and clears every member so the new
						// owner starts with an empty list.
						insel.removeAllMembers(n);
					} else {
						p.sendMessage(config.getString("nachrichten.Rechte-keineRechteDazu"));
					}
				}
			}

		}
		return true;
	}

	// Last online player whose name matches, ignoring case
	public Player getPlayer(String name) {

		Player target = null;
		// Checks every online player without stopping, so if several names match without case, the
		// last one wins. It returns null when none match.
		for (Player pl : Bukkit.getOnlinePlayers()) {
			if (pl.getName().equalsIgnoreCase(name))
				target = pl;
		}
		return target;

	}

	/**
	 * Searches all players the server knows from earlier visits. The last case-insensitive match
	 * wins, and it returns null if none is found.
	 */
	public OfflinePlayer getOffPlayer(String name) {
		OfflinePlayer target = null;
		for (OfflinePlayer pl : Bukkit.getOfflinePlayers()) {
			// The comparison is called on name, so an entry whose getName() is null simply fails
			// to match instead of throwing.
			if (name.equalsIgnoreCase(pl.getName()))
				target = pl;
		}
		return target;
	}

	/**
	 * Creates a player-type Citizens NPC named Main.NPC_NAME with a fixed skin and the LookClose
	 * trait, so it turns toward nearby players. It is then spawned at loc.
	 */
	public void createNPC(Location loc) {
		NPCRegistry registry = CitizensAPI.getNPCRegistry();

		NPC npc = registry.createNPC(EntityType.PLAYER, Main.NPC_NAME);

		LookClose look = new LookClose();

		npc.addTrait(look);
		npc.getOrAddTrait(SkinTrait.class).setSkinName("IslandKeeper");
		npc.faceLocation(loc);

		npc.spawn(loc);
	}

}
