// Stand-in for Minecraft's ClientPlayerEntity (class_746): the player; messages go to the chat.
package net.minecraft;

public final class class_746 extends class_1657 {
	private final class_310 client;

	class_746(class_310 client, double x, double y, double z) {
		super(x, y, z);
		this.client = client;
	}

	public void method_7353(class_2561 message, boolean overlay) {
		// Overlay messages also go to the chat; the game shows them above the hotbar.
		client.addChat(message.getString());
	}
}
