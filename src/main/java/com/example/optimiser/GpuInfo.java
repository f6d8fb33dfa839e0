/*
 * Holds the GL vendor, renderer and version strings. detect reads them through GL11.glGetString,
 * which needs a current OpenGL context, and replaces null or blank results with "Unknown". key
 * lowercases and trims the three values and joins them with "|", so that config can tell whether
 * the GPU or driver changed.
 */
package com.example.optimiser;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.opengl.GL11;

@Environment(EnvType.CLIENT)
public record GpuInfo(String vendor, String renderer, String version) {
    public static GpuInfo detect() {
        String vendor = getStringSafe(GL11.GL_VENDOR);
        String renderer = getStringSafe(GL11.GL_RENDERER);
        String version = getStringSafe(GL11.GL_VERSION);
        return new GpuInfo(vendor, renderer, version);
    }

    public String key() {
        return normalize(vendor) + "|" + normalize(renderer) + "|" + normalize(version);
    }

    private static String getStringSafe(int name) {
        String value = GL11.glGetString(name);
        if (value == null || value.isBlank()) {
            return "Unknown";
        }
        return value.trim();
    }

    private static String normalize(String value) {
        if (value == null) {
            return "unknown";
        }
        return value.toLowerCase(Locale.ROOT).trim();
    }
}
