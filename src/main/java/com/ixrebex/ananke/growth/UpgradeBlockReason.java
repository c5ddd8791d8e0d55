/*
 * Outcomes of an upgrade check: NONE and three reasons for refusal.
 */
package com.ixrebex.ananke.growth;

public enum UpgradeBlockReason {
    NONE,
    MAX_RANK,
    ADVENTURE_LEVEL_TOO_LOW,
    ADVENTURE_XP_TOO_LOW
}
