/*
 * Keeps each server player's progression in step: adventure XP, growth-skill ranks, talent ranks
 * and the attribute modifiers that depend on them. Each public operation gets the PlayerRpgData
 * capability through getData and changes it only through that object's own setters and spend
 * methods. It then reapplies any modifiers the change affects and finishes with sync, which sends
 * a PlayerRpgSnapshot through AnankeNetwork; when the capability is absent, boolean methods return
 * false and void ones do nothing. Growth skills are bought with adventure XP under
 * GrowthUpgradeRules, and talents with talent points under thresholds written inline. Debug
 * methods skip the purchase checks but clamp ranks and clear related event state.
 */
package com.ixrebex.ananke.player;

import com.ixrebex.ananke.adventurexp.AdventureXpDataManager;
import com.ixrebex.ananke.growth.CombatDamageEvents;
import com.ixrebex.ananke.growth.DeepBreathEvents;
import com.ixrebex.ananke.growth.FeatherfallDamageEvents;
import com.ixrebex.ananke.growth.FleetfootTalentEvents;
import com.ixrebex.ananke.growth.GrowthCostRules;
import com.ixrebex.ananke.growth.GrowthSkill;
import com.ixrebex.ananke.growth.GrowthUpgradeRules;
import com.ixrebex.ananke.growth.UpgradeBlockReason;
import com.ixrebex.ananke.network.AnankeNetwork;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Has only static members and a private constructor, so it keeps no state of its own; all state
 * lives in each player's PlayerRpgData and in the player's attribute instances.
 */
public final class PlayerRpgService {
    /**
     * Amount added per vigor rank by refreshVigorEffect as an ADDITION modifier; rank 10 gives 10
     * * 2.0 = 20.0, and rank 0 gives 0.0, which removes the modifier.
     */
    public static final double HEALTH_PER_VIGOR = 2.0D;
    /**
     * Each refresh method looks up its own modifier by one of these fixed ids, so every effect
     * needs a distinct id; if one is changed, a modifier added under the old id is no longer found
     * by later refreshes.
     */
    public static final UUID VIGOR_MODIFIER_ID = UUID.fromString("7ac75ab6-e16d-4c1e-90ed-cf35fa0eea51");
    public static final UUID IRON_SKIN_MODIFIER_ID = UUID.fromString("dc508a98-f83a-42e8-92ae-4cfa9f835282");
    public static final UUID FLEETFOOT_MODIFIER_ID = UUID.fromString("36d28a85-350e-421d-bf06-ae9bdedb3e8a");
    public static final UUID BATTLE_RHYTHM_MODIFIER_ID = UUID.fromString("b8e3286b-1e78-4f03-8b04-1b5a7b3425c7");
    public static final UUID STEADFAST_MODIFIER_ID = UUID.fromString("c5c1c445-2b4f-46f4-9d55-10a2acb20d9e");
    public static final UUID LUCK_MODIFIER_ID = UUID.fromString("4b0d1a42-2e7d-4c9d-9a5e-4efc6f4a7b61");
    public static final UUID UNYIELDING_MODIFIER_ID = UUID.fromString("9f6e6f0a-5d33-4a22-8b37-7f0d2a9b6c11");
    public static final UUID LIVING_WEAPON_MODIFIER_ID = UUID.fromString("4f13a54d-9f4b-4b35-8cc7-1d9d08a4e214");
    public static final UUID TAILWIND_SPEED_MODIFIER_ID = UUID.fromString("5720e1ef-7eb8-4219-a3a9-059f1be51e5b");
    public static final UUID UNBOUND_STRIDE_MODIFIER_ID = UUID.fromString("b96d47d8-2da5-48a2-92a1-23d2868065a8");
    public static final UUID LONG_REACH_MODIFIER_ID = UUID.fromString("85d6206b-1d3c-4b39-8e26-87f1e0cf00d4");
    /**
     * Labels passed to each new AttributeModifier; the lookup and the "already current" checks
     * here compare only id, operation and amount, never these names.
     */
    private static final String VIGOR_MODIFIER_NAME = "ANANKE vigor";
    private static final String IRON_SKIN_MODIFIER_NAME = "ANANKE iron skin";
    private static final String FLEETFOOT_MODIFIER_NAME = "ANANKE fleetfoot";
    private static final String BATTLE_RHYTHM_MODIFIER_NAME = "ANANKE battle rhythm";
    private static final String STEADFAST_MODIFIER_NAME = "ANANKE steadfast";
    private static final String LUCK_MODIFIER_NAME = "ANANKE luck";
    private static final String UNYIELDING_MODIFIER_NAME = "ANANKE unyielding";
    private static final String LIVING_WEAPON_MODIFIER_NAME = "ANANKE living weapon";
    private static final String TAILWIND_SPEED_MODIFIER_NAME = "ANANKE tailwind";
    private static final String UNBOUND_STRIDE_MODIFIER_NAME = "ANANKE unbound stride";
    private static final String LONG_REACH_MODIFIER_NAME = "ANANKE long reach";

    private PlayerRpgService() {
    }

    /**
     * Every other method goes through this LazyOptional, and each ends with map(...).orElse(false)
     * or ifPresent, so a player without the capability never reaches the data code.
     */
    public static LazyOptional<PlayerRpgData> getData(ServerPlayer player) {
        return player.getCapability(PlayerRpgCapabilities.PLAYER_RPG_DATA);
    }

    /**
     * The data object decides whether the amount is accepted; sync runs only on acceptance, so a
     * rejected amount sends nothing to the client.
     */
    public static boolean addAdventureXp(ServerPlayer player, long amount) {
        return getData(player).map(data -> {
            if (!data.addAdventureXp(amount)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Returns false without syncing when the balance cannot cover the amount as judged by
     * PlayerRpgData.trySpendAdventureXp; the balance is then left to that method.
     */
    public static boolean trySpendAdventureXp(ServerPlayer player, long amount) {
        return getData(player).map(data -> {
            if (!data.trySpendAdventureXp(amount)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Order matters: the rank is stored first, the modifier is then rebuilt from the new rank, and
     * sync comes last so the snapshot reflects the finished change.
     */
    public static boolean setVigor(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setVigor(value)) return false;
            refreshVigorEffect(player, data);
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Vigor goes through the generic XP-priced path, so its cost and gates come from
     * GrowthUpgradeRules like every other growth skill.
     */
    public static boolean tryPurchaseVigor(ServerPlayer player) {
        return tryPurchaseGrowthSkill(player, GrowthSkill.VIGOR);
    }

    /**
     * Buys one rank of a growth skill with adventure XP; the rank is read and written through the
     * rank and setRank switches, so any GrowthSkill constant works here.
     */
    public static boolean tryPurchaseGrowthSkill(ServerPlayer player, GrowthSkill skill) {
        return getData(player).map(data -> {
            int currentRank = rank(data, skill);
            // Any reason other than NONE refuses the purchase before XP is touched;
            // GrowthUpgradeRules judges from the skill, its current rank, the adventure level and
            // the XP balance.
            if (GrowthUpgradeRules.getUpgradeBlockReason(skill, currentRank, data.adventureLevel(), data.adventureXp()) != UpgradeBlockReason.NONE) {
                return false;
            }

            // The price is for the rank being bought: with currentRank 4, nextCost(skill, 4) is
            // spent and the rank becomes 5.
            boolean spent = data.trySpendAdventureXp(GrowthUpgradeRules.nextCost(skill, currentRank));
            // Because && short-circuits, setRank runs only after the spend succeeded; if the spend
            // fails the method returns false with no refresh or sync.
            if (spent && setRank(data, skill, currentRank + 1)) {
                // Deep breath keeps separate per-player state in DeepBreathEvents, which is
                // cleared whenever its rank changes, as setDeepBreath and debugSetSkill also do.
                if (skill == GrowthSkill.DEEP_BREATH) {
                    DeepBreathEvents.reset(player);
                }
                // Reapplies every rank-driven modifier, not just the bought skill's, so any skill
                // that feeds a modifier is covered without a per-skill branch.
                refreshGrowthEffects(player, data);
                sync(player, data);
                return true;
            }
            return false;
        }).orElse(false);
    }

    /**
     * Iron skin feeds a modifier, so refreshIronSkinEffect runs between the store and sync.
     */
    public static boolean setIronSkin(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setIronSkin(value)) return false;
            refreshIronSkinEffect(player, data);
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * No modifier is built from miner's zeal here; its rank matters only as a gate for the long
     * reach, conservation and wide excavation talents.
     */
    public static boolean setMinersZeal(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setMinersZeal(value)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Fleetfoot feeds a MULTIPLY_TOTAL modifier, rebuilt here from the new rank before syncing.
     */
    public static boolean setFleetfoot(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setFleetfoot(value)) return false;
            refreshFleetfootEffect(player, data);
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Featherfall has no modifier in this class; its rank gates the soft landing, rebound and air
     * step talents.
     */
    public static boolean setFeatherfall(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setFeatherfall(value)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Martial prowess has no modifier here; its rank gates overpower (5), bloodletting (10) and
     * living weapon (15).
     */
    public static boolean setMartialProwess(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setMartialProwess(value)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Deadeye only changes data and syncs; nothing else in this class reads it.
     */
    public static boolean setDeadeye(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setDeadeye(value)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * The attack-speed style bonus is derived by GrowthCostRules from this rank inside
     * refreshBattleRhythmEffect.
     */
    public static boolean setBattleRhythm(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setBattleRhythm(value)) return false;
            refreshBattleRhythmEffect(player, data);
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Steadfast feeds a modifier and also gates unyielding and rebuff at rank 5.
     */
    public static boolean setSteadfast(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setSteadfast(value)) return false;
            refreshSteadfastEffect(player, data);
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Critical mastery has no modifier here; its rank gates fracture (5), rupture (10) and
     * finishing blow (15).
     */
    public static boolean setCriticalMastery(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setCriticalMastery(value)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Any accepted change resets DeepBreathEvents state for the player, so its tracking starts
     * again under the new rank.
     */
    public static boolean setDeepBreath(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setDeepBreath(value)) return false;
            DeepBreathEvents.reset(player);
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Second wind, up to rank 3, costs one talent point per rank; level and vigor gates rise by 5
     * with each rank owned.
     */
    public static boolean tryPurchaseSecondWind(ServerPlayer player) {
        return getData(player).map(data -> {
            int rank = data.secondWind();
            // Worked values: rank 0 needs level 5 and vigor 5, rank 1 needs 10 and 10, rank 2
            // needs 15 and 15; rank 3 is refused by the check below.
            int requiredLevel = 5 + rank * 5;
            int requiredVigor = 5 + rank * 5;
            // The point balance is checked before spending, so trySpendTalentPoint is expected to
            // succeed when reached.
            if (rank >= 3 || data.unspentTalentPoints() < 1 || data.adventureLevel() < requiredLevel || data.vigor() < requiredVigor) {
                return false;
            }
            // The point is spent before the rank is set, and the rank written is always one above
            // the rank read at the start.
            if (!data.trySpendTalentPoint() || !data.setSecondWind(rank + 1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Aegis builds on iron skin and second wind: for rank r it needs iron skin and level of at
     * least 5 + 5r and second wind of at least r + 1, e.g. buying rank 2 from rank 1 needs 10, 10
     * and 2.
     */
    public static boolean tryPurchaseAegis(ServerPlayer player) {
        return getData(player).map(data -> {
            int rank = data.aegis();
            int required = 5 + rank * 5;
            if (rank >= 3 || data.unspentTalentPoints() < 1 || data.ironSkin() < required
                    || data.secondWind() < rank + 1 || data.adventureLevel() < required) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setAegis(rank + 1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * One-rank talent needing steadfast 5 and iron skin 5 but no level; unlike most talents it
     * changes a modifier, so its refresh runs before sync.
     */
    public static boolean tryPurchaseUnyielding(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.unyielding() >= 1 || data.unspentTalentPoints() < 1 || data.steadfast() < 5 || data.ironSkin() < 5) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setUnyielding(1)) {
                return false;
            }
            // Unyielding adds a flat 2.0 modifier once bought, which must be applied here because
            // sync alone only sends data.
            refreshUnyieldingEffect(player, data);
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Capstone of the aegis line: one rank, three talent points, full aegis (3) and level 20.
     */
    public static boolean tryPurchaseLastGrace(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.lastGrace() >= 1 || data.unspentTalentPoints() < 3 || data.aegis() < 3 || data.adventureLevel() < 20) {
                return false;
            }
            // Three separate spends; the earlier check of at least 3 unspent points guards them,
            // and setLastGrace runs only if all three report success.
            if (!data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.setLastGrace(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Defiance requires unyielding, and its level gate per rank comes from
     * GrowthUpgradeRules.defianceRequiredAdventureLevel rather than an inline formula.
     */
    public static boolean tryPurchaseDefiance(ServerPlayer player) {
        return getData(player).map(data -> {
            int rank = data.defiance();
            if (rank >= 3 || data.unspentTalentPoints() < 1 || data.unyielding() < 1
                    || data.adventureLevel() < GrowthUpgradeRules.defianceRequiredAdventureLevel(rank)) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setDefiance(rank + 1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Capstone of the defiance line: three points, defiance 3 and level 20, spent one at a time as
     * in tryPurchaseLastGrace.
     */
    public static boolean tryPurchaseBulwark(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.bulwark() >= 1 || data.unspentTalentPoints() < 3 || data.defiance() < 3 || data.adventureLevel() < 20) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.setBulwark(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Entry talent of the rebuff line; needs steadfast 5 and one point, with no level gate.
     */
    public static boolean tryPurchaseRebuff(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.rebuff() >= 1 || data.unspentTalentPoints() < 1 || data.steadfast() < 5) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setRebuff(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Retribution has three ranks, each needing rebuff and a level of 5 + 5 * rank: 5, then 10,
     * then 15.
     */
    public static boolean tryPurchaseRetribution(ServerPlayer player) {
        return getData(player).map(data -> {
            int rank = data.retribution();
            int requiredLevel = 5 + rank * 5;
            if (rank >= 3 || data.unspentTalentPoints() < 1 || data.rebuff() < 1 || data.adventureLevel() < requiredLevel) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setRetribution(rank + 1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Capstone of the retribution line: three points, retribution 3 and level 20.
     */
    public static boolean tryPurchaseReversal(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.reversal() >= 1 || data.unspentTalentPoints() < 3 || data.retribution() < 3 || data.adventureLevel() < 20) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.setReversal(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * First step of the fire ward line: fire ward 5 and level 10, one point.
     */
    public static boolean tryPurchaseCinderGuard(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.cinderGuard() >= 1 || data.unspentTalentPoints() < 1 || data.fireWard() < 5 || data.adventureLevel() < 10) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setCinderGuard(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Second step of the fire ward line: needs cinder guard plus fire ward 10 and level 15.
     */
    public static boolean tryPurchaseBackdraft(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.backdraft() >= 1 || data.unspentTalentPoints() < 1 || data.fireWard() < 10 || data.adventureLevel() < 15
                    || data.cinderGuard() < 1) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setBackdraft(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Capstone of the fire ward line: three points, fire ward 15, level 20 and backdraft already
     * owned.
     */
    public static boolean tryPurchasePyreborn(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.pyreborn() >= 1 || data.unspentTalentPoints() < 3 || data.fireWard() < 15 || data.adventureLevel() < 20
                    || data.backdraft() < 1) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.setPyreborn(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * First step of the blastproof line: blastproof 5 and level 10, one point.
     */
    public static boolean tryPurchaseAftershockGuard(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.aftershockGuard() >= 1 || data.unspentTalentPoints() < 1 || data.blastproof() < 5 || data.adventureLevel() < 10) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setAftershockGuard(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Second step of the blastproof line: needs aftershock guard, blastproof 10 and level 15.
     */
    public static boolean tryPurchaseResonantRetort(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.resonantRetort() >= 1 || data.unspentTalentPoints() < 1 || data.blastproof() < 10 || data.adventureLevel() < 15
                    || data.aftershockGuard() < 1) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setResonantRetort(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Capstone of the blastproof line: three points, blastproof 15, level 20 and resonant retort.
     */
    public static boolean tryPurchaseBlastTransmutation(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.blastTransmutation() >= 1 || data.unspentTalentPoints() < 3 || data.blastproof() < 15 || data.adventureLevel() < 20
                    || data.resonantRetort() < 1) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.setBlastTransmutation(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * First step of the martial prowess line: prowess 5 and level 5.
     */
    public static boolean tryPurchaseOverpower(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.overpower() >= 1 || data.unspentTalentPoints() < 1 || data.martialProwess() < 5 || data.adventureLevel() < 5) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setOverpower(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Second step of the martial prowess line: needs overpower plus prowess 10 and level 10.
     */
    public static boolean tryPurchaseBloodletting(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.bloodletting() >= 1 || data.unspentTalentPoints() < 1 || data.overpower() < 1 || data.martialProwess() < 10
                    || data.adventureLevel() < 10) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setBloodletting(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Capstone of the martial line at three points; the only three-point talent in this class that
     * changes a modifier.
     */
    public static boolean tryPurchaseLivingWeapon(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.livingWeapon() >= 1 || data.unspentTalentPoints() < 3 || data.bloodletting() < 1 || data.martialProwess() < 15
                    || data.adventureLevel() < 15) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.setLivingWeapon(1)) {
                return false;
            }
            // Living weapon adds a flat 5.0 modifier once bought, so the refresh must run before
            // sync.
            refreshLivingWeaponEffect(player, data);
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * First step of the battle rhythm line: battle rhythm 5 and level 5.
     */
    public static boolean tryPurchaseChainStrike(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.chainStrike() >= 1 || data.unspentTalentPoints() < 1 || data.battleRhythm() < 5 || data.adventureLevel() < 5) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setChainStrike(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Second step after chain strike, gated only by level 10 and not by battle rhythm again.
     */
    public static boolean tryPurchaseRisingPressure(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.risingPressure() >= 1 || data.unspentTalentPoints() < 1 || data.chainStrike() < 1 || data.adventureLevel() < 10) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setRisingPressure(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Capstone after rising pressure: three points and level 15.
     */
    public static boolean tryPurchaseBreakingPoint(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.breakingPoint() >= 1 || data.unspentTalentPoints() < 3 || data.risingPressure() < 1 || data.adventureLevel() < 15) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.setBreakingPoint(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * First step of the critical mastery line: mastery 5 and level 5.
     */
    public static boolean tryPurchaseFracture(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.fracture() >= 1 || data.unspentTalentPoints() < 1 || data.criticalMastery() < 5 || data.adventureLevel() < 5) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setFracture(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Entry talent of the fleetfoot line; buying it changes no modifier here, as the tailwind
     * modifier is driven by refreshTailwindEffects with an active flag from its caller.
     */
    public static boolean tryPurchaseTailwind(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.tailwind() >= 1 || data.unspentTalentPoints() < 1 || data.fleetfoot() < 5 || data.adventureLevel() < 5) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setTailwind(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Second step after tailwind, gated only by level 10.
     */
    public static boolean tryPurchaseEndlessRoad(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.endlessRoad() >= 1 || data.unspentTalentPoints() < 1 || data.tailwind() < 1 || data.adventureLevel() < 10) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setEndlessRoad(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Capstone after endless road at three points; its step modifier is likewise applied only
     * through refreshTailwindEffects.
     */
    public static boolean tryPurchaseUnboundStride(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.unboundStride() >= 1 || data.unspentTalentPoints() < 3 || data.endlessRoad() < 1 || data.adventureLevel() < 15) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.setUnboundStride(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * First step of the featherfall line: featherfall 5 and level 5.
     */
    public static boolean tryPurchaseSoftLanding(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.softLanding() >= 1 || data.unspentTalentPoints() < 1 || data.featherfall() < 5 || data.adventureLevel() < 5) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setSoftLanding(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Needs featherfall 10 and level 10 but, unlike most second steps, not the first talent of its
     * line.
     */
    public static boolean tryPurchaseRebound(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.rebound() >= 1 || data.unspentTalentPoints() < 1 || data.featherfall() < 10 || data.adventureLevel() < 10) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setRebound(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Capstone of the featherfall line: three points, featherfall 15, rebound and level 15.
     */
    public static boolean tryPurchaseAirStep(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.airStep() >= 1 || data.unspentTalentPoints() < 3 || data.featherfall() < 15 || data.rebound() < 1 || data.adventureLevel() < 15) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.setAirStep(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Entry talent of the miner's zeal line; its reach bonus is applied through refreshLongReach,
     * which also needs a digging-tool flag.
     */
    public static boolean tryPurchaseLongReach(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.longReach() >= 1 || data.unspentTalentPoints() < 1 || data.minersZeal() < 5 || data.adventureLevel() < 5) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setLongReach(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Second step: miner's zeal 10, long reach owned and level 10.
     */
    public static boolean tryPurchaseConservation(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.conservation() >= 1 || data.unspentTalentPoints() < 1 || data.minersZeal() < 10 || data.longReach() < 1
                    || data.adventureLevel() < 10) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setConservation(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Capstone of the mining line: three points, miner's zeal 15, conservation and level 15.
     */
    public static boolean tryPurchaseWideExcavation(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.wideExcavation() >= 1 || data.unspentTalentPoints() < 3 || data.minersZeal() < 15 || data.conservation() < 1
                    || data.adventureLevel() < 15) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.setWideExcavation(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Second step of the critical line: mastery 10, fracture owned and level 10.
     */
    public static boolean tryPurchaseRupture(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.rupture() >= 1 || data.unspentTalentPoints() < 1 || data.criticalMastery() < 10 || data.fracture() < 1
                    || data.adventureLevel() < 10) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.setRupture(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Capstone of the critical line: three points, mastery 15, rupture and level 15.
     */
    public static boolean tryPurchaseFinishingBlow(ServerPlayer player) {
        return getData(player).map(data -> {
            if (data.finishingBlow() >= 1 || data.unspentTalentPoints() < 3 || data.criticalMastery() < 15 || data.rupture() < 1
                    || data.adventureLevel() < 15) {
                return false;
            }
            if (!data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.trySpendTalentPoint() || !data.setFinishingBlow(1)) {
                return false;
            }
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Blastproof has no modifier here; it only gates the blastproof talent line.
     */
    public static boolean setBlastproof(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setBlastproof(value)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Fire ward has no modifier here; it only gates the fire ward talent line.
     */
    public static boolean setFireWard(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setFireWard(value)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Luck feeds a modifier of 0.1 per rank, rebuilt before sync.
     */
    public static boolean setLuck(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setLuck(value)) return false;
            refreshLuckEffect(player, data);
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Angling only changes data and syncs; nothing else in this class reads it.
     */
    public static boolean setAngling(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setAngling(value)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * PlayerRpgData decides which amounts are valid; sync follows only an accepted change.
     */
    public static boolean addTalentPoints(ServerPlayer player, int amount) {
        return getData(player).map(data -> {
            if (!data.addTalentPoints(amount)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * After data.reset the eight rank-driven modifiers are rebuilt from whatever ranks remain,
     * which removes those whose amount becomes 0; tailwind, unbound stride and long reach
     * modifiers are not touched here.
     */
    public static boolean reset(ServerPlayer player) {
        return getData(player).map(data -> {
            data.reset();
            refreshGrowthEffects(player, data);
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Rebuilds every rank-driven modifier and resends the snapshot without changing any data.
     */
    public static void refreshAndSync(ServerPlayer player) {
        getData(player).ifPresent(data -> {
            refreshGrowthEffects(player, data);
            sync(player, data);
        });
    }

    /**
     * Like refreshAndSync, but also calls m_21153_ with the value of m_21233_ between the refresh
     * and sync.
     */
    public static void refreshAfterRespawn(ServerPlayer player) {
        getData(player).ifPresent(data -> {
            refreshGrowthEffects(player, data);
            // Runs after refreshGrowthEffects, so m_21233_ is read once the modifiers have been
            // reapplied.
            player.m_21153_(player.m_21233_());
            sync(player, data);
        });
    }

    /**
     * Keeps exactly one ADDITION modifier under VIGOR_MODIFIER_ID whose amount is vigor *
     * HEALTH_PER_VIGOR, or none when that amount is 0.
     */
    public static void refreshVigorEffect(ServerPlayer player, PlayerRpgData data) {
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        // When m_21051_ returns null there is nothing to adjust, so the method leaves before any
        // lookup or capping.
        if (maxHealth == null) return;

        // Example: vigor 3 gives 3 * 2.0 = 6.0.
        double bonusHealth = data.vigor() * HEALTH_PER_VIGOR;
        AttributeModifier currentModifier = maxHealth.m_22111_(VIGOR_MODIFIER_ID);
        // The existing modifier counts as current only if both operation and amount match exactly;
        // the same rank always gives the same product, so Double.compare returns 0 and a repeated
        // refresh changes nothing.
        boolean modifierIsCurrent = currentModifier != null
                && currentModifier.m_22217_() == AttributeModifier.Operation.ADDITION
                && Double.compare(currentModifier.m_22218_(), bonusHealth) == 0;

        // A positive bonus adds a modifier, or replaces one that differs; a differing one is
        // passed to m_22120_ by id before the new one goes to m_22125_.
        if (bonusHealth > 0.0D) {
            if (!modifierIsCurrent) {
                if (currentModifier != null) {
                    maxHealth.m_22120_(VIGOR_MODIFIER_ID);
                }
                maxHealth.m_22125_(new AttributeModifier(VIGOR_MODIFIER_ID, VIGOR_MODIFIER_NAME, bonusHealth,
                        AttributeModifier.Operation.ADDITION));
            }
        } else if (currentModifier != null) {
            maxHealth.m_22120_(VIGOR_MODIFIER_ID);
        }

        // Runs on every call, whether or not the modifier changed; m_21153_ is called with
        // m_21233_ only when m_21223_ is above m_21233_.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    /**
     * Same pattern as the vigor refresh, but the amount is the rank itself with no factor: rank 4
     * gives an ADDITION of 4.0, and there is no capping step.
     */
    public static void refreshIronSkinEffect(ServerPlayer player, PlayerRpgData data) {
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        if (armor == null) return;

        double bonusArmor = data.ironSkin();
        AttributeModifier currentModifier = armor.m_22111_(IRON_SKIN_MODIFIER_ID);
        boolean modifierIsCurrent = currentModifier != null
                && currentModifier.m_22217_() == AttributeModifier.Operation.ADDITION
                && Double.compare(currentModifier.m_22218_(), bonusArmor) == 0;

        if (bonusArmor > 0.0D) {
            if (!modifierIsCurrent) {
                if (currentModifier != null) {
                    armor.m_22120_(IRON_SKIN_MODIFIER_ID);
                }
                armor.m_22125_(new AttributeModifier(IRON_SKIN_MODIFIER_ID, IRON_SKIN_MODIFIER_NAME, bonusArmor,
                        AttributeModifier.Operation.ADDITION));
            }
        } else if (currentModifier != null) {
            armor.m_22120_(IRON_SKIN_MODIFIER_ID);
        }
    }

    /**
     * Same pattern with MULTIPLY_TOTAL and 0.01 per rank: fleetfoot 7 gives 0.07, and rank 0
     * removes the modifier.
     */
    public static void refreshFleetfootEffect(ServerPlayer player, PlayerRpgData data) {
        AttributeInstance movementSpeed = player.m_21051_(Attributes.f_22279_);
        if (movementSpeed == null) return;

        double bonusMultiplier = data.fleetfoot() * 0.01D;
        AttributeModifier currentModifier = movementSpeed.m_22111_(FLEETFOOT_MODIFIER_ID);
        boolean modifierIsCurrent = currentModifier != null
                && currentModifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL
                && Double.compare(currentModifier.m_22218_(), bonusMultiplier) == 0;

        if (bonusMultiplier > 0.0D) {
            if (!modifierIsCurrent) {
                if (currentModifier != null) {
                    movementSpeed.m_22120_(FLEETFOOT_MODIFIER_ID);
                }
                movementSpeed.m_22125_(new AttributeModifier(FLEETFOOT_MODIFIER_ID, FLEETFOOT_MODIFIER_NAME, bonusMultiplier,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        } else if (currentModifier != null) {
            movementSpeed.m_22120_(FLEETFOOT_MODIFIER_ID);
        }
    }

    /**
     * Amount comes from GrowthCostRules.battleRhythmAttackSpeedBonus; any result of 0 or less
     * removes the modifier through refreshModifier.
     */
    public static void refreshBattleRhythmEffect(ServerPlayer player, PlayerRpgData data) {
        refreshModifier(player, Attributes.f_22283_, BATTLE_RHYTHM_MODIFIER_ID, BATTLE_RHYTHM_MODIFIER_NAME,
                GrowthCostRules.battleRhythmAttackSpeedBonus(data.battleRhythm()),
                AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    /**
     * Amount comes from GrowthCostRules.steadfastKnockbackResistanceBonus, applied as an ADDITION.
     */
    public static void refreshSteadfastEffect(ServerPlayer player, PlayerRpgData data) {
        refreshModifier(player, Attributes.f_22278_, STEADFAST_MODIFIER_ID, STEADFAST_MODIFIER_NAME,
                GrowthCostRules.steadfastKnockbackResistanceBonus(data.steadfast()),
                AttributeModifier.Operation.ADDITION);
    }

    /**
     * Grants boss XP and, on the first defeat of bossId, a one-time talent-point reward; first and
     * repeat XP amounts come from the BossReward.
     */
    public static boolean awardBossDefeat(ServerPlayer player, AdventureXpDataManager.BossReward reward, String bossId) {
        return getData(player).map(data -> {
            // Whether this is the first defeat is decided before any XP is added, from the claimed
            // set kept in data.
            boolean first = !data.hasClaimedBossFirstReward(bossId);
            int xp = first ? reward.firstXp() : reward.repeatXp();
            // addAdventureXp syncs on its own on success; if it refuses the XP, the boss is not
            // claimed, so the next defeat still counts as the first.
            if (!addAdventureXp(player, xp)) return false;
            // A second sync follows only on a first defeat, after the claim and talent points are
            // stored; a repeat defeat ends after the XP sync.
            if (first) {
                data.claimBossFirstReward(bossId);
                data.addTalentPoints(reward.firstTalentPoints());
                sync(player, data);
            }
            return true;
        }).orElse(false);
    }

    /**
     * Reopens the first-defeat reward for bossId; sync runs only when data reports a change, and
     * that report is also the return value.
     */
    public static boolean resetBossFirstReward(ServerPlayer player, String bossId) {
        return getData(player).map(data -> {
            boolean changed = data.resetBossFirstReward(bossId);
            if (changed) sync(player, data);
            return changed;
        }).orElse(false);
    }

    /**
     * Bypasses the normal leveling path through setAdventureLevelDebug; the data object decides
     * whether the value is accepted.
     */
    public static boolean debugSetAdventureLevel(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setAdventureLevelDebug(value)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Overwrites the XP balance directly rather than adding XP through the normal path.
     */
    public static boolean debugSetAdventureXp(ServerPlayer player, long value) {
        return getData(player).map(data -> {
            if (!data.setAdventureXpDebug(value)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    public static boolean debugAddAdventureXpBalance(ServerPlayer player, long amount) {
        return getData(player).map(data -> {
            // Refuses negative amounts and any sum above Long.MAX_VALUE: with XP at Long.MAX_VALUE
            // - 10, an amount of 11 is rejected here instead of wrapping to a negative balance.
            if (amount < 0L || data.adventureXp() > Long.MAX_VALUE - amount) return false;
            if (!data.setAdventureXpDebug(data.adventureXp() + amount)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Overwrites the unspent talent points directly; PlayerRpgData decides which values are valid.
     */
    public static boolean debugSetTalentPoints(ServerPlayer player, int value) {
        return getData(player).map(data -> {
            if (!data.setTalentPointsDebug(value)) return false;
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Sets a growth rank directly with no XP cost or gates, then rebuilds modifiers the same way a
     * purchase does.
     */
    public static boolean debugSetSkill(ServerPlayer player, GrowthSkill skill, int value) {
        return getData(player).map(data -> {
            // Clamps into [0, maxRank(skill)], so -4 becomes 0 and any value above the cap becomes
            // the cap.
            int clamped = Math.max(0, Math.min(GrowthUpgradeRules.maxRank(skill), value));
            // A false from the setter ends the method with no reset, refresh or sync.
            if (!setRank(data, skill, clamped)) return false;
            if (skill == GrowthSkill.DEEP_BREATH) {
                DeepBreathEvents.reset(player);
            }
            refreshGrowthEffects(player, data);
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Resetting is setting rank 0, so it carries the same deep breath reset and refresh.
     */
    public static boolean debugResetSkill(ServerPlayer player, GrowthSkill skill) {
        return debugSetSkill(player, skill, 0);
    }

    /**
     * Sets a talent rank by string id with no point cost or prerequisites; unknown ids return
     * false.
     */
    public static boolean debugSetTalent(ServerPlayer player, String id, int value) {
        return getData(player).map(data -> {
            // Starts at 0 so the hook checks after the switch always see a value; unknown ids
            // return before reaching them.
            int clamped = 0;
            // Caps: second_wind, aegis, defiance and retribution clamp to 0–3, every other id to
            // 0–1; e.g. aegis 7 becomes 3 and -2 becomes 0.
            boolean changed = switch (id) {
                case "second_wind" -> { clamped = Math.max(0, Math.min(3, value)); yield data.setSecondWind(clamped); }
                case "aegis" -> { clamped = Math.max(0, Math.min(3, value)); yield data.setAegis(clamped); }
                case "unyielding" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setUnyielding(clamped); }
                case "defiance" -> { clamped = Math.max(0, Math.min(3, value)); yield data.setDefiance(clamped); }
                case "bulwark" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setBulwark(clamped); }
                case "last_grace" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setLastGrace(clamped); }
                case "rebuff" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setRebuff(clamped); }
                case "retribution" -> { clamped = Math.max(0, Math.min(3, value)); yield data.setRetribution(clamped); }
                case "reversal" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setReversal(clamped); }
                case "cinder_guard" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setCinderGuard(clamped); }
                case "backdraft" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setBackdraft(clamped); }
                case "pyreborn" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setPyreborn(clamped); }
                case "aftershock_guard" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setAftershockGuard(clamped); }
                case "resonant_retort" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setResonantRetort(clamped); }
                case "blast_transmutation" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setBlastTransmutation(clamped); }
                case "overpower" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setOverpower(clamped); }
                case "bloodletting" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setBloodletting(clamped); }
                case "living_weapon" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setLivingWeapon(clamped); }
                // chain_strike, rising_pressure and breaking_point also accept the spelling
                // without an underscore.
                case "chain_strike", "chainstrike" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setChainStrike(clamped); }
                case "rising_pressure", "risingpressure" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setRisingPressure(clamped); }
                case "breaking_point", "breakingpoint" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setBreakingPoint(clamped); }
                case "fracture" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setFracture(clamped); }
                case "rupture" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setRupture(clamped); }
                case "finishing_blow" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setFinishingBlow(clamped); }
                case "tailwind" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setTailwind(clamped); }
                case "endless_road" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setEndlessRoad(clamped); }
                case "unbound_stride" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setUnboundStride(clamped); }
                case "soft_landing" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setSoftLanding(clamped); }
                case "rebound" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setRebound(clamped); }
                case "air_step" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setAirStep(clamped); }
                case "long_reach" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setLongReach(clamped); }
                case "conservation" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setConservation(clamped); }
                case "wide_excavation" -> { clamped = Math.max(0, Math.min(1, value)); yield data.setWideExcavation(clamped); }
                default -> false;
            };
            // A false from the setter, or an unknown id, ends here with no event reset, refresh or
            // sync.
            if (!changed) return false;
            // Clearing chain strike in either spelling also clears the player's combo state in
            // CombatDamageEvents.
            if ((id.equals("chain_strike") || id.equals("chainstrike")) && clamped == 0) {
                CombatDamageEvents.resetCombo(player);
            }
            // Tailwind resets FleetfootTalentEvents only when set to 0, whereas unbound_stride
            // resets it for any accepted value.
            if ((id.equals("tailwind") && clamped == 0) || id.equals("unbound_stride")) {
                FleetfootTalentEvents.reset(player);
            }
            // Clearing rebound or air_step clears the player's state in FeatherfallDamageEvents.
            if ((id.equals("rebound") || id.equals("air_step")) && clamped == 0) {
                FeatherfallDamageEvents.reset(player);
            }
            // Among talents only unyielding and living weapon feed the modifiers rebuilt here;
            // tailwind, unbound stride and long reach modifiers need flags this method does not
            // have.
            refreshGrowthEffects(player, data);
            sync(player, data);
            return true;
        }).orElse(false);
    }

    /**
     * Equivalent to setting rank 0, so the same post-change event resets apply.
     */
    public static boolean debugResetTalent(ServerPlayer player, String id) {
        return debugSetTalent(player, id, 0);
    }

    /**
     * Calls debugSetSkill(…, 0) for each GrowthSkill constant, so every skill is covered without a
     * list to maintain.
     */
    public static boolean debugResetAllSkills(ServerPlayer player) {
        boolean ok = true;
        for (GrowthSkill skill : GrowthSkill.values()) {
            // &= does not short-circuit, so every skill is reset even after one reports false; the
            // result is false if any did.
            ok &= debugSetSkill(player, skill, 0);
        }
        return ok;
    }

    public static boolean debugResetAllTalents(ServerPlayer player) {
        boolean ok = true;
        // These 33 underscore ids match the keys in debugSetTalent's switch; a new talent must be
        // added both there and here to be cleared by this method.
        for (String id : new String[]{"second_wind", "aegis", "unyielding", "defiance", "bulwark", "last_grace", "rebuff", "retribution",
                "reversal", "cinder_guard", "backdraft", "pyreborn", "aftershock_guard", "resonant_retort",
                "fracture", "rupture", "finishing_blow", "tailwind", "endless_road", "unbound_stride", "soft_landing", "rebound",
                "air_step", "long_reach", "conservation", "wide_excavation",
                "blast_transmutation", "overpower", "bloodletting", "living_weapon", "chain_strike", "rising_pressure", "breaking_point"}) {
            // As in debugResetAllSkills, a false from one id does not stop the loop, and each id
            // gets its own refresh and sync.
            ok &= debugResetTalent(player, id);
        }
        return ok;
    }

    /**
     * All-or-nothing: any unyielding rank above 0 gives a flat 2.0 ADDITION, and rank 0 removes
     * it.
     */
    public static void refreshUnyieldingEffect(ServerPlayer player, PlayerRpgData data) {
        refreshModifier(player, Attributes.f_22285_, UNYIELDING_MODIFIER_ID, UNYIELDING_MODIFIER_NAME,
                data.unyielding() > 0 ? 2.0D : 0.0D, AttributeModifier.Operation.ADDITION);
    }

    /**
     * All-or-nothing: owning living weapon gives a flat 5.0 ADDITION, and rank 0 removes it.
     */
    public static void refreshLivingWeaponEffect(ServerPlayer player, PlayerRpgData data) {
        refreshModifier(player, Attributes.f_22281_, LIVING_WEAPON_MODIFIER_ID, LIVING_WEAPON_MODIFIER_NAME,
                data.livingWeapon() > 0 ? 5.0D : 0.0D, AttributeModifier.Operation.ADDITION);
    }

    /**
     * 0.1 per luck rank as an ADDITION: luck 5 gives 0.5.
     */
    public static void refreshLuckEffect(ServerPlayer player, PlayerRpgData data) {
        refreshModifier(player, Attributes.f_22286_, LUCK_MODIFIER_ID, LUCK_MODIFIER_NAME,
                data.luck() * 0.1D, AttributeModifier.Operation.ADDITION);
    }

    /**
     * tailwindActive comes from the caller; whenever it is false, both modifiers get amount 0 and
     * are removed.
     */
    public static void refreshTailwindEffects(ServerPlayer player, PlayerRpgData data, boolean tailwindActive) {
        // Speed bonus is MULTIPLY_TOTAL 0.10 with tailwind owned; it shares its attribute with the
        // fleetfoot modifier but uses its own id, so both can coexist.
        refreshTransientModifier(player, Attributes.f_22279_, TAILWIND_SPEED_MODIFIER_ID, TAILWIND_SPEED_MODIFIER_NAME,
                tailwindActive && data.tailwind() > 0 ? 0.10D : 0.0D, AttributeModifier.Operation.MULTIPLY_TOTAL);
        // Adds 0.4 to Forge's step-height attribute only when unbound stride is owned and tailwind
        // is active; tailwind ownership is not checked for this one.
        refreshTransientModifier(player, ForgeMod.STEP_HEIGHT_ADDITION.get(), UNBOUND_STRIDE_MODIFIER_ID, UNBOUND_STRIDE_MODIFIER_NAME,
                tailwindActive && data.unboundStride() > 0 ? 0.4D : 0.0D, AttributeModifier.Operation.ADDITION);
    }

    /**
     * Adds 1.0 to Forge's block reach only while long reach is owned and holdingDiggingTool is
     * true, so callers must refresh it whenever that flag changes.
     */
    public static void refreshLongReach(ServerPlayer player, PlayerRpgData data, boolean holdingDiggingTool) {
        refreshTransientModifier(player, ForgeMod.BLOCK_REACH.get(), LONG_REACH_MODIFIER_ID, LONG_REACH_MODIFIER_NAME,
                data.longReach() > 0 && holdingDiggingTool ? 1.0D : 0.0D, AttributeModifier.Operation.ADDITION);
    }

    /**
     * Same compare-and-replace logic as refreshModifier; the only difference is that new modifiers
     * go to m_22118_ instead of m_22125_.
     */
    private static void refreshTransientModifier(ServerPlayer player, Attribute attribute, UUID modifierId, String modifierName,
                                                 double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier current = instance.m_22111_(modifierId);
        // An existing modifier with the same id but a different operation or amount counts as
        // stale and is replaced.
        boolean isCurrent = current != null
                && current.m_22217_() == operation
                && Double.compare(current.m_22218_(), amount) == 0;
        // Amounts of 0 or less mean the effect is off, so any modifier under the id is passed to
        // m_22120_ and nothing new is added.
        if (amount > 0.0D) {
            if (!isCurrent) {
                if (current != null) {
                    instance.m_22120_(modifierId);
                }
                instance.m_22118_(new AttributeModifier(modifierId, modifierName, amount, operation));
            }
        } else if (current != null) {
            instance.m_22120_(modifierId);
        }
    }

    /**
     * Shared refresh for effects after fleetfoot: keeps at most one modifier under modifierId,
     * with the given operation and a positive amount.
     */
    private static void refreshModifier(ServerPlayer player, Attribute attribute,
                                        UUID modifierId, String modifierName, double amount, AttributeModifier.Operation operation) {
        AttributeInstance attributeInstance = player.m_21051_(attribute);
        if (attributeInstance == null) return;

        AttributeModifier currentModifier = attributeInstance.m_22111_(modifierId);
        // Exact Double.compare is enough because callers recompute the amount with the same
        // expression each time, so an unchanged rank matches.
        boolean current = currentModifier != null
                && currentModifier.m_22217_() == operation
                && Double.compare(currentModifier.m_22218_(), amount) == 0;
        // A differing modifier is passed to m_22120_ before the new one, so two modifiers never
        // coexist under one id.
        if (amount > 0.0D) {
            if (!current) {
                if (currentModifier != null) {
                    attributeInstance.m_22120_(modifierId);
                }
                attributeInstance.m_22125_(new AttributeModifier(modifierId, modifierName, amount, operation));
            }
        } else if (currentModifier != null) {
            attributeInstance.m_22120_(modifierId);
        }
    }

    /**
     * Rebuilds the eight modifiers whose amounts depend only on stored ranks; each uses its own
     * id, so the calls are independent of one another.
     */
    private static void refreshGrowthEffects(ServerPlayer player, PlayerRpgData data) {
        refreshVigorEffect(player, data);
        refreshIronSkinEffect(player, data);
        refreshFleetfootEffect(player, data);
        refreshBattleRhythmEffect(player, data);
        refreshSteadfastEffect(player, data);
        refreshLuckEffect(player, data);
        refreshUnyieldingEffect(player, data);
        refreshLivingWeaponEffect(player, data);
    }

    /**
     * A switch expression over the enum without a default must list every GrowthSkill constant to
     * compile, so a new skill must also be added here and in setRank.
     */
    private static int rank(PlayerRpgData data, GrowthSkill skill) {
        return switch (skill) {
            case VIGOR -> data.vigor();
            case IRON_SKIN -> data.ironSkin();
            case MINERS_ZEAL -> data.minersZeal();
            case FLEETFOOT -> data.fleetfoot();
            case FEATHERFALL -> data.featherfall();
            case MARTIAL_PROWESS -> data.martialProwess();
            case DEADEYE -> data.deadeye();
            case BATTLE_RHYTHM -> data.battleRhythm();
            case STEADFAST -> data.steadfast();
            case CRITICAL_MASTERY -> data.criticalMastery();
            case DEEP_BREATH -> data.deepBreath();
            case BLASTPROOF -> data.blastproof();
            case FIRE_WARD -> data.fireWard();
            case LUCK -> data.luck();
            case ANGLING -> data.angling();
        };
    }

    /**
     * Mirror of rank for writes; returns the data setter's verdict, which tryPurchaseGrowthSkill
     * and debugSetSkill treat as success.
     */
    private static boolean setRank(PlayerRpgData data, GrowthSkill skill, int rank) {
        return switch (skill) {
            case VIGOR -> data.setVigor(rank);
            case IRON_SKIN -> data.setIronSkin(rank);
            case MINERS_ZEAL -> data.setMinersZeal(rank);
            case FLEETFOOT -> data.setFleetfoot(rank);
            case FEATHERFALL -> data.setFeatherfall(rank);
            case MARTIAL_PROWESS -> data.setMartialProwess(rank);
            case DEADEYE -> data.setDeadeye(rank);
            case BATTLE_RHYTHM -> data.setBattleRhythm(rank);
            case STEADFAST -> data.setSteadfast(rank);
            case CRITICAL_MASTERY -> data.setCriticalMastery(rank);
            case DEEP_BREATH -> data.setDeepBreath(rank);
            case BLASTPROOF -> data.setBlastproof(rank);
            case FIRE_WARD -> data.setFireWard(rank);
            case LUCK -> data.setLuck(rank);
            case ANGLING -> data.setAngling(rank);
        };
    }

    /**
     * Every state-changing path ends here; the snapshot is built from data at call time, so it
     * must come after all of an operation's changes.
     */
    private static void sync(ServerPlayer player, PlayerRpgData data) {
        AnankeNetwork.sync(player, PlayerRpgSnapshot.from(data));
    }

    /**
     * Plays SoundEvents.f_12275_ under SoundSource.PLAYERS at the player's m_20183_ position
     * through m_9236_, with both float arguments at 1.0 and null as the first argument.
     */
    public static void playPurchaseLevelUpSound(ServerPlayer player) {
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
