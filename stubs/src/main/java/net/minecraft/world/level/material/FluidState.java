// Stand-in for Minecraft's FluidState: only what Ananke calls; not the game's code.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** A fluid and how much of it (8 = full source block, 0 = none). */
public class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY, 0);

    private final Fluid fluid;
    private final int amount;

    public FluidState(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public boolean isEmpty() {
        return amount <= 0 || fluid == Fluids.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        return !isEmpty() && tag.contains(fluid.id());
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return is(tag);
    }

    public int getAmount() {
        return amount;
    }

    public int m_76186_() {
        return getAmount();
    }
}
