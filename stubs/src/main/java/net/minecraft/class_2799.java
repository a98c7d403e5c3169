// Stand-in for Minecraft's client status packet; field_12775 asks for the player's stats.
package net.minecraft;

public class class_2799 {
	public class_2799(class_2800 mode) {
	}

	public enum class_2800 {
		field_12775
	}
}
