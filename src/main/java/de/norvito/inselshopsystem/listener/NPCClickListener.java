/*
 * Opens the overview inventory when a player right-clicks a Citizens NPC whose name matches
 * Main.NPC_NAME, ignoring case. The boolean passed tells InventoryManager whether InselManager
 * reports that the player has an island.
 */
package de.norvito.inselshopsystem.listener;

import de.norvito.inselshopsystem.core.InselManager;
import de.norvito.inselshopsystem.core.InventoryManager;
import de.norvito.inselshopsystem.main.Main;

import net.citizensnpcs.api.event.NPCRightClickEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class NPCClickListener implements Listener {

    InselManager insel = new InselManager();
    InventoryManager inv = new InventoryManager();

    @EventHandler
    public void handlePlayerClickNPC(NPCRightClickEvent e)
    {
        // NPC_NAME may have been replaced from config.yml in onEnable.
        if(e.getNPC().getName().equalsIgnoreCase(Main.NPC_NAME)) {
            Player p = e.getClicker();
            if(insel.hasInsel(p)) {
                inv.openOverviewInventory(p, true);
            }
            else
            {
                inv.openOverviewInventory(p, false);
            }
        }
    }
}
