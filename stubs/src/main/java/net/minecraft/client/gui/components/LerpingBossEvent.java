// Stand-in for Minecraft's LerpingBossEvent: only what Ananke calls; not the game's code.
package net.minecraft.client.gui.components;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/** One boss bar the client shows: its id, name and progress. */
public class LerpingBossEvent {
    private final UUID id;
    private Component name;
    private float progress;

    public LerpingBossEvent(UUID id, Component name, float progress) {
        this.id = id;
        this.name = name;
        this.progress = progress;
    }

    public UUID getId() { return id; }

    public Component getName() { return name; }
}
