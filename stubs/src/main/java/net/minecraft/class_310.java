// Stand-in for Minecraft's client.
package net.minecraft;

public class class_310 {
	static class_310 instance;
	public class_746 field_1724;
	public final class_327 field_1772 = new class_327();
	public class_437 field_1755;
	class_634 handler;

	public static class_310 method_1551() {
		return instance;
	}

	public void method_1507(class_437 screen) {
		// Only stores it; Minecraft also removes the old screen and initialises the new one.
		field_1755 = screen;
	}

	public class_634 method_1562() {
		return handler;
	}
}
