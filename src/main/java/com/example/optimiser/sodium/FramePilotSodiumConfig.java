/*
 * Registers FramePilot's settings page with Sodium's config API. It builds four option groups
 * (automatic tuning, adaptive limits, runtime culling/throttling, and a maintenance reset button)
 * and attaches them to one page under the mod's own entry. Each option reads its starting value
 * from the shared AutoTuneConfig singleton and writes back through a binding that mutates the
 * config and saves it at once. Only the enabled, apply_once and mode options carry an apply hook,
 * which routes through applyNow to detection in RenderSystem's fenced-task queue and then to the
 * client executor. The reset button swaps in a confirmation screen whose callback resets the
 * config and rebuilds the settings screen.
 */
package com.example.optimiser.sodium;

import com.example.optimiser.AutoTuneConfig;
import com.example.optimiser.GpuAutoTuner;
import com.example.optimiser.GpuInfo;
import com.example.optimiser.TuneMode;
import com.mojang.blaze3d.systems.RenderSystem;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_410;
import net.minecraft.class_437;

/**
 * Client-only Sodium config entry point; it holds no fields, so every value it shows or edits
 * lives in AutoTuneConfig, and each call to registerConfigLate builds a fresh set of builders from
 * that config's current state.
 */
@Environment(EnvType.CLIENT)
public final class FramePilotSodiumConfig implements ConfigEntryPoint {

    /**
     * Left empty on purpose: all options are registered in the late phase, where
     * AutoTuneConfig.get() is used to seed defaults.
     */
    @Override
    public void registerConfigEarly(ConfigBuilder builder) {
        // no early-registered options
    }

    /**
     * Builds every option, group and the page in one pass, then adds the page to the mod entry at
     * the end; the groups are plain locals, so adding or reordering a group only needs a change to
     * the addOptionGroup chain below.
     */
    @Override
    public void registerConfigLate(ConfigBuilder builder) {
        // Captured once and shared by every setter, default value and apply hook below, so
        // defaults reflect whatever the config held at registration, not fixed constants; the
        // getters instead call AutoTuneConfig.get() each time they read.
        AutoTuneConfig config = AutoTuneConfig.get();
        // One storage handler shared by all options; it saves the current singleton again even
        // though each binding setter already calls save() after writing its field.
        StorageEventHandler storage = () -> {
            AutoTuneConfig.get().save();
        };

        // The version string comes from getVersion, so a missing mod container shows "unknown"
        // rather than failing registration; the icon key goes through id like the option keys.
        ModOptionsBuilder mod = builder.registerOwnModOptions()
                .setName("FramePilot")
                .setVersion(getVersion())
                .setIcon(id("icon.png"));

        // The three options here are the only ones with an apply hook, so changing them triggers a
        // retune straight away; the adaptive and runtime options only store and save their values.
        OptionGroupBuilder generalGroup = builder.createOptionGroup()
                .setName(class_2561.method_43471("options.framepilot.group.auto"))
                .addOption(builder.createBooleanOption(id("enabled"))
                        .setName(class_2561.method_43471("options.framepilot.enabled"))
                        .setTooltip(class_2561.method_43471("options.framepilot.enabled.desc"))
                        .setImpact(OptionImpact.MEDIUM)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.enabled)
                    .setBinding(value -> {
                        // The field is written before save() so the saved file already holds the
                        // new value; applyNow later checks this same field and does nothing when
                        // it is false.
                        config.enabled = value;
                        config.save();
                        }, () -> AutoTuneConfig.get().enabled)
                        .setApplyHook(state -> applyNow(config)))
                .addOption(builder.createBooleanOption(id("apply_once"))
                        .setName(class_2561.method_43471("options.framepilot.apply_once"))
                        .setTooltip(class_2561.method_43471("options.framepilot.apply_once.desc"))
                        .setImpact(OptionImpact.LOW)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.applyOnce)
                    .setBinding(value -> {
                        // Stored and saved like the enabled flag; the apply hook runs applyNow
                        // too, so toggling this also triggers a retune whenever tuning is enabled.
                        config.applyOnce = value;
                        config.save();
                        }, () -> AutoTuneConfig.get().applyOnce)
                        .setApplyHook(state -> applyNow(config)))
                .addOption(builder.createEnumOption(id("mode"), TuneMode.class)
                        .setName(class_2561.method_43471("options.framepilot.mode"))
                        .setTooltip(class_2561.method_43471("options.framepilot.mode.desc"))
                        .setImpact(OptionImpact.HIGH)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.mode)
                        .setElementNameProvider(mode -> class_2561.method_43471("options.framepilot.mode." + mode.name().toLowerCase()))
                        .setBinding(value -> {
                            // Each TuneMode constant is labelled by lowercasing its name into the
                            // key suffix, e.g. a constant named BALANCED maps to
                            // "options.framepilot.mode.balanced"; renaming a constant therefore
                            // needs a matching translation key.
                            config.mode = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().mode)
                        .setApplyHook(state -> applyNow(config)));

        // Adaptive bounds and toggles; each min/max pair is bound to two separate fields, and each
        // slider just stores its own value without reading its partner.
        OptionGroupBuilder adaptiveGroup = builder.createOptionGroup()
                .setName(class_2561.method_43471("options.framepilot.group.adaptive"))
                .addOption(builder.createBooleanOption(id("adaptive_enabled"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.enabled"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.enabled.desc"))
                        .setImpact(OptionImpact.HIGH)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.adaptiveEnabled)
                        .setBinding(value -> {
                            // No apply hook here, so turning adaptive tuning on or off takes
                            // effect only through code that reads adaptiveEnabled later.
                            config.adaptiveEnabled = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().adaptiveEnabled))
                .addOption(builder.createIntegerOption(id("adaptive_target_fps"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.target_fps"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.target_fps.desc"))
                                .setImpact(OptionImpact.MEDIUM)
                        .setStorageHandler(storage)
                                .setDefaultValue(config.adaptiveTargetFps)
                                .setRange(30, 480, 5)
                                .setValueFormatter(value -> class_2561.method_43470(value + " FPS"))
                        .setBinding(value -> {
                            // Slider runs 30 to 480 in steps of 5, so the stored value is always a
                            // multiple of 5 within that range, e.g. 60, 144 or 240.
                            config.adaptiveTargetFps = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().adaptiveTargetFps))
                .addOption(builder.createIntegerOption(id("adaptive_tolerance"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.tolerance"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.tolerance.desc"))
                        .setImpact(OptionImpact.MEDIUM)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.adaptiveFpsTolerance)
                        .setRange(2, 30, 1)
                        .setValueFormatter(value -> class_2561.method_43470("±" + value))
                        .setBinding(value -> {
                            // Tolerance is stored as a plain integer from 2 to 30 and shown with a
                            // "±" prefix, e.g. 5 displays as "±5".
                            config.adaptiveFpsTolerance = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().adaptiveFpsTolerance))
                .addOption(builder.createIntegerOption(id("adaptive_cooldown"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.cooldown"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.cooldown.desc"))
                        .setImpact(OptionImpact.LOW)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.adaptiveCooldownSeconds)
                        .setRange(2, 60, 1)
                        .setValueFormatter(value -> class_2561.method_43470(value + "s"))
                        .setBinding(value -> {
                            // Cooldown is kept in whole seconds, 2 to 60, and displayed with an
                            // "s" suffix.
                            config.adaptiveCooldownSeconds = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().adaptiveCooldownSeconds))
                .addOption(builder.createIntegerOption(id("adaptive_min_render"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.min_render"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.min_render.desc"))
                        .setImpact(OptionImpact.LOW)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.adaptiveMinRenderDistance)
                        .setRange(2, 32, 1)
                        .setValueFormatter(value -> class_2561.method_43470(value + " chunks"))
                        .setBinding(value -> {
                            // Render and simulation bounds share the 2 to 32 chunk range; this and
                            // the next three sliders differ only in which field they write.
                            config.adaptiveMinRenderDistance = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().adaptiveMinRenderDistance))
                .addOption(builder.createIntegerOption(id("adaptive_max_render"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.max_render"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.max_render.desc"))
                        .setImpact(OptionImpact.LOW)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.adaptiveMaxRenderDistance)
                        .setRange(2, 32, 1)
                        .setValueFormatter(value -> class_2561.method_43470(value + " chunks"))
                        .setBinding(value -> {
                            // Upper render bound, stored independently of the lower bound set just
                            // above.
                            config.adaptiveMaxRenderDistance = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().adaptiveMaxRenderDistance))
                .addOption(builder.createIntegerOption(id("adaptive_min_simulation"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.min_simulation"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.min_simulation.desc"))
                        .setImpact(OptionImpact.LOW)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.adaptiveMinSimulationDistance)
                        .setRange(2, 32, 1)
                        .setValueFormatter(value -> class_2561.method_43470(value + " chunks"))
                        .setBinding(value -> {
                            // Lower simulation bound, same 2 to 32 chunk range as the render
                            // bounds.
                            config.adaptiveMinSimulationDistance = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().adaptiveMinSimulationDistance))
                .addOption(builder.createIntegerOption(id("adaptive_max_simulation"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.max_simulation"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.max_simulation.desc"))
                        .setImpact(OptionImpact.LOW)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.adaptiveMaxSimulationDistance)
                        .setRange(2, 32, 1)
                        .setValueFormatter(value -> class_2561.method_43470(value + " chunks"))
                        .setBinding(value -> {
                            // Upper simulation bound, saved straight away like every other
                            // binding.
                            config.adaptiveMaxSimulationDistance = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().adaptiveMaxSimulationDistance))
                .addOption(builder.createIntegerOption(id("adaptive_min_entity"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.min_entity"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.min_entity.desc"))
                        .setImpact(OptionImpact.LOW)
                        .setStorageHandler(storage)
                        .setDefaultValue((int) Math.round(config.adaptiveMinEntityDistanceScale * 100.0D))
                        .setRange(50, 200, 5)
                        .setValueFormatter(value -> class_2561.method_43470(value + "%"))
                        .setBinding(value -> {
                            // The config stores a fractional scale while the slider shows whole
                            // percent: slider 125 stores 1.25, and a stored 0.75 reads back as
                            // Math.round(75.0) = 75; the range 50 to 200 in steps of 5 maps to
                            // scales 0.5 to 2.0.
                            config.adaptiveMinEntityDistanceScale = value / 100.0D;
                            config.save();
                        }, () -> (int) Math.round(AutoTuneConfig.get().adaptiveMinEntityDistanceScale * 100.0D)))
                .addOption(builder.createIntegerOption(id("adaptive_max_entity"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.max_entity"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.max_entity.desc"))
                        .setImpact(OptionImpact.LOW)
                        .setStorageHandler(storage)
                        .setDefaultValue((int) Math.round(config.adaptiveMaxEntityDistanceScale * 100.0D))
                        .setRange(50, 200, 5)
                        .setValueFormatter(value -> class_2561.method_43470(value + "%"))
                        .setBinding(value -> {
                            // Same percent-to-fraction conversion as the minimum scale; rounding
                            // on read means a stored scale such as 1.234 shows as 123 and is
                            // rewritten as 1.23 the next time this option is saved.
                            config.adaptiveMaxEntityDistanceScale = value / 100.0D;
                            config.save();
                        }, () -> (int) Math.round(AutoTuneConfig.get().adaptiveMaxEntityDistanceScale * 100.0D)))
                .addOption(builder.createBooleanOption(id("adaptive_adjust_particles"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.adjust_particles"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.adjust_particles.desc"))
                        .setImpact(OptionImpact.LOW)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.adaptiveAdjustParticles)
                        .setBinding(value -> {
                            // These four booleans pick which settings adaptive tuning may change;
                            // like the rest of this group they have no apply hook.
                            config.adaptiveAdjustParticles = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().adaptiveAdjustParticles))
                .addOption(builder.createBooleanOption(id("adaptive_adjust_entity"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.adjust_entity"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.adjust_entity.desc"))
                        .setImpact(OptionImpact.MEDIUM)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.adaptiveAdjustEntityDistance)
                        .setBinding(value -> {
                            // Toggles whether adaptive tuning may change entity distance, using
                            // the scale bounds above.
                            config.adaptiveAdjustEntityDistance = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().adaptiveAdjustEntityDistance))
                .addOption(builder.createBooleanOption(id("adaptive_adjust_render"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.adjust_render"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.adjust_render.desc"))
                        .setImpact(OptionImpact.MEDIUM)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.adaptiveAdjustRenderDistance)
                        .setBinding(value -> {
                            // Toggles whether adaptive tuning may change render distance within
                            // the chunk bounds above.
                            config.adaptiveAdjustRenderDistance = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().adaptiveAdjustRenderDistance))
                .addOption(builder.createBooleanOption(id("adaptive_adjust_simulation"))
                        .setName(class_2561.method_43471("options.framepilot.adaptive.adjust_simulation"))
                        .setTooltip(class_2561.method_43471("options.framepilot.adaptive.adjust_simulation.desc"))
                        .setImpact(OptionImpact.MEDIUM)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.adaptiveAdjustSimulationDistance)
                        .setBinding(value -> {
                            // Last adaptive option; the statement ends here, so new adaptive
                            // options must be chained before this semicolon.
                            config.adaptiveAdjustSimulationDistance = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().adaptiveAdjustSimulationDistance));

        // Runtime features: entity and block-entity culling, chunk upload throttling and the HUD;
        // each on/off flag sits next to the numeric limit it governs.
        OptionGroupBuilder runtimeGroup = builder.createOptionGroup()
                .setName(class_2561.method_43471("options.framepilot.group.runtime"))
            .addOption(builder.createBooleanOption(id("entity_culling"))
                .setName(class_2561.method_43471("options.framepilot.entity_culling"))
                .setTooltip(class_2561.method_43471("options.framepilot.entity_culling.desc"))
                .setImpact(OptionImpact.HIGH)
                .setStorageHandler(storage)
                .setDefaultValue(config.entityCullingEnabled)
                .setBinding(value -> {
                // Only stores the flag; the culling distance below is kept even while culling is
                // off.
                config.entityCullingEnabled = value;
                config.save();
                }, () -> AutoTuneConfig.get().entityCullingEnabled))
            .addOption(builder.createIntegerOption(id("entity_culling_distance"))
                .setName(class_2561.method_43471("options.framepilot.entity_culling_distance"))
                .setTooltip(class_2561.method_43471("options.framepilot.entity_culling_distance.desc"))
                .setImpact(OptionImpact.MEDIUM)
                .setStorageHandler(storage)
                .setDefaultValue(config.entityCullDistance)
                .setRange(16, 256, 8)
                .setValueFormatter(value -> class_2561.method_43470(value + " blocks"))
                .setBinding(value -> {
                // Distance in blocks from 16 to 256 in steps of 8, so values such as 16, 24 and 64
                // can be chosen but 20 cannot.
                config.entityCullDistance = value;
                config.save();
                }, () -> AutoTuneConfig.get().entityCullDistance))
            .addOption(builder.createBooleanOption(id("block_entity_culling"))
                .setName(class_2561.method_43471("options.framepilot.block_entity_culling"))
                .setTooltip(class_2561.method_43471("options.framepilot.block_entity_culling.desc"))
                .setImpact(OptionImpact.MEDIUM)
                .setStorageHandler(storage)
                .setDefaultValue(config.blockEntityCullingEnabled)
                .setBinding(value -> {
                // Block-entity culling flag, stored apart from the entity culling flag above.
                config.blockEntityCullingEnabled = value;
                config.save();
                }, () -> AutoTuneConfig.get().blockEntityCullingEnabled))
            .addOption(builder.createIntegerOption(id("block_entity_culling_distance"))
                .setName(class_2561.method_43471("options.framepilot.block_entity_culling_distance"))
                .setTooltip(class_2561.method_43471("options.framepilot.block_entity_culling_distance.desc"))
                .setImpact(OptionImpact.MEDIUM)
                .setStorageHandler(storage)
                .setDefaultValue(config.blockEntityCullDistance)
                .setRange(8, 192, 8)
                .setValueFormatter(value -> class_2561.method_43470(value + " blocks"))
                .setBinding(value -> {
                // Block-entity range is shorter than the entity range: 8 to 192 blocks, step 8.
                config.blockEntityCullDistance = value;
                config.save();
                }, () -> AutoTuneConfig.get().blockEntityCullDistance))
            .addOption(builder.createBooleanOption(id("chunk_upload_throttle"))
                .setName(class_2561.method_43471("options.framepilot.chunk_upload_throttle"))
                .setTooltip(class_2561.method_43471("options.framepilot.chunk_upload_throttle.desc"))
                .setImpact(OptionImpact.MEDIUM)
                .setStorageHandler(storage)
                .setDefaultValue(config.chunkUploadThrottleEnabled)
                .setBinding(value -> {
                // Throttle flag; the per-frame cap below is stored whether or not throttling is
                // on.
                config.chunkUploadThrottleEnabled = value;
                config.save();
                }, () -> AutoTuneConfig.get().chunkUploadThrottleEnabled))
            .addOption(builder.createIntegerOption(id("chunk_upload_throttle_max"))
                .setName(class_2561.method_43471("options.framepilot.chunk_upload_throttle_max"))
                .setTooltip(class_2561.method_43471("options.framepilot.chunk_upload_throttle_max.desc"))
                .setImpact(OptionImpact.MEDIUM)
                .setStorageHandler(storage)
                .setDefaultValue(config.maxChunkUploadsPerFrame)
                .setRange(1, 16, 1)
                .setValueFormatter(value -> class_2561.method_43470(String.valueOf(value)))
                .setBinding(value -> {
                // Upload cap from 1 to 16 per frame, shown as a bare number via String.valueOf.
                config.maxChunkUploadsPerFrame = value;
                config.save();
                }, () -> AutoTuneConfig.get().maxChunkUploadsPerFrame))
                .addOption(builder.createBooleanOption(id("hud_enabled"))
                        .setName(class_2561.method_43471("options.framepilot.hud_enabled"))
                        .setTooltip(class_2561.method_43471("options.framepilot.hud_enabled.desc"))
                        .setImpact(OptionImpact.LOW)
                        .setStorageHandler(storage)
                        .setDefaultValue(config.hudEnabled)
                        .setBinding(value -> {
                            // HUD flag is the last runtime option and, like the others in this
                            // group, has no apply hook.
                            config.hudEnabled = value;
                            config.save();
                        }, () -> AutoTuneConfig.get().hudEnabled));

        // The reset button holds no value and no binding; its screen consumer receives the current
        // screen so the confirmation can return to it.
        OptionGroupBuilder maintenanceGroup = builder.createOptionGroup()
                .setName(class_2561.method_43471("options.framepilot.group.maintenance"))
                .addOption(builder.createExternalButtonOption(id("reset_defaults"))
                .setName(class_2561.method_43471("options.framepilot.reset_defaults"))
                .setTooltip(class_2561.method_43471("options.framepilot.reset_defaults.desc"))
                        .setScreenConsumer(FramePilotSodiumConfig::openResetConfirm));

        // Groups appear on the page in the order they are added: general, adaptive, runtime,
        // maintenance.
        OptionPageBuilder page = builder.createOptionPage()
                .setName(class_2561.method_43471("options.framepilot.page.general"))
                .addOptionGroup(generalGroup)
                .addOptionGroup(adaptiveGroup)
                .addOptionGroup(runtimeGroup)
                .addOptionGroup(maintenanceGroup);

        // The page only becomes visible once added to the mod options created at the start of this
        // method.
        mod.addPage(page);
    }

    /**
     * Every option key and the icon go through here, so all pass the fixed "framepilot" string as
     * the first argument to class_2960.method_60655.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655("framepilot", path);
    }

    /**
     * Looks the mod up by its "framepilot" id in FabricLoader and returns its friendly version
     * string, or "unknown" when no container with that id is loaded.
     */
    private static String getVersion() {
        return FabricLoader.getInstance().getModContainer("framepilot")
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
    }

    /**
     * Called by the apply hooks on enabled, apply_once and mode; it takes the captured config
     * rather than calling AutoTuneConfig.get() again.
     */
    private static void applyNow(AutoTuneConfig config) {
        // Disabled tuning means nothing is queued, so switching enabled off never triggers a
        // retune.
        if (!config.enabled) {
            return;
        }
        // The client is read before queuing so both nested lambdas use the same instance.
        class_310 client = class_310.method_1551();
        // GPU lookup and detection run inside the task queued through RenderSystem.queueFencedTask
        // rather than directly in the apply hook.
        RenderSystem.queueFencedTask(() -> {
            // Reuses the GPU info GpuAutoTuner already holds; detection only runs when none has
            // been stored yet.
            GpuInfo info = GpuAutoTuner.getLastGpuInfo();
            // On the first apply with nothing stored, detect once and store it so later applies
            // skip detection.
            if (info == null) {
                info = GpuInfo.detect();
                GpuAutoTuner.rememberGpu(info);
            }
            // The lambda below needs an effectively final variable, and info may have been
            // reassigned above.
            final GpuInfo finalInfo = info;
            // The actual retune is handed to the client's executor with the GPU info and the
            // captured config, so it runs after the fenced task has finished.
            client.execute(() -> GpuAutoTuner.applyNow(client, finalInfo, config));
        });
    }

    /**
     * The screen argument is the screen showing when the button was pressed; it serves as the
     * return target and as the parent passed to VideoSettingsScreen.createScreen.
     */
    private static void openResetConfirm(class_437 screen) {
        // Fetched once; the callback below uses this same instance to switch screens.
        class_310 client = class_310.method_1551();
        // The callback receives a boolean; true means the reset was confirmed, false means it was
        // declined.
        class_410 confirm = new class_410(result -> {
            // The reset runs before the new screen is built, so its option getters, which read
            // AutoTuneConfig.get(), show the default values.
            if (result) {
                AutoTuneConfig.resetToDefaults();
            }
            // After a reset a fresh video settings screen is created so the defaults appear; on
            // cancel the old screen is restored unchanged, with nothing reset.
            if (result) {
                client.method_1507(VideoSettingsScreen.createScreen(screen));
            } else {
                client.method_1507(screen);
            }
        }, class_2561.method_43471("options.framepilot.reset_defaults.title"),
            class_2561.method_43471("options.framepilot.reset_defaults.desc"));
        // The confirmation is shown in place of the current screen; nothing is reset until its
        // callback runs with true.
        client.method_1507(confirm);
    }
}
