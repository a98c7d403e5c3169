// Stand-in for Minecraft's draw context: it records what it is asked to draw.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
	final List<String> drawn = new ArrayList<>();

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		// Records the corners as given, while Minecraft's fill reorders them smaller first.
		drawn.add(String.format("fill %d,%d to %d,%d #%08X", x1, y1, x2, y2, color));
	}

	public void method_49601(int x, int y, int width, int height, int color) {
		drawn.add(String.format("border %d,%d %dx%d #%08X", x, y, width, height, color));
	}

	public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
		drawn.add(String.format("text %d,%d #%08X %s", x, y, color, text.string));
	}
}
