/*
 * Runs at the return of Minecraft's shouldEntityAppearGlowing and can only turn a true result into
 * false. Entities with a FateboundClientState entry are passed to
 * FateboundGlowVisibility.shouldRender along with the client's local player. All other entities
 * keep the original result.
 */
package com.ixrebex.ananke.mixin.client;

import com.ixrebex.ananke.client.FateboundGlowVisibility;
import com.ixrebex.ananke.client.hud.FateboundClientState;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftFateboundGlowVisibilityMixin {
    @Inject(method = "shouldEntityAppearGlowing", at = @At("RETURN"), cancellable = true)
    private void ananke$filterFateboundGlow(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValue()) {
            return;
        }

        // The cast goes through Object because this class is not declared as a subtype of
        // Minecraft, even though at runtime this is the Minecraft instance.
        Minecraft minecraft = (Minecraft) (Object) this;
        // The entry check is needed here because shouldRender returns false for entities without
        // an entry, which would otherwise hide glows that have nothing to do with them.
        if (FateboundClientState.getEntry(
                entity.m_19879_(),
                entity.m_20148_()
        ) != null && !FateboundGlowVisibility.shouldRender(entity, minecraft.f_91074_)) {
            cir.setReturnValue(false);
        }
    }
}
