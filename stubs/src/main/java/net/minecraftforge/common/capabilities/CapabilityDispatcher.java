// Stand-in for Forge's capability storage of an object (not the game's code): the providers attached to it.
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * What an Entity (or other owner) holds: the providers gathered from AttachCapabilitiesEvent, the
 * invalidation listeners, and the valid flag. getCapability asks each provider in attach order.
 * invalidate() runs the listeners; revive() only sets the flag back (providers that invalidated
 * their own LazyOptional in a listener stay empty, as in Forge).
 */
public class CapabilityDispatcher {
    private final Map<ResourceLocation, ICapabilityProvider> providers;
    private final List<Runnable> listeners;
    private boolean valid = true;

    public CapabilityDispatcher(Map<ResourceLocation, ICapabilityProvider> providers, List<Runnable> listeners) {
        this.providers = new LinkedHashMap<>(providers);
        this.listeners = new ArrayList<>(listeners);
    }

    /** Posts AttachCapabilitiesEvent<baseType> for the object on the FORGE bus and keeps what handlers attached. */
    public static <T> CapabilityDispatcher gather(Class<T> baseType, T object) {
        AttachCapabilitiesEvent<T> event = new AttachCapabilitiesEvent<>(baseType, object);
        MinecraftForge.EVENT_BUS.post(event);
        return new CapabilityDispatcher(event.getCapabilities(), event.getListeners());
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid || cap == null) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : providers.values()) {
            LazyOptional<T> result = provider.getCapability(cap, side);
            if (result != null && result.isPresent()) {
                return result;
            }
        }
        return LazyOptional.empty();
    }

    public void invalidate() {
        if (valid) {
            valid = false;
            listeners.forEach(Runnable::run);
        }
    }

    public void revive() {
        valid = true;
    }

    /** The serializable providers' data keyed by attach id (what an entity saves under "ForgeCaps"). */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        providers.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable) {
                tag.m_128365_(key.toString(), serializable.serializeNBT());
            }
        });
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deserializeNBT(CompoundTag tag) {
        providers.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable serializable && tag.m_128441_(key.toString())) {
                Tag value = tag.get(key.toString());
                serializable.deserializeNBT(value);
            }
        });
    }
}
