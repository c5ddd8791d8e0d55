// Stand-in for Minecraft's GameRenderer: only what Ananke calls; not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

/** Keeps the camera and the item-activation animations asked for; draws no world. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final List<ItemStack> itemActivations = new ArrayList<>();

    /** displayItemActivation: the big item pop-up (totem style). */
    public void m_109113_(ItemStack stack) {
        itemActivations.add(stack);
    }

    public List<ItemStack> itemActivations() { return List.copyOf(itemActivations); }

    /** Posts RenderLevelStageEvent for every stage, in order, with a fresh camera-relative pose. */
    public void renderLevel(Minecraft minecraft, float partialTick) {
        if (minecraft.f_91073_ == null) return;
        if (minecraft.f_91074_ != null) mainCamera.setPosition(minecraft.f_91074_.m_146892_());
        PoseStack poseStack = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, partialTick, mainCamera));
        }
    }
}
