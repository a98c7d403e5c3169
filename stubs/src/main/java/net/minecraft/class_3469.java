// Stand-in for Minecraft's stat handler: a value per stat.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3469 {
	final Map<class_3445<?>, Integer> values = new HashMap<>();

	public int method_15025(class_3445<?> stat) {
		return values.getOrDefault(stat, 0);
	}
}
