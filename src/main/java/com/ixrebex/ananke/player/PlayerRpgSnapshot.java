/*
 * Holds an immutable copy of a player's RPG state: adventure level, current and total xp, unspent
 * talent points, a rank for each talent and two cooldowns. The from method reads a live
 * PlayerRpgData into one, and DEFAULT gives the starting state of level 1, no xp, one talent point
 * and every other component zero.
 */
package com.ixrebex.ananke.player;

public record PlayerRpgSnapshot(
        int adventureLevel,
        long adventureXp,
        long totalAdventureXpEarned,
        int unspentTalentPoints,
        int vigor,
        int ironSkin,
        int minersZeal,
        int fleetfoot,
        int featherfall,
        int martialProwess,
        int deadeye,
        int battleRhythm,
        int steadfast,
        int criticalMastery,
        int deepBreath,
        int blastproof,
        int fireWard,
        int luck,
        int angling,
        int secondWind,
        int secondWindCooldown,
        int aegis,
        int unyielding,
        int defiance,
        int bulwark,
        int lastGrace,
        int lastGraceCooldown,
        int rebuff,
        int retribution,
        int reversal,
        int cinderGuard,
        int backdraft,
        int pyreborn,
        int aftershockGuard,
        int resonantRetort,
        int blastTransmutation,
        int overpower,
        int bloodletting,
        int livingWeapon,
        int chainStrike,
        int risingPressure,
        int breakingPoint,
        int fracture,
        int rupture,
        int finishingBlow,
        int tailwind,
        int endlessRoad,
        int unboundStride,
        int softLanding,
        int rebound,
        int airStep,
        int longReach,
        int conservation,
        int wideExcavation
) {
    /**
     * The four values go through the short constructor below, so every component after the talent
     * points is zero.
     */
    public static final PlayerRpgSnapshot DEFAULT =
            new PlayerRpgSnapshot(1, 0L, 0L, 1);

    // Any extra arguments are ignored; every talent and cooldown starts at zero.
    public PlayerRpgSnapshot(int adventureLevel, long adventureXp, long totalAdventureXpEarned,
            int unspentTalentPoints, int... ignored) {
        // The fifty zeros must match the record's components after the first four. Only an exact
        // count of fifty-four arguments selects the canonical constructor, and any other count
        // would make this call invoke the varargs constructor itself, which does not compile.
        this(adventureLevel, adventureXp, totalAdventureXpEarned, unspentTalentPoints, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Arguments are positional and most components are int, so each getter must sit in the same
     * place as its component in the record header. The values are primitives, so later changes to
     * data never reach the returned snapshot.
     */
    public static PlayerRpgSnapshot from(PlayerRpgData data) {
        return new PlayerRpgSnapshot(
                data.adventureLevel(), data.adventureXp(), data.totalAdventureXpEarned(), data.unspentTalentPoints(),
                data.vigor(), data.ironSkin(), data.minersZeal(), data.fleetfoot(), data.featherfall(),
                data.martialProwess(), data.deadeye(), data.battleRhythm(), data.steadfast(), data.criticalMastery(),
                data.deepBreath(), data.blastproof(), data.fireWard(), data.luck(), data.angling(), data.secondWind(),
                data.secondWindCooldown(), data.aegis(), data.unyielding(), data.defiance(), data.bulwark(),
                data.lastGrace(), data.lastGraceCooldown(), data.rebuff(), data.retribution(), data.reversal(),
                data.cinderGuard(), data.backdraft(), data.pyreborn(), data.aftershockGuard(), data.resonantRetort(),
                data.blastTransmutation(), data.overpower(), data.bloodletting(), data.livingWeapon(), data.chainStrike(),
                data.risingPressure(), data.breakingPoint(), data.fracture(), data.rupture(), data.finishingBlow(),
                data.tailwind(), data.endlessRoad(), data.unboundStride(), data.softLanding(), data.rebound(),
                data.airStep(), data.longReach(), data.conservation(), data.wideExcavation());
    }
}
