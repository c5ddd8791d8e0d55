// Stand-in for Forge's Dist: only what Ananke calls; not the game's code.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
