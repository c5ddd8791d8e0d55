// Stand-in host's settings (not Forge's or the game's code): game directory, client presence, present mods.
package host;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Static switches the loader, DistExecutor, ModList and config saving read. Set them before ModLoader.load(). */
public final class HostSettings {
    private static Path gameDirectory = Path.of(System.getProperty("ananke.gameDir", "run"));
    private static boolean clientPresent = true;
    private static boolean curiosPresent = true;
    private static boolean patchouliPresent = Boolean.getBoolean("ananke.patchouli");

    private static Supplier<ServerPlayer> clientPlayer = () -> null;

    private HostSettings() {
    }

    /** The game directory (configs are saved under its config/ folder). */
    public static Path gameDirectory() {
        return gameDirectory;
    }

    public static void setGameDirectory(Path directory) {
        gameDirectory = directory;
    }

    /** Whether a client exists in this process (client subscribers, client events, DistExecutor CLIENT code). */
    public static boolean clientPresent() {
        return clientPresent;
    }

    public static void setClientPresent(boolean present) {
        clientPresent = present;
    }

    public static boolean curiosPresent() {
        return curiosPresent;
    }

    public static void setCuriosPresent(boolean present) {
        curiosPresent = present;
    }

    public static boolean patchouliPresent() {
        return patchouliPresent;
    }

    public static void setPatchouliPresent(boolean present) {
        patchouliPresent = present;
    }

    /** The mod ids ModList reports as loaded. */
    public static Set<String> loadedModIds() {
        Set<String> ids = new LinkedHashSet<>(Set.of("minecraft", "forge"));
        ids.add("ananke");
        if (curiosPresent) {
            ids.add("curios");
        }
        if (patchouliPresent) {
            ids.add("patchouli");
        }
        return ids;
    }

    /**
     * The server-side player the in-process client plays as: the sender of client-to-server packets,
     * and the only player whose server-to-client packets reach the client (when unset, every
     * player's packets reach it).
     */
    public static ServerPlayer clientPlayer() {
        return clientPlayer.get();
    }

    public static void setClientPlayer(Supplier<ServerPlayer> player) {
        clientPlayer = player == null ? () -> null : player;
    }
}
