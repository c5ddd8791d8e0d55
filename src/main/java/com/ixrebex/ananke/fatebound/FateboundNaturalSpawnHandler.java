/*
 * When a mob finishes spawning on the server, applies global mob scaling and then tries to make it
 * Fatebound. FateboundEligibility decides for the mob and spawn type, and FateboundNaturalRolls
 * decides whether it becomes Fatebound and with what star and affixes; only a successful roll
 * reaches FateboundService.initialize.
 */
package com.ixrebex.ananke.fatebound;

import com.ixrebex.ananke.difficulty.GlobalMobScaling;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class FateboundNaturalSpawnHandler {
    private FateboundNaturalSpawnHandler() {
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        Mob mob = event.getEntity();
        if (mob.m_9236_().f_46443_) {
            return;
        }

        GlobalMobScaling.ensureApplied(mob);
        handleNaturalSpawnForFatebound(mob, event.getSpawnType());
    }

    /**
     * Returns the eligibility result whatever the roll gave, so a caller learns whether the mob
     * qualified, not whether it became Fatebound. The boolean from initialize is ignored.
     */
    public static FateboundEligibility.Result handleNaturalSpawnForFatebound(Mob entity, MobSpawnType spawnType) {
        FateboundEligibility.Result eligibility = FateboundEligibility.evaluate(entity, spawnType);
        if (!eligibility.eligible() || !(entity.m_9236_() instanceof ServerLevel level)) {
            return eligibility;
        }

        FateboundNaturalRolls.RollResult roll = FateboundNaturalRolls.roll(level, entity.m_217043_());
        if (roll.success()) {
            FateboundService.initialize(entity, roll.star(), roll.affixIds());
        }
        return eligibility;
    }
}
