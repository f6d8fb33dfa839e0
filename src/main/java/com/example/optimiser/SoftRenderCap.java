package com.example.optimiser;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Global soft cap on the number of rendered chunks; a non-positive value means no cap.
 */
@Environment(EnvType.CLIENT)
public final class SoftRenderCap {
    private static volatile int capChunks = -1;

    private SoftRenderCap() {
    }

    /**
     * A cap of zero or below counts as unset.
     */
    public static int getCapOrDefault(int fallback) {
        return capChunks > 0 ? capChunks : fallback;
    }

    /**
     * Returns the cap limited to {@code fallback}, or {@code fallback} when no cap is set.
     *
     * @param fallback Upper bound, used as-is when no explicit cap is set.
     * @return Chunk budget to apply.
     */
    public static int getEffectiveCap(int fallback) {
        // Never exceeds fallback: a cap of 12 with fallback 8 gives 8, and no cap gives 8.
        int cap = getCapOrDefault(fallback);
        return Math.min(cap, fallback);
    }

    public static void setCap(int value) {
        SoftRenderCap.capChunks = value;
    }

    public static void reset() {
        capChunks = -1;
    }
}
