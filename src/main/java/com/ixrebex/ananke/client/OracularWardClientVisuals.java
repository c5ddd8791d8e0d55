/*
 * Draws three shield models on a turning horizontal ring around every player who has the Oracular
 * Ward effect, once per frame after particles. The rotation angle comes from game time plus the
 * partial tick, and each player's centre is interpolated between the previous and current tick so
 * the ring moves smoothly. Each shield is placed relative to the camera and turned to face the
 * player. If the custom model cannot be found, the method draws nothing.
 */
package com.ixrebex.ananke.client;

import com.ixrebex.ananke.effect.AnankeEffects;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders three shields rotating around each player with Oracular Ward.
 * The rotation follows the level's game time.
 */
@Mod.EventBusSubscriber(modid = "ananke", value = Dist.CLIENT)
public final class OracularWardClientVisuals {
    /**
     * Looked up on every frame; when this resolves to the missing model, onRenderLevel returns
     * before drawing anything.
     */
    public static final ResourceLocation SHIELD_MODEL =
            new ResourceLocation("ananke", "item/oracular_ward_shield");

    private static final double RING_RADIUS = 0.75D;
    private static final int SHIELD_COUNT = 3;
    /**
     * One full turn every 40 ticks, which is two seconds at the standard 20 ticks per second.
     */
    private static final double RADIANS_PER_TICK = Math.PI * 2.0D / 40.0D;
    private static final float SHIELD_MODEL_SCALE = 0.44F;
    /**
     * One shared stack is reused for every render call; the explicit shieldModel argument decides
     * what geometry is drawn.
     */
    private static final ItemStack VISUAL_RENDER_STACK = new ItemStack(Items.SHIELD);

    private OracularWardClientVisuals() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires at several stages per frame, so drawing only at AFTER_PARTICLES keeps
        // the shields from being drawn more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;

        BakedModel shieldModel = minecraft.getModelManager().getModel(SHIELD_MODEL);
        if (shieldModel == minecraft.getModelManager().getMissingModel()) return;

        float partialTick = event.getPartialTick();
        // Example: at game time 10 with partial tick 0, the base angle is 10 × π/20 = π/2.
        double baseAngle = (minecraft.level.getGameTime() + (double) partialTick) * RADIANS_PER_TICK;
        Vec3 cameraPosition = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();

        for (AbstractClientPlayer player : minecraft.level.players()) {
            if (!player.hasEffect(AnankeEffects.ORACULAR_WARD.get())) continue;

            double centerX = Mth.lerp(partialTick, player.xOld, player.getX());
            // The ring sits at half the player's height above the interpolated feet position.
            double centerY = Mth.lerp(partialTick, player.yOld, player.getY()) + player.getBbHeight() * 0.5D;
            double centerZ = Mth.lerp(partialTick, player.zOld, player.getZ());
            for (int i = 0; i < SHIELD_COUNT; i++) {
                // Spreads the shields evenly at offsets of 0, 120 and 240 degrees from the base
                // angle.
                double angle = baseAngle + Math.PI * 2.0D * i / SHIELD_COUNT;
                double shieldX = centerX + Math.cos(angle) * RING_RADIUS;
                double shieldZ = centerZ + Math.sin(angle) * RING_RADIUS;
                double forwardX = centerX - shieldX;
                double forwardZ = centerZ - shieldZ;
                // atan2(x, z) gives the yaw of the vector pointing from the shield to the centre,
                // so rotating about Y turns the model toward the player.
                float inwardYaw = (float) Mth.atan2(forwardX, forwardZ);
                // Light is sampled at the shield's own block, so shields darken in shade just as
                // nearby blocks do.
                int packedLight = LevelRenderer.getLightColor(
                        minecraft.level,
                        BlockPos.containing(shieldX, centerY, shieldZ)
                );

                // Push and pop keep each shield's translation, rotation and scale off the shared
                // pose stack that later rendering uses.
                poseStack.pushPose();
                // Subtracting the camera position turns world coordinates into the camera-relative
                // space this stage renders in.
                poseStack.translate(
                        shieldX - cameraPosition.x,
                        centerY - cameraPosition.y,
                        shieldZ - cameraPosition.z
                );
                poseStack.mulPose(Axis.YP.rotation(inwardYaw));
                poseStack.scale(SHIELD_MODEL_SCALE, SHIELD_MODEL_SCALE, SHIELD_MODEL_SCALE);
                minecraft.getItemRenderer().render(
                        VISUAL_RENDER_STACK,
                        ItemDisplayContext.NONE,
                        false,
                        poseStack,
                        buffers,
                        packedLight,
                        OverlayTexture.NO_OVERLAY,
                        shieldModel
                );
                poseStack.popPose();
            }
        }
        // Flushes the shields queued into the shared buffer source so they are drawn during this
        // stage.
        buffers.endBatch();
    }
}
