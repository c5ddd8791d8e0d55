// Stand-in for Minecraft's Tag: only what Ananke calls; not the game's code.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    String getAsString();

    default String m_7916_() {
        return getAsString();
    }
}
