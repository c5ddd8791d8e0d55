/*
 * Keeps a pending attraction impulse from being cut by the player's edge back-off step. For SELF
 * movement it takes the impulse from AttractionMovementState. When there is one and m_6144_ is
 * true, it runs the shadowed m_5763_ on the movement with the impulse removed, then returns that
 * result plus the impulse. A per-thread flag guards the nested call.
 */
package com.ixrebex.ananke.mixin;

import com.ixrebex.ananke.fatebound.AttractionMovementState;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class AttractionSneakEdgeMixin {
    /**
     * True only while the nested m_5763_ call runs on this thread; if that call comes back into
     * this injection, it returns early instead of taking the impulse again.
     */
    private static final ThreadLocal<Boolean> ANANKE_REENTERING_EDGE_CLAMP = ThreadLocal.withInitial(() -> false);

    @Shadow
    protected abstract Vec3 m_5763_(Vec3 movement, MoverType moverType);

    @Inject(method = "maybeBackOffFromEdge", at = @At("HEAD"), cancellable = true)
    private void ananke$preserveAttractionImpulse(Vec3 movement, MoverType moverType, CallbackInfoReturnable<Vec3> cir) {
        if (ANANKE_REENTERING_EDGE_CLAMP.get() || moverType != MoverType.SELF || !((Object) this instanceof Player player)) {
            return;
        }

        Vec3 attractionImpulse = AttractionMovementState.consume(player);
        if (attractionImpulse == null || !player.m_6144_()) {
            return;
        }

        ANANKE_REENTERING_EDGE_CLAMP.set(true);
        try {
            // Only the player's own movement is clamped at the edge; the attraction impulse is added back afterwards.
            Vec3 playerControlledMovement = movement.m_82546_(attractionImpulse);
            Vec3 edgeSafeMovement = this.m_5763_(playerControlledMovement, moverType);
            cir.setReturnValue(edgeSafeMovement.m_82549_(attractionImpulse));
        } finally {
            // Runs in finally so the flag clears even if m_5763_ throws; after remove, the next
            // get falls back to the initial false.
            ANANKE_REENTERING_EDGE_CLAMP.remove();
        }
    }
}
