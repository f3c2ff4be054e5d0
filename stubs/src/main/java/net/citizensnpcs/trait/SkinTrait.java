// Stand-in for Citizens' SkinTrait.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.trait.Trait;

public class SkinTrait extends Trait {
	private String skinName;

	/**
	 * Only stores the name; Citizens also fetches and applies the skin.
	 */
	public void setSkinName(String name) {
		skinName = name;
	}
}
