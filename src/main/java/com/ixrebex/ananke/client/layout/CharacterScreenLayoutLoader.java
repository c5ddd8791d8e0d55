/*
 * Loads the character screen layout from JSON, preferring a file under the game directory's
 * ananke-dev/gui folder and otherwise the packaged resource, and caches the last layout that
 * parsed and validated. current() loads on first use, and reload() can be called again later; a
 * failed reload keeps the cached layout, so callers only see a layout that passed validation.
 * Every load goes through parseAndValidate, which turns a null root or a failed validation into an
 * exception that the loading method logs and reports as false.
 */
package com.ixrebex.ananke.client.layout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public final class CharacterScreenLayoutLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    private static final ResourceLocation DEFAULT_LAYOUT = ResourceLocation.fromNamespaceAndPath("ananke", "gui/layout/character_screen.json");
    /**
     * Null until the first successful load, and replaced only after parsing and validation both
     * succeed.
     */
    private static CharacterScreenLayout lastKnownGood;

    private CharacterScreenLayoutLoader() {
    }

    public static CharacterScreenLayout current() {
        // On first use, a failed reload (for example a broken override file) falls back to the
        // packaged resource alone, and only when both fail does this throw.
        if (lastKnownGood == null && !reload() && !loadDefault()) {
            throw new IllegalStateException("ANANKE character screen has no valid packaged layout");
        }
        return lastKnownGood;
    }

    public static boolean reload() {
        Minecraft minecraft = Minecraft.m_91087_();
        // A layout file in the game directory takes precedence over the packaged one.
        Path override = minecraft.f_91069_.toPath().resolve("ananke-dev").resolve("gui").resolve("character_screen.json");
        // The source string is used only for logging, so the success and failure messages name the
        // same file.
        String source = Files.isRegularFile(override) ? override.toAbsolutePath().toString() : DEFAULT_LAYOUT.toString();
        try (Reader reader = Files.isRegularFile(override)
                ? Files.newBufferedReader(override, StandardCharsets.UTF_8)
                : minecraft.m_91098_().m_215597_(DEFAULT_LAYOUT)) {
            lastKnownGood = parseAndValidate(reader);
            LOGGER.info("Loaded ANANKE character screen layout from {}", source);
            return true;
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Failed to load ANANKE character screen layout from {}. Previous valid layout retained.", source, exception);
            return false;
        }
    }

    private static boolean loadDefault() {
        try (Reader reader = Minecraft.m_91087_().m_91098_().m_215597_(DEFAULT_LAYOUT)) {
            lastKnownGood = parseAndValidate(reader);
            LOGGER.info("Loaded packaged ANANKE character screen layout from {}", DEFAULT_LAYOUT);
            return true;
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Failed to load packaged ANANKE character screen layout from {}", DEFAULT_LAYOUT, exception);
            return false;
        }
    }

    private static CharacterScreenLayout parseAndValidate(Reader reader) {
        CharacterScreenLayout candidate = GSON.fromJson(reader, CharacterScreenLayout.class);
        // Gson yields null for empty input, so this rejects an empty file instead of caching null.
        if (candidate == null) {
            throw new JsonParseException("layout root is null");
        }
        candidate.validate();
        return candidate;
    }
}
