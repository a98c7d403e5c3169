// Stand-in for Minecraft's input types; field_1668 is a key code.
package net.minecraft;

public class class_3675 {
	public enum class_307 {
		field_1668
	}
}
