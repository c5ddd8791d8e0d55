/*
 * Holds one player's progression state: adventure level and XP, a pool of unspent talent points,
 * many talent ranks, ability cooldowns, a chalice absorption amount and the set of boss IDs whose
 * first reward has been claimed. XP enters through addAdventureXp, which rederives the level from
 * the lifetime total and grants one talent point per level gained; spending XP lowers only the
 * current balance, so the level never drops from spending. Rank setters reject out-of-range values
 * by returning false, while cooldown setters clamp negatives to zero. save writes the fields into
 * a CompoundTag and load reads them back, clamping each rank to the range its setter enforces and
 * migrating older key names. copyFrom clones another instance and then rederives the level.
 */
package com.ixrebex.ananke.player;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * Mutable and shared by reference with its callers. A field added here must also be written in
 * save and read in load to persist, and copied in copyFrom to survive copying.
 */
public final class PlayerRpgData {
    /**
     * Upper bound for the level. It stops the loop in calculateAdventureLevel, bounds the level
     * clamp in load, and makes xpRequiredForNextLevel return 0 at this level.
     */
    public static final int MAX_ADVENTURE_LEVEL = 50;
    /**
     * Cost of the first step, from level 1 to 2. Each later step costs XP_INCREMENT_PER_LEVEL
     * more: 1 to 2 costs 1000, 2 to 3 costs 1125, and 49 to 50 costs 1000 + 48 * 125 = 7000.
     * Reaching level 50 from nothing therefore takes 49 * 1000 + 125 * 1176 = 196000 lifetime XP.
     */
    public static final long BASE_XP_TO_NEXT_LEVEL = 1_000L;
    public static final long XP_INCREMENT_PER_LEVEL = 125L;

    /**
     * Derived from totalAdventureXpEarned, not from the spendable adventureXp. The debug setter
     * and load can set it directly, but addAdventureXp and copyFrom replace it with the derived
     * value.
     */
    private int adventureLevel = 1;
    /**
     * Spendable balance. It goes up with addAdventureXp and down with trySpendAdventureXp.
     */
    private long adventureXp;
    /**
     * Lifetime total. It only grows through addAdventureXp, and it is the sole input to the level
     * calculation.
     */
    private long totalAdventureXpEarned;
    /**
     * Starts at 1 so a fresh level-1 player can spend one point right away. reset restores the
     * same value.
     */
    private int unspentTalentPoints = 1;
    /**
     * The only talent rank with a lower bound but no upper bound, both in setVigor and in load.
     */
    private int vigor;
    private int ironSkin;
    private int minersZeal;
    private int fleetfoot;
    private int featherfall;
    private int martialProwess;
    private int overpower;
    private int bloodletting;
    private int livingWeapon;
    private int chainStrike;
    private int risingPressure;
    private int breakingPoint;
    private int fracture;
    private int rupture;
    private int finishingBlow;
    private int tailwind;
    private int endlessRoad;
    private int unboundStride;
    private int softLanding;
    private int rebound;
    private int airStep;
    private int longReach;
    private int conservation;
    private int wideExcavation;
    /**
     * Boss IDs whose first reward has been taken. As a set it holds each ID once, so a repeated
     * claim is reported through add's false result instead of being stored twice.
     */
    private final Set<String> claimedBossFirstRewards = new HashSet<>();
    private int deadeye;
    private int battleRhythm;
    private int steadfast;
    private int criticalMastery;
    private int deepBreath;
    private int blastproof;
    private int fireWard;
    private int luck;
    private int angling;
    private int secondWind;
    /**
     * Cooldown fields are never negative. Their setters and load clamp to 0 and do not reject
     * values.
     */
    private int secondWindCooldown;
    private int aegis;
    private int unyielding;
    private int defiance;
    private int bulwark;
    private int lastGrace;
    private int lastGraceCooldown;
    private int rebuff;
    private int retribution;
    private int reversal;
    private int cinderGuard;
    private int backdraft;
    private int pyreborn;
    private int cinderGuardCooldown;
    private int backdraftCooldown;
    private int aftershockGuard;
    private int resonantRetort;
    private int blastTransmutation;
    private int aftershockGuardCooldown;
    private int resonantRetortCooldown;
    private int chaliceOfOverflowCooldown;
    /**
     * The only float field. Its setter and load clamp it to at least 0.
     */
    private float chaliceOfOverflowAbsorption;
    private int realityAnchorCooldown;

    public int adventureLevel() {
        return adventureLevel;
    }

    public long adventureXp() {
        return adventureXp;
    }

    public long totalAdventureXpEarned() {
        return totalAdventureXpEarned;
    }

    public int unspentTalentPoints() {
        return unspentTalentPoints;
    }

    public int vigor() {
        return vigor;
    }

    public int ironSkin() {
        return ironSkin;
    }

    public int minersZeal() {
        return minersZeal;
    }

    public int fleetfoot() {
        return fleetfoot;
    }

    public int featherfall() {
        return featherfall;
    }

    public int martialProwess() {
        return martialProwess;
    }

    public int overpower() {
        return overpower;
    }

    /**
     * Binary talent: only 0 and 1 are accepted. On rejection the method returns false and leaves
     * the stored rank unchanged. The same 0..1 check is repeated by each binary talent setter
     * below.
     */
    public boolean setOverpower(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.overpower = value;
        return true;
    }

    public int bloodletting() {
        return bloodletting;
    }

    public boolean setBloodletting(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.bloodletting = value;
        return true;
    }

    public int livingWeapon() {
        return livingWeapon;
    }

    public boolean setLivingWeapon(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.livingWeapon = value;
        return true;
    }

    public int chainStrike() {
        return chainStrike;
    }

    public boolean setChainStrike(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.chainStrike = value;
        return true;
    }

    public int risingPressure() {
        return risingPressure;
    }

    public boolean setRisingPressure(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.risingPressure = value;
        return true;
    }

    public int breakingPoint() {
        return breakingPoint;
    }

    public boolean setBreakingPoint(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.breakingPoint = value;
        return true;
    }

    public int fracture() {
        return fracture;
    }

    public boolean setFracture(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.fracture = value;
        return true;
    }

    public int rupture() {
        return rupture;
    }

    public boolean setRupture(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.rupture = value;
        return true;
    }

    public int finishingBlow() {
        return finishingBlow;
    }

    public boolean setFinishingBlow(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.finishingBlow = value;
        return true;
    }

    public int tailwind() {
        return tailwind;
    }

    public boolean setTailwind(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.tailwind = value;
        return true;
    }

    public int endlessRoad() {
        return endlessRoad;
    }

    public boolean setEndlessRoad(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.endlessRoad = value;
        return true;
    }

    public int unboundStride() {
        return unboundStride;
    }

    public boolean setUnboundStride(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.unboundStride = value;
        return true;
    }

    public int softLanding() {
        return softLanding;
    }

    public boolean setSoftLanding(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.softLanding = value;
        return true;
    }

    public int rebound() {
        return rebound;
    }

    public boolean setRebound(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.rebound = value;
        return true;
    }

    public int airStep() {
        return airStep;
    }

    public boolean setAirStep(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.airStep = value;
        return true;
    }

    public int longReach() {
        return longReach;
    }

    public boolean setLongReach(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.longReach = value;
        return true;
    }

    public int conservation() {
        return conservation;
    }

    public boolean setConservation(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.conservation = value;
        return true;
    }

    public int wideExcavation() {
        return wideExcavation;
    }

    public boolean setWideExcavation(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        this.wideExcavation = value;
        return true;
    }

    public int deadeye() {
        return deadeye;
    }

    public int battleRhythm() {
        return battleRhythm;
    }

    public int steadfast() {
        return steadfast;
    }

    public int criticalMastery() {
        return criticalMastery;
    }

    public int deepBreath() {
        return deepBreath;
    }

    public int blastproof() {
        return blastproof;
    }

    public int fireWard() {
        return fireWard;
    }

    public int luck() {
        return luck;
    }

    public int angling() {
        return angling;
    }

    public int secondWind() {
        return secondWind;
    }

    public int secondWindCooldown() {
        return secondWindCooldown;
    }

    /**
     * Three-rank talent accepting 0..3. setAegis, setDefiance and setRetribution use the same
     * range.
     */
    public boolean setSecondWind(int value) {
        if (value < 0 || value > 3) {
            return false;
        }

        this.secondWind = value;
        return true;
    }

    /**
     * Clamps instead of rejecting, so a caller can subtract freely. For example, a cooldown of 3
     * set to 3 - 5 stores 0, not -2.
     */
    public void setSecondWindCooldown(int value) {
        this.secondWindCooldown = Math.max(0, value);
    }

    public int aegis() {
        return aegis;
    }

    public boolean setAegis(int value) {
        if (value < 0 || value > 3) {
            return false;
        }
        aegis = value;
        return true;
    }

    public int unyielding() {
        return unyielding;
    }

    public boolean setUnyielding(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        unyielding = value;
        return true;
    }

    public int defiance() {
        return defiance;
    }

    public boolean setDefiance(int value) {
        if (value < 0 || value > 3) {
            return false;
        }

        defiance = value;
        return true;
    }

    public int bulwark() {
        return bulwark;
    }

    public boolean setBulwark(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        bulwark = value;
        return true;
    }

    public int lastGrace() {
        return lastGrace;
    }

    public int lastGraceCooldown() {
        return lastGraceCooldown;
    }

    public boolean setLastGrace(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        lastGrace = value;
        return true;
    }

    public void setLastGraceCooldown(int value) {
        lastGraceCooldown = Math.max(0, value);
    }

    public int rebuff() {
        return rebuff;
    }

    public boolean setRebuff(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        rebuff = value;
        return true;
    }

    public int retribution() {
        return retribution;
    }

    public boolean setRetribution(int value) {
        if (value < 0 || value > 3) {
            return false;
        }

        retribution = value;
        return true;
    }

    public int reversal() {
        return reversal;
    }

    public boolean setReversal(int value) {
        if (value < 0 || value > 1) {
            return false;
        }

        reversal = value;
        return true;
    }

    public int cinderGuard() {
        return cinderGuard;
    }

    public boolean setCinderGuard(int value) {
        if (value < 0 || value > 1) {
            return false;
        }
        cinderGuard = value;
        return true;
    }

    public int backdraft() {
        return backdraft;
    }

    public boolean setBackdraft(int value) {
        if (value < 0 || value > 1) {
            return false;
        }
        backdraft = value;
        return true;
    }

    public int pyreborn() {
        return pyreborn;
    }

    public boolean setPyreborn(int value) {
        if (value < 0 || value > 1) {
            return false;
        }
        pyreborn = value;
        return true;
    }

    public int cinderGuardCooldown() {
        return cinderGuardCooldown;
    }

    public int backdraftCooldown() {
        return backdraftCooldown;
    }

    public void setCinderGuardCooldown(int value) {
        cinderGuardCooldown = Math.max(0, value);
    }

    public void setBackdraftCooldown(int value) {
        backdraftCooldown = Math.max(0, value);
    }

    public int aftershockGuard() {
        return aftershockGuard;
    }

    public boolean setAftershockGuard(int value) {
        if (value < 0 || value > 1) {
            return false;
        }
        aftershockGuard = value;
        return true;
    }

    public int resonantRetort() {
        return resonantRetort;
    }

    public boolean setResonantRetort(int value) {
        if (value < 0 || value > 1) {
            return false;
        }
        resonantRetort = value;
        return true;
    }

    public int blastTransmutation() {
        return blastTransmutation;
    }

    public boolean setBlastTransmutation(int value) {
        if (value < 0 || value > 1) {
            return false;
        }
        blastTransmutation = value;
        return true;
    }

    public int aftershockGuardCooldown() {
        return aftershockGuardCooldown;
    }

    public int resonantRetortCooldown() {
        return resonantRetortCooldown;
    }

    public void setAftershockGuardCooldown(int value) {
        aftershockGuardCooldown = Math.max(0, value);
    }

    public void setResonantRetortCooldown(int value) {
        resonantRetortCooldown = Math.max(0, value);
    }

    public int chaliceOfOverflowCooldown() {
        return chaliceOfOverflowCooldown;
    }

    public void setChaliceOfOverflowCooldown(int value) {
        chaliceOfOverflowCooldown = Math.max(0, value);
    }

    public float chaliceOfOverflowAbsorption() {
        return chaliceOfOverflowAbsorption;
    }

    public void setChaliceOfOverflowAbsorption(float value) {
        chaliceOfOverflowAbsorption = Math.max(0.0F, value);
    }

    public int realityAnchorCooldown() {
        return realityAnchorCooldown;
    }

    public void setRealityAnchorCooldown(int value) {
        realityAnchorCooldown = Math.max(0, value);
    }

    /**
     * Takes one point only when at least one is available, and never leaves the count negative. It
     * does not raise any rank itself, so the caller pairs it with the matching talent setter.
     */
    public boolean trySpendTalentPoint() {
        if (unspentTalentPoints < 1) {
            return false;
        }

        unspentTalentPoints--;
        return true;
    }

    /**
     * All three checks run before any field changes, so a rejected call leaves XP, level and
     * points untouched. Zero or negative amounts are rejected, and so is any amount that would
     * push either counter past Long.MAX_VALUE.
     */
    public boolean addAdventureXp(long amount) {
        if (amount <= 0L || adventureXp > Long.MAX_VALUE - amount || totalAdventureXpEarned > Long.MAX_VALUE - amount) {
            return false;
        }

        // The level before the gain is captured so the difference can be turned into talent points
        // below.
        int oldLevel = adventureLevel;
        adventureXp += amount;
        totalAdventureXpEarned += amount;
        // Example: starting at level 1 with a total of 0, adding 2200 gives a total of 2200. 2200
        // covers the 1000 cost (1200 left, level 2) and the 1125 cost (75 left, level 3), but not
        // 1250, so the level becomes 3 and two points are awarded.
        adventureLevel = calculateAdventureLevel(totalAdventureXpEarned);
        awardTalentPointsForLevelGain(oldLevel, adventureLevel);
        return true;
    }

    /**
     * All-or-nothing: a request larger than the balance changes nothing. Only the balance falls;
     * the lifetime total and the level stay as they are.
     */
    public boolean trySpendAdventureXp(long amount) {
        if (amount <= 0L || adventureXp < amount) {
            return false;
        }

        adventureXp -= amount;
        return true;
    }

    /**
     * Only negatives are refused; there is no upper cap for vigor.
     */
    public boolean setVigor(int value) {
        if (value < 0) {
            return false;
        }

        this.vigor = value;
        return true;
    }

    /**
     * Capped at 15, the same bound load applies.
     */
    public boolean setIronSkin(int value) {
        if (value < 0 || value > 15) {
            return false;
        }

        this.ironSkin = value;
        return true;
    }

    /**
     * Capped at 25, the same bound as setFleetfoot and as load.
     */
    public boolean setMinersZeal(int value) {
        if (value < 0 || value > 25) {
            return false;
        }

        this.minersZeal = value;
        return true;
    }

    public boolean setFleetfoot(int value) {
        if (value < 0 || value > 25) {
            return false;
        }

        this.fleetfoot = value;
        return true;
    }

    /**
     * Capped at 20. setMartialProwess, setDeadeye, setBattleRhythm, setSteadfast,
     * setCriticalMastery, setDeepBreath, setBlastproof, setFireWard, setLuck and setAngling use
     * the same bound.
     */
    public boolean setFeatherfall(int value) {
        if (value < 0 || value > 20) {
            return false;
        }

        this.featherfall = value;
        return true;
    }

    public boolean setMartialProwess(int value) {
        if (value < 0 || value > 20) {
            return false;
        }

        this.martialProwess = value;
        return true;
    }

    public boolean setDeadeye(int value) {
        if (value < 0 || value > 20) {
            return false;
        }

        this.deadeye = value;
        return true;
    }

    public boolean setBattleRhythm(int value) {
        if (value < 0 || value > 20) {
            return false;
        }

        this.battleRhythm = value;
        return true;
    }

    public boolean setSteadfast(int value) {
        if (value < 0 || value > 20) {
            return false;
        }

        this.steadfast = value;
        return true;
    }

    public boolean setCriticalMastery(int value) {
        if (value < 0 || value > 20) {
            return false;
        }

        this.criticalMastery = value;
        return true;
    }

    public boolean setDeepBreath(int value) {
        if (value < 0 || value > 20) {
            return false;
        }

        this.deepBreath = value;
        return true;
    }

    /**
     * Writes only the spendable balance; the lifetime total and the level are left alone.
     */
    public boolean setAdventureXpDebug(long amount) {
        if (amount < 0L) {
            return false;
        }

        this.adventureXp = amount;
        return true;
    }

    /**
     * Sets the level directly without touching the lifetime total. The next addAdventureXp or
     * copyFrom recomputes the level from that total and replaces the value set here, though save
     * persists it as-is until then.
     */
    public boolean setAdventureLevelDebug(int value) {
        if (value < 1 || value > MAX_ADVENTURE_LEVEL) {
            return false;
        }

        this.adventureLevel = value;
        return true;
    }

    /**
     * Replaces the count outright; any non-negative value is accepted.
     */
    public boolean setTalentPointsDebug(int value) {
        if (value < 0) {
            return false;
        }

        this.unspentTalentPoints = value;
        return true;
    }

    public boolean setBlastproof(int value) {
        if (value < 0 || value > 20) {
            return false;
        }

        this.blastproof = value;
        return true;
    }

    public boolean setFireWard(int value) {
        if (value < 0 || value > 20) {
            return false;
        }

        this.fireWard = value;
        return true;
    }

    public boolean setLuck(int value) {
        if (value < 0 || value > 20) {
            return false;
        }

        this.luck = value;
        return true;
    }

    public boolean setAngling(int value) {
        if (value < 0 || value > 20) {
            return false;
        }

        this.angling = value;
        return true;
    }

    /**
     * Adds only a positive amount, and refuses one that would overflow an int rather than wrapping
     * to a negative count.
     */
    public boolean addTalentPoints(int amount) {
        if (amount <= 0 || unspentTalentPoints > Integer.MAX_VALUE - amount) {
            return false;
        }

        unspentTalentPoints += amount;
        return true;
    }

    public boolean hasClaimedBossFirstReward(String bossId) {
        return claimedBossFirstRewards.contains(bossId);
    }

    /**
     * Returns true only the first time an ID is claimed, so a caller can gate a one-time reward on
     * the return value.
     */
    public boolean claimBossFirstReward(String bossId) {
        return claimedBossFirstRewards.add(bossId);
    }

    /**
     * Returns true only when the ID had been claimed; afterwards it can be claimed again.
     */
    public boolean resetBossFirstReward(String bossId) {
        return claimedBossFirstRewards.remove(bossId);
    }

    /**
     * A snapshot that cannot be modified: later claims or resets on this object do not change a
     * set already returned.
     */
    public Set<String> claimedBossFirstRewards() {
        return Set.copyOf(claimedBossFirstRewards);
    }

    /**
     * Puts the fields assigned here back to their starting values and empties the claimed-boss
     * set. The level, total XP and talent points return to a fresh player's 1, 0 and 1.
     */
    public void reset() {
        adventureLevel = 1;
        adventureXp = 0L;
        totalAdventureXpEarned = 0L;
        unspentTalentPoints = 1;
        vigor = 0;
        ironSkin = 0;
        minersZeal = 0;
        fleetfoot = 0;
        featherfall = 0;
        martialProwess = 0;
        overpower = 0;
        bloodletting = 0;
        livingWeapon = 0;
        chainStrike = 0;
        risingPressure = 0;
        breakingPoint = 0;
        fracture = 0;
        rupture = 0;
        finishingBlow = 0;
        tailwind = 0;
        endlessRoad = 0;
        unboundStride = 0;
        softLanding = 0;
        rebound = 0;
        airStep = 0;
        longReach = 0;
        conservation = 0;
        wideExcavation = 0;
        deadeye = 0;
        battleRhythm = 0;
        steadfast = 0;
        criticalMastery = 0;
        deepBreath = 0;
        blastproof = 0;
        fireWard = 0;
        luck = 0;
        angling = 0;
        secondWind = 0;
        secondWindCooldown = 0;
        aegis = 0;
        unyielding = 0;
        defiance = 0;
        bulwark = 0;
        lastGrace = 0;
        lastGraceCooldown = 0;
        rebuff = 0;
        retribution = 0;
        reversal = 0;
        cinderGuard = 0;
        backdraft = 0;
        pyreborn = 0;
        cinderGuardCooldown = 0;
        backdraftCooldown = 0;
        aftershockGuard = 0;
        resonantRetort = 0;
        blastTransmutation = 0;
        aftershockGuardCooldown = 0;
        resonantRetortCooldown = 0;
        claimedBossFirstRewards.clear();
    }

    /**
     * Copies every field from source except adventureLevel, which is recomputed at the end from
     * the copied lifetime total. The boss set's contents are copied into this object's own set, so
     * later changes to either instance do not affect the other.
     */
    public void copyFrom(PlayerRpgData source) {
        adventureXp = source.adventureXp;
        totalAdventureXpEarned = source.totalAdventureXpEarned;
        unspentTalentPoints = source.unspentTalentPoints;
        vigor = source.vigor;
        ironSkin = source.ironSkin;
        minersZeal = source.minersZeal;
        fleetfoot = source.fleetfoot;
        featherfall = source.featherfall;
        martialProwess = source.martialProwess;
        overpower = source.overpower;
        bloodletting = source.bloodletting;
        livingWeapon = source.livingWeapon;
        chainStrike = source.chainStrike;
        risingPressure = source.risingPressure;
        breakingPoint = source.breakingPoint;
        fracture = source.fracture;
        rupture = source.rupture;
        finishingBlow = source.finishingBlow;
        tailwind = source.tailwind;
        endlessRoad = source.endlessRoad;
        unboundStride = source.unboundStride;
        softLanding = source.softLanding;
        rebound = source.rebound;
        airStep = source.airStep;
        longReach = source.longReach;
        conservation = source.conservation;
        wideExcavation = source.wideExcavation;
        deadeye = source.deadeye;
        battleRhythm = source.battleRhythm;
        steadfast = source.steadfast;
        criticalMastery = source.criticalMastery;
        deepBreath = source.deepBreath;
        blastproof = source.blastproof;
        fireWard = source.fireWard;
        luck = source.luck;
        angling = source.angling;
        secondWind = source.secondWind;
        secondWindCooldown = source.secondWindCooldown;
        aegis = source.aegis;
        unyielding = source.unyielding;
        defiance = source.defiance;
        bulwark = source.bulwark;
        lastGrace = source.lastGrace;
        lastGraceCooldown = source.lastGraceCooldown;
        rebuff = source.rebuff;
        retribution = source.retribution;
        reversal = source.reversal;
        cinderGuard = source.cinderGuard;
        backdraft = source.backdraft;
        pyreborn = source.pyreborn;
        cinderGuardCooldown = source.cinderGuardCooldown;
        backdraftCooldown = source.backdraftCooldown;
        aftershockGuard = source.aftershockGuard;
        resonantRetort = source.resonantRetort;
        blastTransmutation = source.blastTransmutation;
        aftershockGuardCooldown = source.aftershockGuardCooldown;
        resonantRetortCooldown = source.resonantRetortCooldown;
        chaliceOfOverflowCooldown = source.chaliceOfOverflowCooldown;
        chaliceOfOverflowAbsorption = source.chaliceOfOverflowAbsorption;
        realityAnchorCooldown = source.realityAnchorCooldown;
        // Clearing first makes the result a replacement rather than a merge with claims this
        // instance already held.
        claimedBossFirstRewards.clear();
        claimedBossFirstRewards.addAll(source.claimedBossFirstRewards);
        // Must run after totalAdventureXpEarned has been copied, since the level is derived from
        // it.
        recalculateAdventureLevel();
    }

    /**
     * Writes each field under its own key. The level and XP keys are capitalized while the rest
     * are camelCase, and load must use exactly the same spellings. The level is stored explicitly,
     * so a level set through the debug setter survives a save and load.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("AdventureLevel", adventureLevel);
        tag.m_128356_("AdventureXp", adventureXp);
        tag.m_128356_("TotalAdventureXpEarned", totalAdventureXpEarned);
        tag.m_128405_("unspentTalentPoints", unspentTalentPoints);
        tag.m_128405_("vigor", vigor);
        tag.m_128405_("ironSkin", ironSkin);
        tag.m_128405_("minersZeal", minersZeal);
        tag.m_128405_("fleetfoot", fleetfoot);
        tag.m_128405_("featherfall", featherfall);
        tag.m_128405_("martialProwess", martialProwess);
        tag.m_128405_("overpower", overpower);
        tag.m_128405_("bloodletting", bloodletting);
        tag.m_128405_("livingWeapon", livingWeapon);
        tag.m_128405_("chainStrike", chainStrike);
        tag.m_128405_("risingPressure", risingPressure);
        tag.m_128405_("breakingPoint", breakingPoint);
        tag.m_128405_("fracture", fracture);
        tag.m_128405_("rupture", rupture);
        tag.m_128405_("finishingBlow", finishingBlow);
        tag.m_128405_("tailwind", tailwind);
        tag.m_128405_("endlessRoad", endlessRoad);
        tag.m_128405_("unboundStride", unboundStride);
        tag.m_128405_("softLanding", softLanding);
        tag.m_128405_("rebound", rebound);
        tag.m_128405_("airStep", airStep);
        tag.m_128405_("longReach", longReach);
        tag.m_128405_("conservation", conservation);
        tag.m_128405_("wideExcavation", wideExcavation);
        tag.m_128405_("deadeye", deadeye);
        tag.m_128405_("battleRhythm", battleRhythm);
        tag.m_128405_("steadfast", steadfast);
        tag.m_128405_("criticalMastery", criticalMastery);
        tag.m_128405_("deepBreath", deepBreath);
        tag.m_128405_("blastproof", blastproof);
        tag.m_128405_("fireWard", fireWard);
        tag.m_128405_("luck", luck);
        tag.m_128405_("angling", angling);
        tag.m_128405_("secondWind", secondWind);
        tag.m_128405_("secondWindCooldown", secondWindCooldown);
        tag.m_128405_("aegis", aegis);
        tag.m_128405_("unyielding", unyielding);
        tag.m_128405_("defiance", defiance);
        tag.m_128405_("bulwark", bulwark);
        tag.m_128405_("lastGrace", lastGrace);
        tag.m_128405_("lastGraceCooldown", lastGraceCooldown);
        tag.m_128405_("rebuff", rebuff);
        tag.m_128405_("retribution", retribution);
        tag.m_128405_("reversal", reversal);
        tag.m_128405_("cinderGuard", cinderGuard);
        tag.m_128405_("backdraft", backdraft);
        tag.m_128405_("pyreborn", pyreborn);
        tag.m_128405_("cinderGuardCooldown", cinderGuardCooldown);
        tag.m_128405_("backdraftCooldown", backdraftCooldown);
        tag.m_128405_("aftershockGuard", aftershockGuard);
        tag.m_128405_("resonantRetort", resonantRetort);
        tag.m_128405_("blastTransmutation", blastTransmutation);
        tag.m_128405_("aftershockGuardCooldown", aftershockGuardCooldown);
        tag.m_128405_("resonantRetortCooldown", resonantRetortCooldown);
        tag.m_128405_("chaliceOfOverflowCooldown", chaliceOfOverflowCooldown);
        // The absorption value is written with a different call from the int fields because it is
        // the only float; load reads it back with its own call.
        tag.m_128350_("chaliceOfOverflowAbsorption", chaliceOfOverflowAbsorption);
        tag.m_128405_("realityAnchorCooldown", realityAnchorCooldown);
        // Boss IDs are stored as a list of strings. Their order follows the HashSet's iteration
        // order, so it is not meaningful.
        ListTag bossRewards = new ListTag();
        for (String id : claimedBossFirstRewards) {
            bossRewards.add(StringTag.m_129297_(id));
        }
        tag.m_128365_("claimedBossFirstRewards", bossRewards);
        return tag;
    }

    /**
     * Overwrites every field that save writes. Each value is clamped to its setter's range, so an
     * out-of-range stored value is pulled in rather than rejected: an ironSkin of 40 loads as 15
     * and a vigor of -3 loads as 0.
     */
    public void load(CompoundTag tag) {
        // XP is read before the level because the fallback below derives the level from the
        // lifetime total.
        adventureXp = Math.max(0L, tag.m_128454_("AdventureXp"));
        totalAdventureXpEarned = Math.max(0L, tag.m_128454_("TotalAdventureXpEarned"));
        // With a stored level present, it is clamped to 1..50. Without one, the level is derived
        // from the total; for example, a total of 2200 yields level 3.
        adventureLevel = tag.m_128441_("AdventureLevel")
                ? Math.min(MAX_ADVENTURE_LEVEL, Math.max(1, tag.m_128451_("AdventureLevel")))
                : calculateAdventureLevel(totalAdventureXpEarned);

        // The presence of the current key decides which path runs. The legacy path calls
        // migrateSkillPoints, which reads adventureLevel, so the level must already be set above
        // this point.
        boolean hasNewTalentPoints = tag.m_128441_("unspentTalentPoints");
        unspentTalentPoints = hasNewTalentPoints
                ? Math.max(0, tag.m_128451_("unspentTalentPoints"))
                : migrateSkillPoints(tag);

        // Tries three key spellings in order and takes the first that exists, so older saves keep
        // their vigor.
        vigor = Math.max(0, readInt(tag, "vigor", "vitality", "Vitality"));
        // Each rank is floored at 0 and then capped, applying the same bound as its setter.
        ironSkin = Math.min(15, Math.max(0, tag.m_128451_("ironSkin")));
        minersZeal = Math.min(25, Math.max(0, tag.m_128451_("minersZeal")));
        fleetfoot = Math.min(25, Math.max(0, tag.m_128451_("fleetfoot")));
        featherfall = Math.min(20, Math.max(0, tag.m_128451_("featherfall")));
        martialProwess = Math.min(20, Math.max(0, tag.m_128451_("martialProwess")));
        overpower = Math.min(1, Math.max(0, tag.m_128451_("overpower")));
        bloodletting = Math.min(1, Math.max(0, tag.m_128451_("bloodletting")));
        livingWeapon = Math.min(1, Math.max(0, tag.m_128451_("livingWeapon")));
        chainStrike = Math.min(1, Math.max(0, tag.m_128451_("chainStrike")));
        risingPressure = Math.min(1, Math.max(0, tag.m_128451_("risingPressure")));
        breakingPoint = Math.min(1, Math.max(0, tag.m_128451_("breakingPoint")));
        fracture = Math.min(1, Math.max(0, tag.m_128451_("fracture")));
        rupture = Math.min(1, Math.max(0, tag.m_128451_("rupture")));
        finishingBlow = Math.min(1, Math.max(0, tag.m_128451_("finishingBlow")));
        tailwind = Math.min(1, Math.max(0, tag.m_128451_("tailwind")));
        endlessRoad = Math.min(1, Math.max(0, tag.m_128451_("endlessRoad")));
        unboundStride = Math.min(1, Math.max(0, tag.m_128451_("unboundStride")));
        softLanding = Math.min(1, Math.max(0, tag.m_128451_("softLanding")));
        rebound = Math.min(1, Math.max(0, tag.m_128451_("rebound")));
        airStep = Math.min(1, Math.max(0, tag.m_128451_("airStep")));
        longReach = Math.min(1, Math.max(0, tag.m_128451_("longReach")));
        conservation = Math.min(1, Math.max(0, tag.m_128451_("conservation")));
        wideExcavation = Math.min(1, Math.max(0, tag.m_128451_("wideExcavation")));
        deadeye = Math.min(20, Math.max(0, tag.m_128451_("deadeye")));
        battleRhythm = Math.min(20, Math.max(0, tag.m_128451_("battleRhythm")));
        steadfast = Math.min(20, Math.max(0, tag.m_128451_("steadfast")));
        criticalMastery = Math.min(20, Math.max(0, tag.m_128451_("criticalMastery")));
        deepBreath = Math.min(20, Math.max(0, tag.m_128451_("deepBreath")));
        blastproof = Math.min(20, Math.max(0, tag.m_128451_("blastproof")));
        fireWard = Math.min(20, Math.max(0, tag.m_128451_("fireWard")));
        luck = Math.min(20, Math.max(0, tag.m_128451_("luck")));
        angling = Math.min(20, Math.max(0, tag.m_128451_("angling")));
        secondWind = Math.min(3, Math.max(0, tag.m_128451_("secondWind")));
        secondWindCooldown = Math.max(0, tag.m_128451_("secondWindCooldown"));
        aegis = Math.min(3, Math.max(0, tag.m_128451_("aegis")));
        unyielding = Math.min(1, Math.max(0, tag.m_128451_("unyielding")));
        defiance = Math.min(3, Math.max(0, tag.m_128451_("defiance")));
        bulwark = Math.min(1, Math.max(0, tag.m_128451_("bulwark")));
        lastGrace = Math.min(1, Math.max(0, tag.m_128451_("lastGrace")));
        lastGraceCooldown = Math.max(0, tag.m_128451_("lastGraceCooldown"));
        rebuff = Math.min(1, Math.max(0, tag.m_128451_("rebuff")));
        retribution = Math.min(3, Math.max(0, tag.m_128451_("retribution")));
        reversal = Math.min(1, Math.max(0, tag.m_128451_("reversal")));
        cinderGuard = Math.min(1, Math.max(0, tag.m_128451_("cinderGuard")));
        backdraft = Math.min(1, Math.max(0, tag.m_128451_("backdraft")));
        pyreborn = Math.min(1, Math.max(0, tag.m_128451_("pyreborn")));
        cinderGuardCooldown = Math.max(0, tag.m_128451_("cinderGuardCooldown"));
        backdraftCooldown = Math.max(0, tag.m_128451_("backdraftCooldown"));
        aftershockGuard = Math.min(1, Math.max(0, tag.m_128451_("aftershockGuard")));
        resonantRetort = Math.min(1, Math.max(0, tag.m_128451_("resonantRetort")));
        blastTransmutation = Math.min(1, Math.max(0, tag.m_128451_("blastTransmutation")));
        aftershockGuardCooldown = Math.max(0, tag.m_128451_("aftershockGuardCooldown"));
        resonantRetortCooldown = Math.max(0, tag.m_128451_("resonantRetortCooldown"));
        chaliceOfOverflowCooldown = Math.max(0, tag.m_128451_("chaliceOfOverflowCooldown"));
        chaliceOfOverflowAbsorption = Math.max(0.0F, tag.m_128457_("chaliceOfOverflowAbsorption"));
        realityAnchorCooldown = Math.max(0, tag.m_128451_("realityAnchorCooldown"));
        // Cleared before reading so that loading into an instance already in use replaces its
        // claims instead of adding to them.
        claimedBossFirstRewards.clear();
        // 9 = list tag, 8 = string tag
        if (tag.m_128425_("claimedBossFirstRewards", 9)) {
            ListTag rewards = tag.m_128437_("claimedBossFirstRewards", 8);
            for (int i = 0; i < rewards.size(); i++) {
                claimedBossFirstRewards.add(rewards.m_128778_(i));
            }
        }
    }

    /**
     * Returns 0 for any level outside 1..49, including the maximum, since there is no next level.
     * Example: level 10 needs 1000 + 9 * 125 = 2125. Because the increment is a long, the
     * multiplication is done in long arithmetic.
     */
    public static long xpRequiredForNextLevel(int level) {
        if (level < 1 || level >= MAX_ADVENTURE_LEVEL) {
            return 0L;
        }

        return BASE_XP_TO_NEXT_LEVEL + (level - 1) * XP_INCREMENT_PER_LEVEL;
    }

    /**
     * Walks up from level 1, subtracting each step's cost from the remaining XP until the next
     * cost can't be paid or level 50 is reached. XP left over at the cap is ignored, and a
     * negative total is treated as 0. The loop runs at most 49 times.
     */
    public static int calculateAdventureLevel(long totalAdventureXpEarned) {
        long remainingXp = Math.max(0L, totalAdventureXpEarned);
        int level = 1;
        while (level < MAX_ADVENTURE_LEVEL) {
            long requiredXp = xpRequiredForNextLevel(level);
            if (remainingXp < requiredXp) {
                break;
            }
            remainingXp -= requiredXp;
            level++;
        }
        return level;
    }

    /**
     * Used when the current talent-point key is absent. It reads the older skill-point count under
     * either spelling and never returns less than the current level. For example, a level 5 save
     * with 2 old points gets 5, and one with 8 points keeps 8.
     */
    private int migrateSkillPoints(CompoundTag tag) {
        int oldSkillPoints = Math.max(0, readInt(tag, "unspentSkillPoints", "UnspentSkillPoints"));
        return Math.max(oldSkillPoints, adventureLevel);
    }

    /**
     * Returns the value of the first key present, in argument order, or 0 when none of the keys
     * exists.
     */
    private static int readInt(CompoundTag tag, String... keys) {
        for (String key : keys) {
            if (tag.m_128441_(key)) {
                return tag.m_128451_(key);
            }
        }
        return 0;
    }

    /**
     * Grants one point per level gained and does nothing when the level stayed the same or fell.
     * The sum is done in long arithmetic and capped at Integer.MAX_VALUE, so a large count cannot
     * wrap around to negative.
     */
    private void awardTalentPointsForLevelGain(int oldLevel, int newLevel) {
        if (newLevel <= oldLevel) {
            return;
        }

        unspentTalentPoints = (int) Math.min(Integer.MAX_VALUE, (long) unspentTalentPoints + newLevel - oldLevel);
    }

    /**
     * Called only from copyFrom. It keeps the level consistent with the copied lifetime total.
     */
    private void recalculateAdventureLevel() {
        adventureLevel = calculateAdventureLevel(totalAdventureXpEarned);
    }
}
