/*
 * Renderer for FateboundAffixProjectile that adds no drawing of its own beyond the base
 * EntityRenderer, and whose m_5478_ always returns TextureAtlas.f_118259_.
 */
package com.ixrebex.ananke.client;

import com.ixrebex.ananke.entity.FateboundAffixProjectile;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public final class FateboundAffixProjectileRenderer extends EntityRenderer<FateboundAffixProjectile> {
    public FateboundAffixProjectileRenderer(final EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(final FateboundAffixProjectile projectile) {
        // The same atlas location is returned for every projectile, whatever its state.
        return TextureAtlas.f_118259_;
    }
}
