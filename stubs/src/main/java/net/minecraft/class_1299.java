// Stand-in for Minecraft's entity type; field_6051 is the zombie.
package net.minecraft;

public class class_1299<T> {
	public static final class_1299<Object> field_6051 = new class_1299<>();
}
