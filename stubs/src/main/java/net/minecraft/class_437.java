// Stand-in for Minecraft's screen, 427 x 240 scaled pixels.
package net.minecraft;

public class class_437 {
	public int field_22789 = 427;
	public int field_22790 = 240;

	protected class_437(class_2561 title) {
	}

	public boolean method_25421() {
		return true;
	}

	/**
	 * Draws nothing, while Minecraft's screen draws its widgets.
	 */
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
	}

	public boolean method_25402(double mouseX, double mouseY, int button) {
		return false;
	}

	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		return false;
	}

	public boolean method_25406(double mouseX, double mouseY, int button) {
		return false;
	}

	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Escape (256) closes the screen.
		if (keyCode == 256) {
			class_310.method_1551().method_1507(null);
			return true;
		}
		return false;
	}
}
