// Stand-in for Mixin's @Unique, read by the stand-in's agent (org.spongepowered.tools.agent.MixinAgent).
package org.spongepowered.asm.mixin;

public @interface Unique {
}
