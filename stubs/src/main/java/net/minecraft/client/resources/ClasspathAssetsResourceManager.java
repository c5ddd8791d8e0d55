// Stand-in for Minecraft's client resource manager: only what Ananke calls; not the game's code.
package net.minecraft.client.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** Serves assets/<namespace>/<path> from the classpath; a missing file gives Optional.empty(). */
public class ClasspathAssetsResourceManager implements ResourceManager {
    private final ClassLoader loader;

    public ClasspathAssetsResourceManager() {
        this(ClasspathAssetsResourceManager.class.getClassLoader());
    }

    public ClasspathAssetsResourceManager(ClassLoader loader) {
        this.loader = loader;
    }

    public static String assetPath(ResourceLocation id) {
        String text = id.toString();
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = colon < 0 ? text : text.substring(colon + 1);
        return "assets/" + namespace + "/" + path;
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation id) {
        URL url = loader.getResource(assetPath(id));
        // Looks only on the classpath, whereas Minecraft's resource manager searches the loaded
        // resource packs, so no pack can override an asset here.
        return url == null ? Optional.empty() : Optional.of(new Resource("classpath", url::openStream));
    }

    public Optional<Resource> getResource(ResourceLocation id) {
        return m_213713_(id);
    }
}
