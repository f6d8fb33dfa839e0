/*
 * Adds a FramePilot button to class_429 after its method_25426 finishes, opening a
 * FramePilotScreen with this screen as parent, but only when Sodium is not loaded.
 */
package com.example.mixin.client;

import com.example.optimiser.FramePilotScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_429.class)
public abstract class OptionsScreenMixin extends class_437 {
    /**
     * Required to extend class_437; the mixin class is merged into its target rather than built
     * itself.
     */
    protected OptionsScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void framepilot$addOptionsButton(CallbackInfo ci) {
        // No button here when Sodium is installed.
        if (FabricLoader.getInstance().isModLoaded("sodium")) return;

        // Centres the 200-wide button, e.g. a field_22789 of 400 gives x 100; y is field_22790
        // minus 52.
        int x = this.field_22789 / 2 - 100;
        int y = this.field_22790 - 52;

        this.method_37063(
            class_4185.method_46430(
                class_2561.method_43470("FramePilot"),
						button -> this.field_22787.method_1507(new FramePilotScreen(this)))
                .method_46434(x, y, 200, 20)
                .method_46431()
        );
    }
}
