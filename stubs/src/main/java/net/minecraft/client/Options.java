// Stand-in for Minecraft's Options: only what Ananke calls; not the game's code.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class Options {
    /** keyJump */
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyJump = f_92089_;
    /** hideGui; the Mojang-named twin is kept in step by setHideGui. */
    public boolean f_92062_;
    public boolean hideGui;
    /** Every key mapping the client knows, vanilla first, then those registered by mods. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(f_92089_));

    public boolean isHideGui() {
        return f_92062_ || hideGui;
    }

    public void addKeyMapping(KeyMapping mapping) {
        if (!keyMappings.contains(mapping)) keyMappings.add(mapping);
    }
}
