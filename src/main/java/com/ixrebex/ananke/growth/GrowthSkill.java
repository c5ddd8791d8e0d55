/*
 * Lists the fifteen growth skills, each with a lowercase string id, and looks a skill up from its
 * id.
 */
package com.ixrebex.ananke.growth;

import java.util.Arrays;
import java.util.Optional;

public enum GrowthSkill {
    VIGOR("vigor"),
    IRON_SKIN("iron_skin"),
    MINERS_ZEAL("miners_zeal"),
    FLEETFOOT("fleetfoot"),
    FEATHERFALL("featherfall"),
    MARTIAL_PROWESS("martial_prowess"),
    DEADEYE("deadeye"),
    BATTLE_RHYTHM("battle_rhythm"),
    STEADFAST("steadfast"),
    CRITICAL_MASTERY("critical_mastery"),
    DEEP_BREATH("deep_breath"),
    BLASTPROOF("blastproof"),
    FIRE_WARD("fire_ward"),
    LUCK("luck"),
    ANGLING("angling");

    private final String id;

    GrowthSkill(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * Scans the values in declaration order for an exact, case-sensitive match. An unknown id or
     * null gives an empty Optional, since String.equals(null) is false.
     */
    public static Optional<GrowthSkill> fromId(String id) {
        return Arrays.stream(values())
                .filter(skill -> skill.id.equals(id))
                .findFirst();
    }
}
