// Stand-in for Citizens' NPCRegistry: NPCs numbered from 0 in the order they are created.
package net.citizensnpcs.api.npc;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.EntityType;

public class NPCRegistry {
	private final List<NPC> npcs = new ArrayList<>();

	public NPC createNPC(EntityType type, String name) {
		NPC npc = new NPC(npcs.size(), name);
		npcs.add(npc);
		return npc;
	}

	public NPC getById(int id) {
		return npcs.get(id);
	}
}
