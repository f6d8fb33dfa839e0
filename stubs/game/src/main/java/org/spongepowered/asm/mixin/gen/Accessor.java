// Stand-in for Mixin's @Accessor, read by the stand-in's agent (org.spongepowered.tools.agent.MixinAgent).
package org.spongepowered.asm.mixin.gen;

public @interface Accessor {
	String value();
}
