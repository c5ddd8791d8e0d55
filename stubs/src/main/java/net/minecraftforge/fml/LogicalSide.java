// Stand-in for Forge's LogicalSide: only what Ananke calls; not the game's code.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;
}
