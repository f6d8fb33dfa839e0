// Stand-in for Mixin's @Mixin, read by the stand-in's agent (org.spongepowered.tools.agent.MixinAgent).
package org.spongepowered.asm.mixin;

public @interface Mixin {
	Class<?>[] value();
}
