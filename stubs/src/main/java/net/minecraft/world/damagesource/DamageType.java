// Stand-in for Minecraft's DamageType: only what Ananke calls; not the game's code.
package net.minecraft.world.damagesource;

/** A kind of damage; its message id is what DamageSource.m_19385_ reports. */
public class DamageType {
    private final String msgId;

    public DamageType(String msgId) {
        this.msgId = msgId;
    }

    public String msgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return "DamageType[" + msgId + "]";
    }
}
