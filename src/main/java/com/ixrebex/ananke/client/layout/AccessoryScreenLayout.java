/*
 * Holds where the accessory screen draws the player model and each named accessory slot, with
 * public fields filled by deserialisation. validate() repairs instead of rejecting: it supplies
 * missing objects, resets each non-finite or out-of-range number to its field default, and adds a
 * "relic" slot. A null slot entry is the only thing that throws. accessorySlot() reads the map
 * directly, so it needs validate() to have run when the map was absent.
 */
package com.ixrebex.ananke.client.layout;

import java.util.HashMap;
import java.util.Map;

/** Layout contract for the accessory screen; out-of-range values fall back to defaults. */
public final class AccessoryScreenLayout {
    public PlayerModel playerModel;
    public Map<String, AccessorySlot> accessorySlots;

    public PlayerModel playerModel() {
        return playerModel;
    }

    public AccessorySlot accessorySlot(String name) {
        return accessorySlots.get(name);
    }

    public void validate() {
        if (playerModel == null) playerModel = new PlayerModel();
        playerModel.validate();
        if (accessorySlots == null) accessorySlots = new HashMap<>();
        // Map.putIfAbsent also replaces a "relic" key that maps to null, so that key never reaches
        // the null check below; a null under any other key throws.
        accessorySlots.putIfAbsent("relic", new AccessorySlot());
        for (AccessorySlot slot : accessorySlots.values()) {
            if (slot == null) throw new IllegalArgumentException("accessorySlots must not contain null entries");
            slot.validate();
        }
    }

    public static final class PlayerModel {
        public double x = 256;
        public double y = 205;
        public double scale = 60;
        public boolean followMouse = true;
        public double yawStrength = 1;
        public double pitchStrength = 1;

        private void validate() {
            // Each bound is inclusive, so x = 512 is kept while x = 513 or NaN becomes 256.
            if (!Double.isFinite(x) || x < 0 || x > 512) x = 256;
            if (!Double.isFinite(y) || y < 0 || y > 288) y = 205;
            if (!Double.isFinite(scale) || scale < 1 || scale > 128) scale = 60;
            if (!Double.isFinite(yawStrength) || yawStrength < 0 || yawStrength > 4) yawStrength = 1;
            if (!Double.isFinite(pitchStrength) || pitchStrength < 0 || pitchStrength > 4) pitchStrength = 1;
        }
    }

    public static final class AccessorySlot {
        public double x = 242;
        public double y = 58;

        private void validate() {
            if (!Double.isFinite(x) || x < 0 || x > 484) x = 242;
            if (!Double.isFinite(y) || y < 0 || y > 260) y = 58;
        }
    }
}
