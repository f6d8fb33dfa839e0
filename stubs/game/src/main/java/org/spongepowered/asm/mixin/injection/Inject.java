// Stand-in for Mixin's @Inject, read by the stand-in's agent (org.spongepowered.tools.agent.MixinAgent).
package org.spongepowered.asm.mixin.injection;

public @interface Inject {
	String[] method();

	At at();

	boolean cancellable() default false;
}
