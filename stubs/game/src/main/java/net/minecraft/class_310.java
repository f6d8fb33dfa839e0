// Stand-in for Minecraft's client (class_310, MinecraftClient), with the part of Fabric Loader that
// starts it: loads options.txt, runs the mods' main then client entrypoints, fires CLIENT_STARTED, joins
// a small world and runs the game loop (ticks, frames, HUD, screens), printing what a player would see.
// Besides what the mod calls, it holds what tests and a person's tries use: start, joinWorld, runFrames,
// runFor, widget, press, drawn, chat, stop.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.loader.api.FabricLoader;

import org.joml.Matrix4f;

public final class class_310 {
	private static final long TICK_NANOS = 50_000_000L;
	private static class_310 instance;

	public final class_315 field_1690;
	public final class_757 field_1773 = new class_757();
	public final class_327 field_1772 = new class_327();
	public class_746 field_1724;
	public class_638 field_1687;
	public class_437 currentScreen;
	public final class_846 chunkBuilder = new class_846();
	public final List<class_846.class_851> sections = new ArrayList<>();
	public final List<String> chat = new ArrayList<>();
	/** The text drawn in the last frame: HUD elements, then the open screen. */
	public List<String> drawn = List.of();
	public int sectionsDrawn;
	public int entitiesDrawn;
	public int blockEntitiesDrawn;

	private final class_1041 window = new class_1041();
	private final class_761 worldRenderer = new class_761(this);
	private final class_898 entityRenderDispatcher = new class_898();
	private final class_824 blockEntityRenderDispatcher = new class_824();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private long nextTickNanos = System.nanoTime();
	private long secondStartNanos = System.nanoTime();
	private int framesThisSecond;
	private int fps;
	private String hudText = "";

	private class_310(Path gameDir) {
		field_1690 = new class_315(gameDir);
	}

	public static class_310 method_1551() {
		return instance;
	}

	/** Starts the game with the mods on the classpath, in a game directory holding options.txt and config/. */
	public static class_310 start(Path gameDir) {
		if (instance != null) instance.stop();
		Event.clearAll();
		FabricLoader loader = FabricLoader.getInstance();
		loader.setGameDir(gameDir);
		instance = new class_310(gameDir);
		loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
		loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		ClientLifecycleEvents.CLIENT_STARTED.handlers().forEach(handler -> handler.onClientStarted(instance));
		instance.joinWorld(8.5, 72, 8.5);
		return instance;
	}

	/**
	 * Joins a world with the player at x, y, z: entities and block entities 8 to 72 blocks away (one of the
	 * entities another player, 40 blocks away), and the sections within the render distance, each with an
	 * upload queued.
	 */
	public void joinWorld(double x, double y, double z) {
		field_1687 = new class_638();
		field_1724 = new class_746(this, x, y, z);
		field_1687.entities.add(new class_1657(x, y, z + 40));
		for (int distance = 8; distance <= 72; distance += 16) {
			field_1687.entities.add(new class_1297(x + distance, y, z));
			field_1687.blockEntities.add(new class_2586(new class_2338((int) Math.floor(x) - distance, (int) Math.floor(y), (int) Math.floor(z))));
		}
		sections.clear();
		int radius = field_1690.method_42503().method_41753();
		int cx = (int) Math.floor(x) >> 4;
		int cy = (int) Math.floor(y) >> 4;
		int cz = (int) Math.floor(z) >> 4;
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				for (int dy = -1; dy <= 1 && dx * dx + dz * dz <= radius * radius; dy++) {
					class_846.class_851 section = new class_846.class_851(new class_2338((cx + dx) * 16, (cy + dy) * 16, (cz + dz) * 16));
					sections.add(section);
					chunkBuilder.scheduleUpload(section);
				}
			}
		}
	}

	public int method_47599() {
		return fps;
	}

	public class_1041 method_22683() {
		return window;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	/**
	 * Unlike Minecraft, the screen being replaced gets no removed call, and null leaves no screen
	 * open even without a world, where the game opens the title screen.
	 */
	public void method_1507(class_437 screen) {
		currentScreen = screen;
		if (screen != null) {
			screen.method_25423(this, window.method_4486(), window.method_4502());
			System.out.println("[SCREEN] " + screen.field_22785.getString());
		}
	}

	void addChat(String line) {
		chat.add(line);
		System.out.println("[CHAT] " + line);
	}

	/** The widget on the open screen made with this label. */
	public class_339 widget(String label) {
		return currentScreen.widgets().stream().filter(widget -> widget.getLabel().equals(label)).findFirst()
			.orElseThrow(() -> new IllegalArgumentException("No widget \"" + label + "\" on " + currentScreen.field_22785.getString()));
	}

	public void press(String label) {
		widget(label).onPress();
	}

	public void runFrames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	public void runFor(long millis) {
		long end = System.nanoTime() + millis * 1_000_000L;
		while (System.nanoTime() < end) {
			frame();
		}
	}

	/** One pass of the loop: the client ticks that are due, queued tasks, a frame, then fenced tasks. */
	public void frame() {
		long frameStart = System.nanoTime();
		for (int i = 0; i < 10 && frameStart >= nextTickNanos; i++) {
			nextTickNanos += TICK_NANOS;
			ClientTickEvents.END_CLIENT_TICK.handlers().forEach(handler -> handler.onEndTick(this));
		}
		nextTickNanos = Math.max(nextTickNanos, frameStart - TICK_NANOS);
		Runnable task;
		while ((task = tasks.poll()) != null) {
			task.run();
		}
		render();
		window.swapBuffers();
		RenderSystem.executePendingTasks();
		framesThisSecond++;
		if (frameStart - secondStartNanos >= 1_000_000_000L) {
			fps = framesThisSecond;
			framesThisSecond = 0;
			secondStartNanos = frameStart;
			if (field_1687 != null) {
				System.out.printf("[status] %d fps | sections %d/%d | entities %d/%d | block entities %d/%d | uploads waiting %d%n",
					fps, sectionsDrawn, sections.size(), entitiesDrawn, field_1687.entities.size(),
					blockEntitiesDrawn, field_1687.blockEntities.size(), chunkBuilder.uploadsWaiting());
			}
		}
		int maxFps = field_1690.method_42524().method_41753();
		if (maxFps < 260) {
			LockSupport.parkNanos(frameStart + 1_000_000_000L / maxFps - System.nanoTime());
		}
	}

	private void render() {
		class_332 context = new class_332();
		if (field_1687 != null) {
			class_4184 camera = field_1773.method_19418();
			camera.update(field_1724);
			class_243 pos = camera.method_71156();
			worldRenderer.setupTerrain(sections, pos);
			sectionsDrawn = worldRenderer.method_72157(new Matrix4f(), pos.field_1352, pos.field_1351, pos.field_1350).size();
			class_4604 frustum = new class_4604();
			entitiesDrawn = (int) field_1687.entities.stream()
				.filter(entity -> entityRenderDispatcher.method_3950(entity, frustum, pos.field_1352, pos.field_1351, pos.field_1350)).count();
			blockEntitiesDrawn = (int) field_1687.blockEntities.stream()
				.filter(blockEntity -> blockEntityRenderDispatcher.method_74348(blockEntity, 1.0F, null) != null).count();
			chunkBuilder.method_22761();
			class_9779 tickCounter = new class_9779();
			HudElementRegistry.ELEMENTS.handlers().forEach(element -> element.render(context, tickCounter));
			String hud = String.join(" | ", context.texts);
			if (!hud.equals(hudText) && !hud.isEmpty()) System.out.println("[HUD] " + hud);
			hudText = hud;
		}
		if (currentScreen != null) currentScreen.method_25394(context, 0, 0, 0.0F);
		drawn = context.texts;
	}

	/** Quits: writes the options and closes the window. */
	public void stop() {
		field_1690.method_1640();
		window.close();
	}
}
