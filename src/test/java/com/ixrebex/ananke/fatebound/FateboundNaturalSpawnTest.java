/*
 * Spawns mobs with level.spawn, which fires FinalizeSpawn and then the join. It checks two things:
 * promotion of eligible natural monsters to Fatebound, and global difficulty scaling of health and
 * damage. Promotion results are checked against the tier of each promoted mob and against the
 * natural affix pool, both in memory and in the saved ForgeData. Scaling keeps the current-to-max
 * health ratio, and the difficulty it was taken at is stored in persistent data so that a later
 * FinalizeSpawn does not scale again.
 */
package com.ixrebex.ananke.fatebound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import host.GameHost;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import org.junit.jupiter.api.Test;

/** Mobs spawned through the stand-in world (FinalizeSpawn, then the join): Fatebound promotion and global scaling. */
class FateboundNaturalSpawnTest {
    @Test
    void naturalSpawnPromotesOnlyEligibleMonsters() {
        GameHost host = GameHost.start("Tester");
        ServerLevel level = host.server().overworld();
        // Difficulty 100: 18% Fatebound chance, global health +100%; base cap 20 keeps stage 1 (stars 1-2).
        host.runCommand("ananke debug difficulty set 100");
        List<Mob> promoted = new ArrayList<>();
        // At 18%, 200 natural zombies should give about 36 promotions, so finding none is very
        // unlikely unless promotion is broken.
        for (int i = 0; i < 200; i++) {
            Mob zombie = spawn(level, EntityType.ZOMBIE, MobSpawnType.NATURAL, null);
            if (FateboundData.read(zombie).isPresent()) {
                promoted.add(zombie);
            }
        }
        assertFalse(promoted.isEmpty());
        for (Mob mob : promoted) {
            FateboundData data = FateboundData.read(mob).orElseThrow();
            FateboundTier tier = FateboundTierManager.byStar(data.star()).orElseThrow();
            assertTrue(data.star() == 1 || data.star() == 2);
            assertTrue(data.affixIds().size() >= tier.affixCount().min() && data.affixIds().size() <= tier.affixCount().max());
            assertTrue(FateboundNaturalRolls.naturalAffixPool().containsAll(data.affixIds()));
            assertTrue(data.healthBonus() >= tier.healthBonus().min() && data.healthBonus() <= tier.healthBonus().max());
            // Global scaling at difficulty 100 takes the zombie from 20 to 40, and the Fatebound
            // health bonus then multiplies that; a bonus of 0.5 gives 60.
            assertEquals(40.0D * (1.0D + data.healthBonus()), mob.m_21233_(), 1.0E-3D);
            assertEquals(mob.m_21233_(), mob.m_21223_(), 1.0E-3D);
            assertTrue(mob.hasGlowingTag());
            // The saved form lives under ForgeData, then AnankeFatebound, with star as an int and
            // affixIds as a list of strings (type 8).
            CompoundTag saved = mob.saveWithoutId(new CompoundTag()).m_128469_("ForgeData").m_128469_("AnankeFatebound");
            assertEquals(data.star(), saved.m_128451_("star"));
            assertEquals(data.affixIds().size(), saved.m_128437_("affixIds", 8).size());
        }
        // Wrong spawn type, a non-monster and a hard exclusion are never promoted.
        for (int i = 0; i < 100; i++) {
            // Each of the 100 rounds tries the three rejected cases once, so a small leak in any
            // of them would show up.
            assertFalse(FateboundData.read(spawn(level, EntityType.ZOMBIE, MobSpawnType.SPAWNER, null)).isPresent());
            assertFalse(FateboundData.read(spawn(level, EntityType.COW, MobSpawnType.NATURAL, null)).isPresent());
            assertFalse(FateboundData.read(spawn(level, EntityType.VEX, MobSpawnType.NATURAL, null)).isPresent());
        }
    }

    @Test
    void globalScalingKeepsHealthRatioAndAppliesOnce() {
        GameHost host = GameHost.start("Tester");
        ServerLevel level = host.server().overworld();
        host.runCommand("ananke debug difficulty set 50");
        CompoundTag halfHealth = new CompoundTag();
        halfHealth.m_128350_("Health", 10.0F);
        // The SPAWNER type is never promoted, so only global scaling acts on this zombie.
        Mob zombie = spawn(level, EntityType.ZOMBIE, MobSpawnType.SPAWNER, halfHealth);
        // Difficulty 50: health +50%, damage +12.5%; 10 of 20 becomes 15 of 30.
        assertEquals(30.0F, zombie.m_21233_(), 1.0E-4F);
        assertEquals(15.0F, zombie.m_21223_(), 1.0E-4F);
        // 2.25 is 2.0 raised by 12.5%.
        assertEquals(2.25D, zombie.m_21133_(Attributes.f_22281_), 1.0E-6D);

        // A later finalize at a higher difficulty keeps the snapshot.
        host.runCommand("ananke debug difficulty set 100");
        // Posting FinalizeSpawn again at difficulty 100 must leave everything as it was; the
        // stored snapshot of 50 is what stops a second scaling.
        MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(zombie, level, 0, 64, 0, MobSpawnType.SPAWNER));
        assertEquals(30.0F, zombie.m_21233_(), 1.0E-4F);
        assertEquals(15.0F, zombie.m_21223_(), 1.0E-4F);
        assertEquals(50, zombie.getPersistentData().m_128469_("AnankeGlobalDifficultyScaling").m_128451_("snapshotDifficulty"));

        // Non-monsters and hard exclusions are not scaled.
        assertEquals(20.0F, spawn(level, EntityType.COW, MobSpawnType.SPAWNER, null).m_21233_(), 1.0E-4F);
        assertEquals(20.0F, spawn(level, EntityType.VEX, MobSpawnType.SPAWNER, null).m_21233_(), 1.0E-4F);
    }

    /**
     * Every spawn is at the origin; tag may be null, or may carry starting values such as Health.
     */
    private static Mob spawn(ServerLevel level, EntityType<?> type, MobSpawnType spawnType, CompoundTag tag) {
        return (Mob) level.spawn(type, 0.0D, 64.0D, 0.0D, spawnType, tag);
    }
}
