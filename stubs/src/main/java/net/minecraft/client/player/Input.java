// Stand-in for Minecraft's Input: only what Ananke calls; not the game's code.
package net.minecraft.client.player;

/** The movement the local player is asked for this tick; the host sets it. */
public class Input {
    /** leftImpulse: +1 strafing left, -1 right. */
    public float f_108566_;
    /** forwardImpulse: +1 forward, -1 back. */
    public float f_108567_;
    public boolean shiftKeyDown;

    public void set(float forwardImpulse, float leftImpulse) {
        this.f_108567_ = forwardImpulse;
        this.f_108566_ = leftImpulse;
    }
}
