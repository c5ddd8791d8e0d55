// Stand-in for Patchouli's PatchouliAPI: only what Ananke calls; not the mod's code.
package vazkii.patchouli.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

/** openBookGUI opens nothing; it records which book was asked for and for whom. */
public final class PatchouliAPI {
    private static final IPatchouliAPI INSTANCE = new IPatchouliAPI();

    private PatchouliAPI() {
    }

    public static IPatchouliAPI get() {
        return INSTANCE;
    }

    public static final class IPatchouliAPI {
        public final List<ResourceLocation> openedBooks = new ArrayList<>();
        public ResourceLocation lastOpenedBook;
        public ServerPlayer lastPlayer;

        public void openBookGUI(ServerPlayer player, ResourceLocation book) {
            lastPlayer = player;
            lastOpenedBook = book;
            openedBooks.add(book);
        }

        public ResourceLocation getLastOpenedBook() {
            return lastOpenedBook;
        }

        public void clear() {
            openedBooks.clear();
            lastOpenedBook = null;
            lastPlayer = null;
        }
    }
}
