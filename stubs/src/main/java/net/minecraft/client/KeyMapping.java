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

    public static KeyMapping get(String name) {
        return ALL.get(name);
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

    public void setDown(boolean down) {
        this.down = down;
    }

    /** consumeClick: true once per pending click. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean consumeClick() { return m_90859_(); }

    /** isDown */
    public boolean m_90857_() { return down; }

    public boolean isDown() { return m_90857_(); }

    public int pendingClicks() { return clickCount; }

    public String getName() { return name; }

    public String getCategory() { return category; }

    public InputConstants.Key getKey() { return key; }

    public InputConstants.Key getDefaultKey() { return defaultKey; }

    public void setKey(InputConstants.Key key) { this.key = key; }

    @Override public String toString() { return name + "=" + key; }
}
