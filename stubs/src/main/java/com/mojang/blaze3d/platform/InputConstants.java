// Stand-in for Minecraft's InputConstants: only what Ananke calls; not the game's code.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

/**
 * Only KEYSYM is defined, and the key it passes is the game's unknown key.
 */
public class InputConstants {
    public static final Key f_84822_ = new Key(Type.KEYSYM, GLFW.GLFW_KEY_UNKNOWN);

    public enum Type {
        KEYSYM;

        /**
         * Returns a new Key on each call, unlike the game, which caches one Key per code.
         */
        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public int m_84873_() { return value; }

        @Override public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override public int hashCode() { return type.hashCode() * 31 + value; }

        @Override public String toString() { return type + ":" + value; }
    }
}
