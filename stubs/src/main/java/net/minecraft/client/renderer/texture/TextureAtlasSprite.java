// Stand-in for Minecraft's TextureAtlasSprite: only what Ananke calls; not the game's code.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** One named image in an atlas. */
public class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) {
        this.name = name;
    }

    @Override public String toString() { return String.valueOf(name); }
}
