// Stand-in for Minecraft's CreativeModeTab: only what Ananke calls; not the game's code.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A creative tab: title, icon and the items its generator lists. */
public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.generator = builder.generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return title;
    }

    public ItemStack getIconItem() {
        // Calls the supplier on every call; the game's tab caches the first icon stack.
        return icon == null ? ItemStack.EMPTY : icon.get();
    }

    /** Runs the generator and returns the stacks it listed, in order. */
    public List<ItemStack> getDisplayItems() {
        // Reruns the generator on each call; the game's tab returns contents built earlier by
        // buildContents.
        List<ItemStack> items = new ArrayList<>();
        if (generator != null) {
            generator.accept(new ItemDisplayParameters(), item -> items.add(new ItemStack(item)));
        }
        return items;
    }

    /**
     * Empty here; the game's parameters carry enabled features and permission state.
     */
    public static class ItemDisplayParameters {
    }

    public interface Output {
        void accept(ItemLike item);

        default void m_246326_(ItemLike item) {
            accept(item);
        }
    }

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component title;
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator generator;

        public Builder title(Component value) {
            this.title = value;
            return this;
        }

        public Builder m_257941_(Component value) {
            return title(value);
        }

        public Builder icon(Supplier<ItemStack> value) {
            this.icon = value;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> value) {
            return icon(value);
        }

        public Builder displayItems(DisplayItemsGenerator value) {
            this.generator = value;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator value) {
            return displayItems(value);
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }

        public CreativeModeTab m_257652_() {
            return build();
        }
    }
}
