/*
 * A custom Bukkit event carrying a player and an island name. Its single static HandlerList is
 * returned by both getHandlers and getHandlerList, as Bukkit's event system requires.
 */
package de.norvito.inselshopsystem.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerTeleportIslandEvent extends Event{
    private static final HandlerList handlers = new HandlerList();
    private Player player;
    private String regionName;

    public PlayerTeleportIslandEvent(Player player, String insel)
    {
        this.player = player;
        // The insel argument is stored as regionName and comes back from getInselName.
        this.regionName = insel;
    }
    public Player getPlayer()
    {
        return player;
    }
    public String getInselName()
    {
        return regionName;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
