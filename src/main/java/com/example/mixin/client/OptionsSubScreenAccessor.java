/*
 * Exposes the private field_51824 list of class_4667 so the video settings mixin can append option
 * rows to it.
 */
package com.example.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_353;
import net.minecraft.class_4667;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_4667.class)
public interface OptionsSubScreenAccessor {
	@Accessor("field_51824")
	class_353 optimiser$getList();
}
