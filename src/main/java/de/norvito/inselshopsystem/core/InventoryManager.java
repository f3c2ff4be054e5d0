/*
 * Builds the island shop's chest menus and routes clicks on them: a type overview or an owner
 * management menu, a category hopper per island type, a buy/list grid of islands for a type, and a
 * member list, plus a chat summary of one island. Each open method fills an inventory, opens it
 * and stores it per player in one of the static maps. The click handler compares the clicked
 * inventory with those stored ones to tell which menu was used, and always cancels the click
 * there. The chosen island type is kept in save by openKategorieInv, and the link and buy clicks
 * read it back later.
 */
package de.norvito.inselshopsystem.core;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import de.norvito.inselshopsystem.enums.InselType;
import de.norvito.inselshopsystem.main.Main;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class InventoryManager implements Listener {

	FileConfiguration config = Main.getPlugin().getConfig();
	/**
	 * Item material for each island type is read from this file under the key "<TYPE>.material".
	 */
	FileConfiguration kat = Main.kat;
	FileConfiguration mes = Main.message;
	InselManager insel = new InselManager();
	
	/**
	 * Entries are only put or overwritten, never removed, so a player's last opened menu of each
	 * kind stays registered.
	 */
	private static HashMap<Player, Inventory> overview = new HashMap<>();
	private static HashMap<Player, Inventory> members = new HashMap<>();
	private static HashMap<Player, Inventory> buy = new HashMap<>();
	private static HashMap<Player, Inventory> kategorieInv = new HashMap<>();
	/**
	 * Holds the island type from the player's last category menu; buy, back and link clicks depend
	 * on openKategorieInv having set it first.
	 */
	private static HashMap<Player, InselType> save = new HashMap<>();
	
	/**
	 * owner false shows one item per island type in a bordered 27-slot chest; owner true shows the
	 * player's teleport and reset controls in a 9-slot row. Both are stored in overview, so the
	 * click handler must tell them apart by item name and material.
	 */
	public void openOverviewInventory(Player p, boolean owner) {
		if(owner == false) {
			Inventory inv = Bukkit.createInventory(null, 27, "kleine Inseln - Übersicht");
			
			//Glass
			ItemStack fill = new ItemStack(Material.GRAY_STAINED_GLASS_PANE); 

			ItemMeta fMeta = fill.getItemMeta();
			fMeta.setDisplayName(" ");
			fill.setItemMeta(fMeta);

			// Glass marks the left and right columns, slots 0/9/18 and 8/17/26, so the type items
			// sit in columns 1 to 7.
			inv.setItem(0, fill);
			inv.setItem(9, fill);
			inv.setItem(17, fill);
			inv.setItem(18, fill);
			inv.setItem(26, fill);
			inv.setItem(8, fill);
			
			//wir legen alle Islandtypen rein
			
			int z = 1;
			// Slots go 1 to 7, then jump from 7 to 10 and from 16 to 19. So the 8th type lands in
			// slot 10 and the 15th in slot 19, leaving 21 spots between the borders.
			for(InselType t : InselType.getAll()) {
				// Turns the constant into a title-case label, e.g. "KLEIN_NORD" becomes "Klein
				// nord". The click handler finds the type by checking that the item name ends with
				// getName().
				String name = t.toString().charAt(0) + t.toString().toLowerCase().substring(1);
				name = name.replace("_", " ");
				
				// Material.valueOf throws IllegalArgumentException if the configured name is
				// missing or unknown, which aborts the menu.
				String m = kat.getString(t.toString() + ".material");
				ItemStack it = new ItemStack(Material.valueOf(m));
				ItemMeta itMeta = it.getItemMeta();
			
				
				//wenn keine freien Islands für den Typ vorhanden
				if(!hasFreeIslands(t)) {
					// The item stays clickable when sold out; only the lore changes, and the
					// category menu then offers viewing instead of buying.
					itMeta.setLore(Arrays.asList("§calle Inseln vergeben"));
				}
				
				itMeta.setDisplayName("§e§l" + name);
				it.setItemMeta(itMeta);
				
				inv.setItem(z, it);
				if(z == 7 || z == 16) {
					z = z + 3;
				}else {
					z++;
				}
			}
			p.openInventory(inv);
			
			overview.put(p, inv);
		}else {
			Inventory inv = Bukkit.createInventory(null, 9, "kleine Insel verwalten");
			
			//teleport
			ItemStack tele = new ItemStack(Material.ENDER_PEARL);
			ItemMeta tMeta = tele.getItemMeta();
			
			// Members see the owner's name, but the click handler always teleports to
			// getOwningInsel(p).
			if(insel.isMemberFromInsel(p)) {
				tMeta.setDisplayName("§bteleportiere dich zur Insel von §6" + insel.getOwnerName(insel.getMemberInsel(p)));
			}else {
				tMeta.setDisplayName("§bteleportiere dich zu deiner Insel");
			}
			tele.setItemMeta(tMeta);
			
			inv.setItem(2, tele);
			
			//Reset
			
			if(!insel.isResetting(insel.getOwningInsel(p))) {
				// Slot 6 holds red wool to schedule a reset or lime wool to cancel one, and the
				// click handler toggles setReset by that material.
				ItemStack reset = new ItemStack(Material.RED_WOOL);
				ItemMeta rMeta = reset.getItemMeta();
				rMeta.setDisplayName("§cInsel resetten!");
				reset.setItemMeta(rMeta);
				inv.setItem(6, reset);
			}else {
				ItemStack stop = new ItemStack(Material.LIME_WOOL);
				ItemMeta sMeta = stop.getItemMeta();
				sMeta.setDisplayName("§aInselreset stoppen!");
				stop.setItemMeta(sMeta);
				inv.setItem(6, stop);
			}
			
			
			
			//Glass
			ItemStack fill = new ItemStack(Material.GRAY_STAINED_GLASS_PANE); 

			ItemMeta fMeta = fill.getItemMeta();
			fMeta.setDisplayName(" ");
			fill.setItemMeta(fMeta);

			inv.setItem(0, fill);
			inv.setItem(1, fill);
			inv.setItem(4, fill);
			inv.setItem(3, fill);
			inv.setItem(5, fill);
			inv.setItem(8, fill);
			inv.setItem(7, fill);
			
			
			p.openInventory(inv);
			
			overview.put(p, inv);
		}
	}
	
	/**
	 * Walks the type's island ids in order. The first unowned id gives true, and an id "0" met
	 * before any free island gives false. Example: ["1","2"] with 1 owned returns true; ["0"] or
	 * ["1","0","2"] with 1 owned returns false.
	 */
	public boolean hasFreeIslands(InselType t) {
		boolean b = false;
		
		for(String s : t.getInseln()) {
			if(s.equalsIgnoreCase("0")) {
				return false;
			}
			if(insel.hasOwner("insel-" + s) == false) {
				b = true;
				break;
			}
		}
		
		return b;
	}
	
	public void openKategorieInv(InselType t, Player p) {
		// A hopper has five slots: back in 0, the textured head in 2, the buy/view item in 4.
		Inventory inv = Bukkit.createInventory(null, InventoryType.HOPPER, "Kategorie - " + t.getName());
		
		
		ItemStack head = new ItemStack(Material.PLAYER_HEAD);
		try {
		    ItemMeta headMeta = head.getItemMeta();
		    GameProfile gameProfile = new GameProfile(UUID.randomUUID(), null);
		    
		    String url = "http://textures.minecraft.net/texture/24c8ffbbaf52f59171f9445f68485cf7e7e1d6a9087ee7ef9b3869a7211779f";
		    
		    gameProfile.getProperties().put("textures", new Property("textures", Base64Coder.encodeString("{textures:{SKIN:{url:\"" + url + "\"}}}")));
		    // The head texture is written into the meta's private "profile" field by reflection.
		    // If that fails, the stack trace is printed and slot 2 stays empty, because setItem is
		    // inside the try.
		    Field profileField = headMeta.getClass().getDeclaredField("profile");
		    profileField.setAccessible(true);
		    // The click handler recognises this item only by the display name "link".
		    headMeta.setDisplayName("link");
		    profileField.set(headMeta, gameProfile);
		    head.setItemMeta(headMeta);
		    inv.setItem(2, head);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		//back
		ItemStack back = new ItemStack(Material.RED_STAINED_GLASS);
		ItemMeta bMeta = back.getItemMeta();
		bMeta.setDisplayName("§czurück");
		back.setItemMeta(bMeta);
		
		inv.setItem(0, back);
			
		
		//buy
		ItemStack it = new ItemStack(Material.valueOf(config.getString("settings.buyMaterial")));
		ItemMeta itMeta = it.getItemMeta();
		
		//wenn freie Islands für den Typ vorhanden
		if(hasFreeIslands(t)) {
			itMeta.setDisplayName("§2Insel kaufen");
		//wenn alle Islands für den Typ vergeben sind
		}else {
			itMeta.setDisplayName("§eInseln anzeigen");
		}
		it.setItemMeta(itMeta);
		
		inv.setItem(4, it);
		
		// Stores both the menu and the type; later clicks in any submenu use save.get(p) for the
		// type.
		kategorieInv.put(p, inv);
		save.put(p, t);
		
		p.openInventory(inv);
		
	}
	
	public void openBuyInventory(Player p, InselType t) {
		Inventory inv = null;
		
		// Islands fill slots 2 to 8, then 11 to 17, with slots 0, 1, 9 and 10 used for the back
		// button and glass.
		int z = 2;
		
		if(hasFreeIslands(t)) {
			inv = Bukkit.createInventory(null, 18, "Insel kaufen - " + t.getName());
		}else {
			inv = Bukkit.createInventory(null, 18, "Insel Übersicht - " + t.getName());
		}
		
		for(String s : t.getInseln()) {
			String str = "insel-" + s;
			// An id "0" ends the method at once, before the inventory is stored or opened, so ids
			// after it are never shown.
			if(str.equals("insel-0")) {
				return;
			}
			// Owned islands become soul sand, which the click handler ignores; free islands use
			// the type's material and can be bought.
			if(insel.hasOwner(str)) {
				ItemStack it = new ItemStack(Material.SOUL_SAND);
				ItemMeta itMeta = it.getItemMeta();
				
				itMeta.setDisplayName("§l§c" + str);
				itMeta.setLore(Arrays.asList("§7Besitzer: " + insel.getOwnerName(str)));
				
				it.setItemMeta(itMeta);
				
				inv.setItem(z, it);
			}else {
				ItemStack it = new ItemStack(t.getMaterial());
				ItemMeta itMeta = it.getItemMeta();
				
				itMeta.setDisplayName("§l§a" + str);
				itMeta.setLore(Arrays.asList("§aInsel frei"));
				
				it.setItemMeta(itMeta);
				
				inv.setItem(z, it);
			}
			
			z++;
			// After slot 8 the index skips to 11, so the 8th island lands in slot 11.
			if(z == 9) {
				z = 11;
			}
		}
		
		//Glass
		ItemStack fill = new ItemStack(Material.GRAY_STAINED_GLASS_PANE); 

		ItemMeta fMeta = fill.getItemMeta();
		fMeta.setDisplayName(" ");
		fill.setItemMeta(fMeta);
		
		inv.setItem(1, fill);
		inv.setItem(9, fill);
		inv.setItem(10, fill);
		
		// Fills every slot after the last island with glass. Example: three islands use slots 2 to
		// 4, z ends at 5, and slots 5 to 17 become glass.
		for(int i = z; i < 18; i++) {
			inv.setItem(i, fill);
		}
		
		ItemStack back = new ItemStack(Material.RED_STAINED_GLASS);
		ItemMeta backMeta = back.getItemMeta();
		backMeta.setDisplayName("§czurück");
		back.setItemMeta(backMeta);
		
		inv.setItem(0, back);
		
		buy.put(p, inv);
		
		p.openInventory(inv);
		
	}
	
	/**
	 * The owner is stored as a UUID string. It is resolved to a name from online players first,
	 * then offline players, with the last match winning.
	 */
	public void sendInfo(String name, Player p) {
		String ownName = null;
		if(insel.hasOwner(name) == false) {
			p.sendMessage(mes.getString("nachrichten.inselInfo-keinOwner"));
			return;
		}
		
		String owner = insel.getOwner(name);
		
		for(Player pl : Bukkit.getOnlinePlayers()) {
			if(pl.getUniqueId().toString().equals(owner)) {
				ownName = pl.getName();
			}
		}
		if(ownName == null) {
			for(OfflinePlayer pl : Bukkit.getOfflinePlayers()) {
				if(pl.getUniqueId().toString().equals(owner)) {
					ownName = pl.getName();
				}
			}
		}
		
		// Joins the names with ", ", leaving out the separator after the element whose indexOf is
		// the last position.
		ArrayList<String> members = insel.getMembers(name);
		String m = "";
		
		for(String s : members) {
			if(members.indexOf(s) == members.size() -1) {
				m = m + s;
			}else {
				m = m + s + ", ";
			}
		}
		
		// A single "none" entry is the marker for an island without members and is shown as
		// "keine".
		if(members.size() == 1 && members.get(0).equalsIgnoreCase("none")) {
			m = "keine";
		}
		
		p.sendMessage("§e§lInsel Infos:");
		p.sendMessage("§7Name: " + name);
		p.sendMessage("§7Owner: " + ownName);
		p.sendMessage("§7Members: " + m);
	}
	
	/**
	 * Close sits in slot 0 and member heads start at slot 2. In a 9-slot row that leaves room for
	 * seven heads.
	 */
	public void openMemberList(Player p, String name) {
		Inventory inv = Bukkit.createInventory(null, 9, "Memberlist");
		
		ArrayList<String> members = insel.getMembers(name);
		
		//close
		ItemStack close = new ItemStack(Material.RED_STAINED_GLASS_PANE);
		ItemMeta cMeta = close.getItemMeta();
		cMeta.setDisplayName("§cschließen");
		close.setItemMeta(cMeta);
		inv.setItem(0, close);
		
		for(int i = 0; i < members.size(); i++) {
			// If "none" is met, the player gets the no-members message and no menu opens or is
			// stored.
			if(members.get(i).equals("none")) {
				p.sendMessage(mes.getString("nachrichten.insel-InselKeineMember"));
				return;
			}
			
			ItemStack head = new ItemStack(Material.PLAYER_HEAD);
			SkullMeta headMeta = (SkullMeta) head.getItemMeta();
			
			OfflinePlayer o = null;
			// Names are matched exactly, online first, then offline. If no match is found, o stays
			// null when passed to setOwningPlayer.
			for(Player pl : Bukkit.getOnlinePlayers()) {
				if(pl.getName().equals(members.get(i))) {
					o = pl;
				}
			}
			if(o == null) {
				for(OfflinePlayer pl2 : Bukkit.getOfflinePlayers()) {
					if(members.get(i).equals(pl2.getName())) {
						o = pl2;
					}
				}
			}
			headMeta.setOwningPlayer(o);
			headMeta.setDisplayName(members.get(i));
			head.setItemMeta(headMeta);
			
			// Each head goes two slots after its list index, so member 0 is in slot 2.
			inv.setItem(i + 2, head);
		}
		
		p.openInventory(inv);
		InventoryManager.members.put(p, inv);
	}
	
	/**
	 * The checks run in sequence, not as else-if. A click that opens another menu returns right
	 * away, so the newly stored inventory is not matched again in the same event.
	 */
	@EventHandler
	public void handlePlayerClickInventory(InventoryClickEvent e) {
		if(e.getWhoClicked() instanceof Player) {
			if(e.getCurrentItem() == null) {
				return;
			}
			if(e.getCurrentItem().getType().equals(Material.AIR)) {
				return;
			}
			Player p = (Player) e.getWhoClicked();
			
			//OverView
			
			if(overview.containsKey(p)) {
				// equals against the stored inventory makes sure only clicks in the top menu are
				// handled, not in the player's own inventory below it.
				if(e.getClickedInventory().equals(overview.get(p))) {
					e.setCancelled(true);
					//Open Kategorie
					for(InselType t : InselType.getAll()) {
						// Type items are found by display-name suffix before any material check,
						// so the owner controls are only reached when no type name matches.
						if(e.getCurrentItem().getItemMeta().getDisplayName().endsWith(t.getName())) {
							openKategorieInv(t, p);
							return;
						}
					}
					
					//owner
					if(e.getCurrentItem().getType().equals(Material.ENDER_PEARL)) {
						
						// The menu closes before the teleport starts.
						p.closeInventory();
						insel.teleportToIsland(p, insel.getOwningInsel(p));
					}else if(e.getCurrentItem().getType().equals(Material.LIME_WOOL)) {
						insel.setReset(insel.getOwningInsel(p), false, p);
						p.closeInventory();
						p.sendMessage(Main.message.getString("nachrichten.insel-resetEntfernt"));
					}else if(e.getCurrentItem().getType().equals(Material.RED_WOOL)) {
						insel.setReset(insel.getOwningInsel(p), true, p);
						p.closeInventory();
						p.sendMessage(Main.message.getString("nachrichten.insel-aufResetGesetzt"));
					}
				}
			}
			
			
			// Only the close pane does anything here; the heads are locked by the cancel.
			if(members.containsKey(p)) {
				if(e.getClickedInventory().equals(members.get(p))) {
					e.setCancelled(true);
					if(e.getCurrentItem().getType().equals(Material.RED_STAINED_GLASS_PANE)) {
						p.closeInventory();
						return;
					}
				}
			}
			
			//Kategorie
			
			if(kategorieInv.containsKey(p)) {
				if(e.getClickedInventory().equals(kategorieInv.get(p))) {
					e.setCancelled(true);
					
					// Checked before the material checks so the head is handled as the link item.
					if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("link")) {
						insel.sendLink(p, save.get(p));
						p.closeInventory();
						return;
						
					}
					
					// Opens the island grid for the type saved when this category menu was opened.
					if(e.getCurrentItem().getType().equals(Material.valueOf(config.getString("settings.buyMaterial")))) {
						openBuyInventory(p, save.get(p));
						return;
					}
					
					// Back reopens the type overview, which replaces the stored overview menu.
					if(e.getCurrentItem().getType().equals(Material.RED_STAINED_GLASS)) {
						openOverviewInventory(p, false);
					}
				}
			}
			
			// Soul sand (owned), red glass (back) and gray panes are handled first; any other item
			// is treated as a free island to buy.
			if(buy.containsKey(p)) {
				if(e.getClickedInventory().equals(buy.get(p))) {
					e.setCancelled(true);
					
					if(e.getCurrentItem().getType().equals(Material.SOUL_SAND)) {
						return;
					}
					
					if(e.getCurrentItem().getType().equals(Material.RED_STAINED_GLASS)) {
						openKategorieInv(save.get(p), p);
						return;
					}else if(!e.getCurrentItem().getType().equals(Material.GRAY_STAINED_GLASS_PANE)) {
						
						// Parses the display name from index 8 onward as an int and passes it to
						// buyIsland with the saved type; a non-numeric rest throws
						// NumberFormatException before the menu is closed.
						insel.buyIsland(save.get(p), p, Integer.parseInt(e.getCurrentItem().getItemMeta().getDisplayName().substring(8)));
						p.closeInventory();
					}
					
				}
			}
		}
	}
}
