// Stand-in for Mixin's @At: "HEAD" or "TAIL".
package org.spongepowered.asm.mixin.injection;

public @interface At {
	String value();
}
