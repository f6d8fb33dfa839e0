/*
 * Picks a settings profile from the GPU's tier and the chosen TuneMode, then writes it into
 * client.field_1690. The public maybeApply honours config.applyOnce, while applyNow forces
 * application; both go through the private maybeApply. That method classifies the GPU from its
 * vendor and renderer strings and selects one of nine fixed profiles. It then sets each option
 * through setOption, persists both options and config, and reports the changes to the log and,
 * when present, to field_1724. lastGpuInfo is shared static state: it is volatile so a GpuInfo
 * remembered on one thread is seen on others, and the settings screen reads it to avoid detecting
 * again.
 */
package com.example.optimiser;

import com.example.FramePilotMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;
import net.minecraft.class_5365;
import net.minecraft.class_6597;
import net.minecraft.class_7172;

@Environment(EnvType.CLIENT)
public final class GpuAutoTuner {
    /**
     * Bounds for clamping the numeric profile values; every built-in profile already lies inside
     * them, for example a render distance of 20 within 2..32 and a biome blend of 5 within 0..7.
     */
    private static final int MIN_RENDER_DISTANCE = 2;
    private static final int MAX_RENDER_DISTANCE = 32;
    private static final int MIN_SIMULATION_DISTANCE = 2;
    private static final int MAX_SIMULATION_DISTANCE = 32;
    private static final int MIN_BIOME_BLEND = 0;
    private static final int MAX_BIOME_BLEND = 7;
    private static final int MIN_MIPMAP = 0;
    private static final int MAX_MIPMAP = 4;
    private static final double MIN_ENTITY_DISTANCE_SCALE = 0.5;
    private static final double MAX_ENTITY_DISTANCE_SCALE = 1.5;
    /**
     * Null until the first rememberGpu call with a non-null argument.
     */
    private static volatile GpuInfo lastGpuInfo;

    private GpuAutoTuner() {
    }

    public static void maybeApply(class_310 client, GpuInfo info, AutoTuneConfig config) {
        maybeApply(client, info, config, false);
    }

    public static void applyNow(class_310 client, GpuInfo info, AutoTuneConfig config) {
        maybeApply(client, info, config, true);
    }

    public static void rememberGpu(GpuInfo info) {
        // Null is ignored, so once set, the cached GPU is only ever replaced and never cleared.
        if (info != null) {
            lastGpuInfo = info;
        }
    }

    public static GpuInfo getLastGpuInfo() {
        return lastGpuInfo;
    }

    private static void maybeApply(class_310 client, GpuInfo info, AutoTuneConfig config, boolean force) {
        // Returns before remembering anything, so a null client leaves lastGpuInfo unchanged.
        if (client == null || info == null) {
            return;
        }
        rememberGpu(info);
        TuneProfile profile = selectProfile(info, config.mode);
        // Skips only when applyOnce is set and both the GPU key and the profile name match the
        // last run. Switching from BALANCED to QUALITY on the same GPU changes the name from
        // BALANCED_HIGH to QUALITY_HIGH, so it applies again. A new driver version changes the
        // key, because the key includes the version.
        if (!force && config.applyOnce
            && Objects.equals(config.lastGpuKey, info.key())
            && Objects.equals(config.lastProfile, profile.name())) {
            FramePilotMod.LOGGER.info("Auto-tune already applied for this GPU/profile. Skipping.");
            return;
        }

        // Collects one readable line per option written; it is used both for the change check
        // below and for the log.
        List<String> changes = new ArrayList<>();
        applyProfile(client.field_1690, profile, changes);
        // The preset is always applied; only an option that differed counts as a change.
        if (changes.size() > (profile.graphicsPreset() == null ? 0 : 1)) {
            FramePilotHudOverlay.markChange();
        }
        // Both calls run even when nothing differed from the current options.
        client.field_1690.method_1640();
        client.field_1690.method_1643();

        // Recorded only after a successful apply, including forced ones, so that the next
        // non-forced call for the same GPU and profile is skipped.
        config.lastGpuKey = info.key();
        config.lastProfile = profile.name();
        config.save();

        FramePilotMod.LOGGER.info("Applied {} tuning for GPU: {} | {} | {}", profile.name(), info.vendor(), info.renderer(), info.version());
        for (String change : changes) {
            FramePilotMod.LOGGER.info(" - {}", change);
        }

        // The message is sent only when field_1724 is non-null; otherwise the log lines above are
        // the only record.
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470("FramePilot: Applied " + profile.name() + " tuning for "
                + info.vendor() + " " + info.renderer()), false);
        }
    }

    private static void applyProfile(class_315 options, TuneProfile profile, List<String> changes) {
        // The preset is set and listed unconditionally, unlike the setOption entries below, which
        // are added only when a value really changes.
        class_5365 preset = profile.graphicsPreset();
        if (preset != null) {
            options.method_75317(preset);
            changes.add("Graphics preset: " + preset.method_15434());
        }

        // Numeric options are clamped to the bounds above; enum and boolean options are passed
        // through as they are.
        setOption(options.method_42503(), clamp(profile.renderDistance(), MIN_RENDER_DISTANCE, MAX_RENDER_DISTANCE), changes, "Render distance");
        setOption(options.method_42510(), clamp(profile.simulationDistance(), MIN_SIMULATION_DISTANCE, MAX_SIMULATION_DISTANCE), changes, "Simulation distance");
        setOption(options.method_42517(), clamp(profile.entityDistanceScaling(), MIN_ENTITY_DISTANCE_SCALE, MAX_ENTITY_DISTANCE_SCALE), changes, "Entity distance scaling");
        setOption(options.method_42475(), profile.particles(), changes, "Particles");
        setOption(options.method_42528(), profile.clouds(), changes, "Clouds");
        setOption(options.method_41792(), profile.ambientOcclusion(), changes, "Ambient occlusion");
        setOption(options.method_42435(), profile.entityShadows(), changes, "Entity shadows");
        setOption(options.method_41805(), clamp(profile.biomeBlendRadius(), MIN_BIOME_BLEND, MAX_BIOME_BLEND), changes, "Biome blend radius");
        setOption(options.method_42563(), clamp(profile.mipmapLevels(), MIN_MIPMAP, MAX_MIPMAP), changes, "Mipmap levels");
        setOption(options.method_41798(), profile.prioritizeChunkUpdates(), changes, "Chunk update priority");
    }

    private static <T> void setOption(class_7172<T> option, T value, List<String> changes, String label) {
        // Compares with Objects.equals and writes only on a difference, recording entries such as
        // "Render distance: 12 -> 16"; an equal value is neither written nor listed.
        T current = option.method_41753();
        if (!Objects.equals(current, value)) {
            option.method_41748(value);
            changes.add(label + ": " + current + " -> " + value);
        }
    }

    /**
     * Example: clamp(40, 2, 32) gives 32 and clamp(1, 2, 32) gives 2; if min exceeded max, the
     * result would always be min.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The tier is computed once, and the mode then chooses which table to read; the switch is
     * exhaustive over TuneMode.
     */
    private static TuneProfile selectProfile(GpuInfo info, TuneMode mode) {
        GpuTier tier = classifyGpu(info);
        return switch (mode) {
            case QUALITY -> qualityProfile(tier);
            case BALANCED -> balancedProfile(tier);
            case PERFORMANCE -> performanceProfile(tier);
        };
    }

    /**
     * The arguments follow the TuneProfile component order: name, preset, render distance,
     * simulation distance, entity scaling, particles, clouds, ambient occlusion, shadows, biome
     * blend, mipmaps and chunk priority. For example, PERFORMANCE_LOW uses 6/5 distances, 0.75
     * scaling, no occlusion or shadows, and zero blend and mipmaps.
     */
    private static TuneProfile performanceProfile(GpuTier tier) {
        return switch (tier) {
            case LOW -> new TuneProfile(
                "PERFORMANCE_LOW",
                class_5365.field_25427,
                6,
                5,
                0.75,
                class_4066.field_18199,
                class_4063.field_18162,
                false,
                false,
                0,
                0,
                class_6597.field_34790
            );
            case MID -> new TuneProfile(
                "PERFORMANCE_MID",
                class_5365.field_25427,
                10,
                8,
                0.9,
                class_4066.field_18198,
                class_4063.field_18163,
                false,
                false,
                1,
                2,
                class_6597.field_34790
            );
            case HIGH -> new TuneProfile(
                "PERFORMANCE_HIGH",
                class_5365.field_25427,
                14,
                10,
                1.0,
                class_4066.field_18198,
                class_4063.field_18163,
                false,
                false,
                2,
                2,
                class_6597.field_34790
            );
        };
    }

    /**
     * Render distance rises with the tier (8, 12, 16), and only MID and HIGH turn on ambient
     * occlusion and entity shadows.
     */
    private static TuneProfile balancedProfile(GpuTier tier) {
        return switch (tier) {
            case LOW -> new TuneProfile(
                "BALANCED_LOW",
                class_5365.field_25427,
                8,
                6,
                0.8,
                class_4066.field_18198,
                class_4063.field_18163,
                false,
                false,
                1,
                1,
                class_6597.field_34790
            );
            case MID -> new TuneProfile(
                "BALANCED_MID",
                class_5365.field_25428,
                12,
                10,
                0.95,
                class_4066.field_18198,
                class_4063.field_18163,
                true,
                true,
                2,
                2,
                class_6597.field_34790
            );
            case HIGH -> new TuneProfile(
                "BALANCED_HIGH",
                class_5365.field_25428,
                16,
                12,
                1.0,
                class_4066.field_18197,
                class_4063.field_18163,
                true,
                true,
                3,
                4,
                class_6597.field_34790
            );
        };
    }

    /**
     * The highest settings of each tier: render distance 10, 16, 20, and only HIGH uses
     * field_25429 as its preset.
     */
    private static TuneProfile qualityProfile(GpuTier tier) {
        return switch (tier) {
            case LOW -> new TuneProfile(
                "QUALITY_LOW",
                class_5365.field_25428,
                10,
                8,
                1.0,
                class_4066.field_18197,
                class_4063.field_18164,
                true,
                true,
                2,
                2,
                class_6597.field_34790
            );
            case MID -> new TuneProfile(
                "QUALITY_MID",
                class_5365.field_25428,
                16,
                12,
                1.0,
                class_4066.field_18197,
                class_4063.field_18164,
                true,
                true,
                3,
                4,
                class_6597.field_34790
            );
            case HIGH -> new TuneProfile(
                "QUALITY_HIGH",
                class_5365.field_25429,
                20,
                12,
                1.0,
                class_4066.field_18197,
                class_4063.field_18164,
                true,
                true,
                5,
                4,
                class_6597.field_34790
            );
        };
    }

    /**
     * Order matters, because the first match wins. Software renderers are checked first, so vendor
     * "Mesa" with a renderer containing "llvmpipe" yields LOW rather than the MID that the mesa
     * check would give. NVIDIA and AMD matches give HIGH. Every other case, including Intel,
     * Apple, Mesa and unknown strings, ends as MID.
     */
    private static GpuTier classifyGpu(GpuInfo info) {
        String vendor = safeLower(info.vendor());
        String renderer = safeLower(info.renderer());

        if (containsAny(renderer, "llvmpipe", "swiftshader", "softpipe", "gdi generic", "software", "microsoft basic")) {
            return GpuTier.LOW;
        }

        if (containsAny(vendor, "nvidia") || containsAny(renderer, "nvidia", "geforce", "quadro", "rtx", "gtx")) {
            return GpuTier.HIGH;
        }

        // The word-boundary regex matches the vendor "ati technologies inc." but not the "ati"
        // inside "corporation", while "rx " needs its trailing space.
        if (containsAny(vendor, "amd") || vendor.matches(".*\\bati\\b.*") || containsAny(renderer, "radeon", "rx ", "vega")) {
            return GpuTier.HIGH;
        }

        if (containsAny(vendor, "intel") || containsAny(renderer, "intel", "iris", "uhd", "hd graphics")) {
            return GpuTier.MID;
        }

        if (containsAny(vendor, "apple") || containsAny(renderer, "apple")) {
            return GpuTier.MID;
        }

        if (containsAny(vendor, "mesa")) {
            return GpuTier.MID;
        }

        return GpuTier.MID;
    }

    private static String safeLower(String value) {
        // Null maps to an empty string, so the contains and matches calls never see null;
        // Locale.ROOT keeps lowercasing independent of the default locale.
        if (value == null) {
            return "";
        }
        return value.toLowerCase(Locale.ROOT);
    }

    private static boolean containsAny(String haystack, String... needles) {
        // Returns on the first needle found and false when none matches.
        for (String needle : needles) {
            if (haystack.contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The component order must match the positional arguments in the profile tables above, since
     * the record constructor is called positionally.
     */
    @Environment(EnvType.CLIENT)
    private record TuneProfile(
        String name,
        class_5365 graphicsPreset,
        int renderDistance,
        int simulationDistance,
        double entityDistanceScaling,
        class_4066 particles,
        class_4063 clouds,
        boolean ambientOcclusion,
        boolean entityShadows,
        int biomeBlendRadius,
        int mipmapLevels,
        class_6597 prioritizeChunkUpdates
    ) {
    }
}
