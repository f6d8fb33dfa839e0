/*
 * GPU capability tiers that GpuAutoTuner maps to profile values.
 */
package com.example.optimiser;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum GpuTier {
    LOW,
    MID,
    HIGH
}
