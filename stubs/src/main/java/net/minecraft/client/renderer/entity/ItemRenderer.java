// Stand-in for Minecraft's ItemRenderer: only what Ananke calls; not the game's code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws nothing; keeps each item render asked for (stack, model, where the pose put it). */
public class ItemRenderer {
    public record Rendered(ItemStack stack, BakedModel model, float x, float y, float z) {
    }

    private final List<Rendered> rendered = new ArrayList<>();

    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay, BakedModel model) {
        org.joml.Vector3f at = poseStack.transform(0.0F, 0.0F, 0.0F);
        rendered.add(new Rendered(stack, model, at.x, at.y, at.z));
    }

    public List<Rendered> rendered() { return List.copyOf(rendered); }

    public void clear() { rendered.clear(); }
}
