/*
 * A settings screen that lays out a two-column grid of toggles and buttons, all bound to one
 * AutoTuneConfig loaded in the constructor. Each toggle callback writes its own config field and
 * saves straight away, so there is no separate confirm step. The cached gpuInfo comes from
 * refreshGpuInfo. It prefers the GpuInfo that GpuAutoTuner last remembered, and otherwise detects
 * a new one and remembers it. That value feeds both the GPU line drawn in method_25394 and the
 * Apply Now action. Reset Defaults swaps in a new instance of this screen, whose constructor loads
 * the config again.
 */
package com.example.optimiser;

import com.example.FramePilotMod;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5676;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
public final class FramePilotScreen extends class_437 {
    /**
     * Layout constants in pixels: two 150-wide columns with a 10 gap give a 310-wide grid, and
     * rows advance 24, which leaves 4 pixels between 20-high buttons.
     */
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int COLUMN_GAP = 10;
    private static final int ROW_GAP = 24;

    private final class_437 parent;
    private final AutoTuneConfig config;
    /**
     * Mutable and possibly null until refreshGpuInfo runs; method_25394 shows "Unknown" while it
     * is null.
     */
    private GpuInfo gpuInfo;

    public FramePilotScreen(class_437 parent) {
        super(class_2561.method_43470("FramePilot Settings"));
        this.parent = parent;
        // Loaded once per screen instance; every widget callback below mutates and saves this same
        // object.
        this.config = AutoTuneConfig.load();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Runs before the widgets are built, so the GPU line and Apply Now can use the cached info
        // without detecting again.
        refreshGpuInfo();

        // Centers the grid: with field_22789 = 320, centerX = 160, totalWidth = 310, leftX = 5 and
        // rightX = 165.
        int centerX = this.field_22789 / 2;
        int totalWidth = BUTTON_WIDTH * 2 + COLUMN_GAP;
        int leftX = centerX - totalWidth / 2;
        int rightX = leftX + BUTTON_WIDTH + COLUMN_GAP;
        // The first row starts at a quarter of field_22790 but never above 60, leaving room for
        // the title at 16 and the GPU line at 36; for example, field_22790 = 240 gives 60 and 480
        // gives 120.
        int y = Math.max(60, this.field_22790 / 4);

        // The initial state is taken from config.enabled; each change is saved at once, and later
        // toggles follow the same pattern.
        class_5676<Boolean> enabledToggle = class_5676.method_32614(config.enabled)
            .method_32617(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Enabled"),
                (button, value) -> {
                    config.enabled = value;
                    config.save();
                });
        enabledToggle.method_47400(class_7919.method_47407(class_2561.method_43470("Master switch for FramePilot auto-tuning.")));
        method_37063(enabledToggle);

        class_5676<Boolean> applyOnceToggle = class_5676.method_32614(config.applyOnce)
            .method_32617(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Apply Once"),
                (button, value) -> {
                    config.applyOnce = value;
                    config.save();
                });
        applyOnceToggle.method_47400(class_7919.method_47407(class_2561.method_43470("Apply tuning once per GPU+mode on startup.")));
        method_37063(applyOnceToggle);

        y += ROW_GAP;

        // Cycles through all TuneMode constants, labelled by modeLabel, starting from config.mode;
        // choosing a value saves the config but does not apply it until a tuning run happens.
        class_5676<TuneMode> modeButton = class_5676.method_75345(
                this::modeLabel,
                () -> config.mode)
            .method_32624(TuneMode.values())
            .method_32617(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Mode"),
                (button, value) -> {
                    config.mode = value;
                    config.save();
                });
        modeButton.method_47400(class_7919.method_47407(class_2561.method_43470("Performance, Balanced, or Quality tuning profile.")));
        method_37063(modeButton);

        // Calls this screen's applyNow, which forces application even when applyOnce would
        // otherwise skip it.
        class_4185 applyNow = class_4185.method_46430(class_2561.method_43470("Apply Now"), button -> applyNow())
            .method_46434(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT)
            .method_46431();
        applyNow.method_47400(class_7919.method_47407(class_2561.method_43470("Force apply tuning immediately.")));
        method_37063(applyNow);

        y += ROW_GAP;

        class_5676<Boolean> adaptiveToggle = class_5676.method_32614(config.adaptiveEnabled)
            .method_32617(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Adaptive Governor"),
                (button, value) -> {
                    config.adaptiveEnabled = value;
                    config.save();
                });
        adaptiveToggle.method_47400(class_7919.method_47407(class_2561.method_43470("Dynamically adjusts settings to hit target FPS.")));
        method_37063(adaptiveToggle);

        class_5676<Boolean> cullingToggle = class_5676.method_32614(config.entityCullingEnabled)
            .method_32617(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Entity Culling"),
                (button, value) -> {
                    config.entityCullingEnabled = value;
                    config.save();
                });
        cullingToggle.method_47400(class_7919.method_47407(class_2561.method_43470("Skip rendering far entities to save FPS.")));
        method_37063(cullingToggle);

        y += ROW_GAP;

        class_5676<Boolean> blockEntityToggle = class_5676.method_32614(config.blockEntityCullingEnabled)
            .method_32617(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Block Entity Culling"),
                (button, value) -> {
                    config.blockEntityCullingEnabled = value;
                    config.save();
                });
        blockEntityToggle.method_47400(class_7919.method_47407(class_2561.method_43470("Skip rendering distant block entities.")));
        method_37063(blockEntityToggle);

        class_5676<Boolean> chunkThrottleToggle = class_5676.method_32614(config.chunkUploadThrottleEnabled)
            .method_32617(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Chunk Upload Throttle"),
                (button, value) -> {
                    config.chunkUploadThrottleEnabled = value;
                    config.save();
                });
        chunkThrottleToggle.method_47400(class_7919.method_47407(class_2561.method_43470("Limit chunk uploads per frame to reduce stutter.")));
        method_37063(chunkThrottleToggle);

        y += ROW_GAP;

        class_5676<Boolean> hudToggle = class_5676.method_32614(config.hudEnabled)
            .method_32617(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("FPS Overlay"),
                (button, value) -> {
                    config.hudEnabled = value;
                    config.save();
                });
        hudToggle.method_47400(class_7919.method_47407(class_2561.method_43470("Show a small notice when settings change.")));
        method_37063(hudToggle);

        class_4185 resetDefaults = class_4185.method_46430(class_2561.method_43470("Reset Defaults"), button -> resetDefaults())
            .method_46434(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT)
            .method_46431();
        resetDefaults.method_47400(class_7919.method_47407(class_2561.method_43470("Restore FramePilot settings to defaults.")));
        method_37063(resetDefaults);

        // The Done button spans the full grid width and sits 28 above the bottom edge, for example
        // at y = 212 when field_22790 = 240.
        int doneY = this.field_22790 - 28;
        method_37063(class_4185.method_46430(class_5244.field_24334, button -> method_25419())
            .method_46434(centerX - totalWidth / 2, doneY, totalWidth, BUTTON_HEIGHT)
            .method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Drawing order matters: background first, then the title and the grey GPU line, then
        // super draws the widgets on top.
        this.method_52752(context);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 16, 0xFFFFFF);

        // Shows vendor and renderer only; the version is left out of the label, although it is
        // part of GpuInfo.key.
        String gpuText = "GPU: " + (gpuInfo == null ? "Unknown" : gpuInfo.vendor() + " " + gpuInfo.renderer());
        context.method_25300(this.field_22793, gpuText, this.field_22789 / 2, 36, 0xA0A0A0);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        // Returns to the screen given at construction rather than leaving it to super.
        this.field_22787.method_1507(parent);
    }

    /**
     * Retries detection once before giving up, then logs a warning and returns without touching
     * any options.
     */
    private void applyNow() {
        if (gpuInfo == null) {
            refreshGpuInfo();
        }
        if (gpuInfo == null) {
            FramePilotMod.LOGGER.warn("GPU info unavailable; skipping apply.");
            return;
        }
        // Goes through GpuAutoTuner's forced path, so the applyOnce setting and the stored
        // lastGpuKey are bypassed.
        GpuAutoTuner.applyNow(this.field_22787, gpuInfo, config);
    }

    private void refreshGpuInfo() {
        gpuInfo = GpuAutoTuner.getLastGpuInfo();
        if (gpuInfo == null) {
            // detect always returns a record, with "Unknown" for any blank GL string, and
            // rememberGpu caches it so later screens and the tuner reuse it instead of querying GL
            // again.
            gpuInfo = GpuInfo.detect();
            GpuAutoTuner.rememberGpu(gpuInfo);
        }
    }

    private class_2561 modeLabel(TuneMode mode) {
        // An exhaustive switch over the three TuneMode constants with no default, so adding a
        // constant fails compilation here until a label is added.
        return class_2561.method_43470(switch (mode) {
            case PERFORMANCE -> "Performance";
            case BALANCED -> "Balanced";
            case QUALITY -> "Quality";
        });
    }

    private void resetDefaults() {
        // The reset happens before the new screen is built so that the constructor's load sees the
        // reset state; the null check only skips the rebuild.
        AutoTuneConfig.resetToDefaults();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(new FramePilotScreen(parent));
        }
    }
}
