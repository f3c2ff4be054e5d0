// Stand-in for Citizens' NPC: a name, traits, and a spawn that is printed.
package net.citizensnpcs.api.npc;

import java.util.HashMap;
import java.util.Map;

import net.citizensnpcs.api.trait.Trait;

import org.bukkit.Location;

public class NPC {
	private final int id;
	private final String name;
	private final Map<Class<?>, Trait> traits = new HashMap<>();

	public NPC(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addTrait(Trait trait) {
		traits.put(trait.getClass(), trait);
	}

	public <T extends Trait> T getOrAddTrait(Class<T> type) {
		try {
			if (!traits.containsKey(type)) addTrait(type.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return type.cast(traits.get(type));
	}

	/**
	 * Does nothing here; in Citizens this turns the spawned NPC toward the location.
	 */
	public void faceLocation(Location location) {
	}

	/**
	 * Only prints; Citizens places an entity in the world.
	 */
	public boolean spawn(Location at) {
		System.out.println("NPC " + id + " '" + name + "' spawned at " + at);
		return true;
	}
}
