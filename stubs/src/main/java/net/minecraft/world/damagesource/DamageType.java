// Stand-in for Minecraft's DamageType: only what Ananke calls; not the game's code.
package net.minecraft.world.damagesource;

/** A kind of damage; its message id is what DamageSource.m_19385_ reports. */
public class DamageType {
    private final String msgId;
    private final String scaling;
    private final float exhaustion;

    public DamageType(String msgId) {
        this(msgId, "never", 0.0F);
    }

    /** A type read from data/<ns>/damage_type/<path>.json: message_id, scaling, exhaustion. */
    public DamageType(String msgId, String scaling, float exhaustion) {
        this.msgId = msgId;
        this.scaling = scaling;
        this.exhaustion = exhaustion;
    }

    public String msgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return "DamageType[" + msgId + "]";
    }
}
