// Stand-in for Mixin's CallbackInfoReturnable: setReturnValue(v) returns v from the target at once.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
	private R returnValue;

	public CallbackInfoReturnable(String name, boolean cancellable) {
		super(name, cancellable);
	}

	public void setReturnValue(R returnValue) {
		this.returnValue = returnValue;
		cancel();
	}

	public R getReturnValue() {
		return returnValue;
	}
}
