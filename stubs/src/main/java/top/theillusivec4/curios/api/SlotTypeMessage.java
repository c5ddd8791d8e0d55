// Stand-in for Curios' SlotTypeMessage: only what Ananke calls; not the mod's code.
package top.theillusivec4.curios.api;

import net.minecraft.resources.ResourceLocation;

/** The IMC payload that registers a slot type: id, size, visibility, icon. */
public class SlotTypeMessage {
    private final String identifier;
    private final int size;
    private final boolean visible;
    private final ResourceLocation icon;

    private SlotTypeMessage(Builder builder) {
        this.identifier = builder.identifier;
        this.size = builder.size;
        this.visible = builder.visible;
        this.icon = builder.icon;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getSize() {
        return size;
    }

    public boolean isVisible() {
        return visible;
    }

    public ResourceLocation getIcon() {
        return icon;
    }

    /**
     * This stub's builder has no priority or cosmetic settings, unlike the Curios builder, which
     * offers both.
     */
    public static class Builder {
        private final String identifier;
        private int size = 1;
        private boolean visible = true;
        private ResourceLocation icon;

        public Builder(String identifier) {
            this.identifier = identifier;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder hide() {
            this.visible = false;
            return this;
        }

        public Builder icon(ResourceLocation icon) {
            this.icon = icon;
            return this;
        }

        public SlotTypeMessage build() {
            return new SlotTypeMessage(this);
        }
    }
}
