// Stand-in for Minecraft's Enemy: only what Ananke calls; not the game's code.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
