// Stand-in for Citizens' LookClose trait.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.trait.Trait;

public class LookClose extends Trait {
}
