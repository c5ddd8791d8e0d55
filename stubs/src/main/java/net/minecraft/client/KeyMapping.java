// Stand-in for Minecraft's KeyMapping: only what Ananke calls; not the game's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named key with a default code. The host presses and releases it; every press is one click that
 * m_90859_ (consumeClick) hands out once.
 */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final String category;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        this.category = category;
        ALL.put(name, this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** Every mapping made so far, by name. */
    public static Map<String, KeyMapping> all() {
        return Collections.unmodifiableMap(ALL);
    }

    /** Host: the key goes down; counts one click. */
    public void press() {
        down = true;
        clickCount++;
    }

    /** Host: the key goes up. */
    public void release() {
        down = false;
    }

    /** Host: press and release, one click. */
    public void click() {
        press();
        release();
    }

    /** consumeClick: true once per pending click. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** isDown */
    public boolean m_90857_() { return down; }

    public String getName() { return name; }

    @Override public String toString() { return name + "=" + key; }
}
