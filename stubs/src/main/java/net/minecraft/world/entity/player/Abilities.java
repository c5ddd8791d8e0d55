// Stand-in for Minecraft's Abilities: only what Ananke calls; not the game's code.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    /** flying */
    public boolean f_35935_;
    public boolean mayBuild = true;
}
