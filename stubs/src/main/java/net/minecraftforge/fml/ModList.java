// Stand-in for Forge's ModList: only what Ananke calls; not the game's code.
package net.minecraftforge.fml;


import host.HostSettings;

/** Which mod ids are present: ananke, minecraft, forge, curios and (by a host setting) patchouli. */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return HostSettings.loadedModIds().contains(modId);
    }
}
