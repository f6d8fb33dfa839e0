// Stand-in for Minecraft's ClientWorld (class_638): the entities and block entities around the player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_638 {
	public final List<class_1297> entities = new ArrayList<>();
	public final List<class_2586> blockEntities = new ArrayList<>();
}
