// Stand-in for Minecraft's ResourceManager: only what Ananke calls; not the game's code.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** Serves resource files by id ("ns:path"); see {@link ClasspathResourceManager}. */
public interface ResourceManager {
    /** getResource: empty when no such file is served. */
    default Optional<Resource> m_213713_(ResourceLocation id) {
        return Optional.empty();
    }

    default Optional<Resource> getResource(ResourceLocation id) {
        return m_213713_(id);
    }

    /** open: the file's bytes, or FileNotFoundException when missing. */
    default InputStream m_215595_(ResourceLocation id) throws IOException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(String.valueOf(id))).open();
    }

    /** openAsReader: the file as UTF-8 text. */
    default BufferedReader m_215597_(ResourceLocation id) throws IOException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(String.valueOf(id))).openAsReader();
    }

    /**
     * Every file under <ns>/<folder>/ (any depth) whose path passes the filter, keyed by
     * "ns:folder/sub/name.ext".
     */
    default Map<ResourceLocation, Resource> listResources(String folder, Predicate<String> pathFilter) {
        return Map.of();
    }
}
