/*
 * Replaces the team color used for a LivingEntity's outline when m_142038_ is true and
 * FateboundClientState holds an identity for its id and UUID. Star 5 blends from white to the
 * identity color over a 3000 ms cycle, and star 6 blends through four rarity colors over 5000 ms.
 * Any other star uses the identity color as is. Each phase comes from the wall clock plus a
 * per-entity offset taken from the UUID.
 */
package com.ixrebex.ananke.mixin.client;

import com.ixrebex.ananke.client.hud.FateboundClientState;
import com.ixrebex.ananke.item.AnankeRarity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntityFateboundOutlineColorMixin {
    private static final long COLOR_CYCLE_MILLIS = 3000L;
    private static final long ASCENDANT_COLOR_CYCLE_MILLIS = 5000L;
    // 星5の輪郭は、この白と金色の間を周回します。
    private static final int WHITE_OUTLINE_COLOR = 0xFFFFFF;

    @Inject(method = "getTeamColor", at = @At("HEAD"), cancellable = true)
    private void ananke$fateboundOutlineUsesTierColor(CallbackInfoReturnable<Integer> cir) {
        if (!((Object) this instanceof LivingEntity living) || !living.m_142038_()) {
            return;
        }

        // When get returns empty, cir is never set and the vanilla team color stands.
        FateboundClientState.get(living.m_19879_(), living.m_20148_()).ifPresent(identity ->
                cir.setReturnValue(switch (identity.star()) {
                    case 5 -> mythicOutlineColor(living, identity.color());
                    case 6 -> ascendantOutlineColor(living);
                    default -> identity.color();
                }));
    }

    /**
     * Each quarter of the phase blends one rarity color into the next, and the last quarter ends
     * on ARTIFACT, where the first began, so the loop has no jump. For example, phase 0.6 falls in
     * the third quarter and blends MYTHIC toward RARE by (0.6 - 0.5) / 0.25 = 0.4.
     */
    private static int ascendantOutlineColor(LivingEntity entity) {
        // 星6の輪郭はレアリティ色を順番に周回します。
        float phase = cycleProgress(entity, ASCENDANT_COLOR_CYCLE_MILLIS);
        if (phase < 0.25F) {
            return lerpRgb(AnankeRarity.ARTIFACT.color(), AnankeRarity.EPIC.color(), phase / 0.25F);
        }
        if (phase < 0.5F) {
            return lerpRgb(AnankeRarity.EPIC.color(), AnankeRarity.MYTHIC.color(), (phase - 0.25F) / 0.25F);
        }
        if (phase < 0.75F) {
            return lerpRgb(AnankeRarity.MYTHIC.color(), AnankeRarity.RARE.color(), (phase - 0.5F) / 0.25F);
        }
        return lerpRgb(AnankeRarity.RARE.color(), AnankeRarity.ARTIFACT.color(), (phase - 0.75F) / 0.25F);
    }

    private static int mythicOutlineColor(LivingEntity entity, int mythicGold) {
        return cycleRgb(entity, WHITE_OUTLINE_COLOR, mythicGold, COLOR_CYCLE_MILLIS);
    }

    private static int cycleRgb(LivingEntity entity, int firstColor, int secondColor, long cycleMillis) {
        float phase = cycleProgress(entity, cycleMillis);
        return lerpRgb(firstColor, secondColor, phase);
    }

    /**
     * Returns a value in [0, 1). The low 16 bits of the XORed UUID halves give the offset, e.g.
     * 0x8000 gives 0.5. That offset is added to the clock's place in the cycle, e.g. 1500 of 3000
     * ms gives 0.5, and 0.5 + 0.5 wraps to 0.0.
     */
    private static float cycleProgress(LivingEntity entity, long cycleMillis) {
        long uuidBits = entity.m_20148_().getMostSignificantBits() ^ entity.m_20148_().getLeastSignificantBits();
        double entityOffset = (uuidBits & 0xFFFFL) / 65536.0D;
        double cycle = (double) (System.currentTimeMillis() % cycleMillis) / cycleMillis;
        return (float) ((cycle + entityOffset) % 1.0D);
    }

    /**
     * Only the low 24 bits are blended and packed, so any alpha byte in the inputs is dropped.
     */
    private static int lerpRgb(int fromColor, int toColor, float amount) {
        int red = lerpChannel(fromColor >> 16 & 0xFF, toColor >> 16 & 0xFF, amount);
        int green = lerpChannel(fromColor >> 8 & 0xFF, toColor >> 8 & 0xFF, amount);
        int blue = lerpChannel(fromColor & 0xFF, toColor & 0xFF, amount);
        return red << 16 | green << 8 | blue;
    }

    private static int lerpChannel(int from, int to, float amount) {
        // Math.round rounds halves up, so blending 255 toward 0 at 0.5 gives 127.5 and returns
        // 128.
        return Math.round(from + (to - from) * amount);
    }
}
