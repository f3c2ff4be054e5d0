// Stand-in for Citizens' Trait.
package net.citizensnpcs.api.trait;

public abstract class Trait {
}
