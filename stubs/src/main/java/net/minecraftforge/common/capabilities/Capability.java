// Stand-in for Forge's Capability: only what Ananke calls; not the game's code.
package net.minecraftforge.common.capabilities;


/** One capability per type name; usable once its type is registered (RegisterCapabilitiesEvent). */
public final class Capability<T> {
    private final String name;
    private boolean registered;

    Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void markRegistered() {
        registered = true;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
