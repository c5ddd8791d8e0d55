// Stand-in for Minecraft's EntityDataSerializers: only what Ananke calls; not the game's code.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {
    };

    private EntityDataSerializers() {
    }
}
