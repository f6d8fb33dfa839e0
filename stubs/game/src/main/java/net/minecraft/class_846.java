// Stand-in for Minecraft's ChunkBuilder (class_846), the section render dispatcher.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class class_846 {
	private final Queue<Runnable> field_4443 = new ConcurrentLinkedQueue<>();
	private final Queue<class_11517> field_61029 = new ConcurrentLinkedQueue<>();

	/** Runs every pending upload, then closes the released buffers; once per frame. */
	public void method_22761() {
		Runnable upload;
		while ((upload = field_4443.poll()) != null) {
			upload.run();
		}
		class_11517 released;
		while ((released = field_61029.poll()) != null) {
			released.close();
		}
	}

	/** Queues the upload of a rebuilt section: its new buffer goes in and the old one is released. */
	public void scheduleUpload(class_851 section) {
		field_4443.add(() -> {
			if (section.buffer != null) field_61029.add(section.buffer);
			section.buffer = new class_11517();
		});
	}

	public int uploadsWaiting() {
		return field_4443.size();
	}

	public static final class class_851 {
		private final class_2338 origin;
		public class_11517 buffer;

		public class_851(class_2338 origin) {
			this.origin = origin;
		}

		public class_2338 method_3670() {
			return origin;
		}
	}
}
