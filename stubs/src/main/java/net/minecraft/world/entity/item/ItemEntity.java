// Stand-in for Minecraft's ItemEntity: only what Ananke calls; not the game's code.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack lying in the level; touching players pick it up once the delay is over. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        setOldPosAndRot();
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        item = stack == null ? ItemStack.f_41583_ : stack;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    /** playerTouch: moves what fits into the player's inventory; an emptied entity is discarded. */
    public void playerTouch(Player player) {
        if (m_9236_().f_46443_ || isRemoved() || pickupDelay > 0 || item.m_41619_()) return;
        player.getInventory().add(item);
        if (item.m_41619_()) discard();
    }

    public void m_6123_(Player player) {
        playerTouch(player);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) pickupDelay--;
        if (++age >= 6000) discard();
        if (item.m_41619_()) discard();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Item", item.save(new CompoundTag()));
        tag.m_128405_("PickupDelay", pickupDelay);
        tag.m_128405_("Age", age);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        setItem(ItemStack.of(tag.m_128469_("Item")));
        pickupDelay = tag.m_128451_("PickupDelay");
        age = tag.m_128451_("Age");
    }
}
