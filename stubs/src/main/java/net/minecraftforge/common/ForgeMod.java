// Stand-in for Forge's ForgeMod: only what Ananke calls; not the game's code.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.RegistryObject;

/** Forge's own attributes: extra step height (added to the entity's base) and block reach (default 4.5 blocks). */
public final class ForgeMod {
    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION = RegistryObject.ofValue(
            new ResourceLocation("forge", "step_height_addition"), new Attribute("forge.stepHeight", 0.0D, -512.0D, 512.0D));
    public static final RegistryObject<Attribute> BLOCK_REACH = RegistryObject.ofValue(
            new ResourceLocation("forge", "block_reach"), new Attribute("forge.block_reach", 4.5D, 0.0D, 1024.0D));

    private ForgeMod() {
    }
}
