// Stand-in for Minecraft's stats; field_15403 holds one kill stat per entity type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3468<T> {
	public static final class_3468<class_1299<?>> field_15403 = new class_3468<>();
	private final Map<T, class_3445<T>> stats = new HashMap<>();

	public class_3445<T> method_14956(T key) {
		return stats.computeIfAbsent(key, k -> new class_3445<>());
	}
}
