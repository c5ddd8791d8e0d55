// Stand-in for Minecraft's Camera: only what Ananke calls; not the game's code.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Where the view is; the host puts it at the local player's eyes each frame. */
public class Camera {
    private Vec3 position = Vec3.f_82478_;

    public Vec3 getPosition() { return position; }

    public void setPosition(Vec3 position) { this.position = position; }
}
