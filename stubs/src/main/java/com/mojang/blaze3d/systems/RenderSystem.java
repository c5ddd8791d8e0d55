// Stand-in for Minecraft's RenderSystem: only what Ananke calls; not the game's code.
package com.mojang.blaze3d.systems;

/** Nothing is drawn; the shader colour is only kept so a run can read it. */
public class RenderSystem {
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }
}
