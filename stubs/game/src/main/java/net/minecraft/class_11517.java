// Stand-in for a section's GPU buffers (class_11517): released buffers are closed by the upload step.
package net.minecraft;

public final class class_11517 implements AutoCloseable {
	private boolean closed;

	@Override
	public void close() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}
}
