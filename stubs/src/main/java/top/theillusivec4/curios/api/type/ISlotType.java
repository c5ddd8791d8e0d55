// Stand-in for Curios' ISlotType: only what Ananke calls; not the mod's code.
package top.theillusivec4.curios.api.type;

import net.minecraft.resources.ResourceLocation;

public interface ISlotType {
    String getIdentifier();

    int getSize();

    boolean isVisible();

    ResourceLocation getIcon();
}
