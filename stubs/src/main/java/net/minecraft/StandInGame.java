// Stand-in for the game: it loads mods through their fabric.mod.json and takes typed commands.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;

public class StandInGame {
	private static final String USAGE = "usage: join K | kill N | tick N | key L|Esc | click X Y [B] | drag X Y [B] | release X Y [B] | render | leave | quit";
	private final class_310 client = new class_310();
	private final class_3445<class_1299<?>> zombieKills = class_3468.field_15403.method_14956(class_1299.field_6051);
	private final boolean realTime;
	private int serverKills;
	private double mouseX;
	private double mouseY;

	private StandInGame(boolean realTime) {
		this.realTime = realTime;
	}

	public static void main(String[] args) throws Exception {
		StandInGame game = launch(Path.of(args.length > 0 ? args[0] : "run"), true);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
			game.run(line).forEach(System.out::println);
		}
	}

	public static StandInGame launch(Path gameDir, boolean realTime) throws Exception {
		FabricLoader.getInstance().gameDir = gameDir;
		HudRenderCallback.EVENT.handlers.clear();
		ClientTickEvents.END_CLIENT_TICK.handlers.clear();
		ClientPlayConnectionEvents.JOIN.handlers.clear();
		ClientPlayConnectionEvents.DISCONNECT.handlers.clear();
		KeyBindingHelper.KEY_BINDINGS.clear();
		StandInGame game = new StandInGame(realTime);
		class_310.instance = game.client;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		List<JsonObject> mods = new ArrayList<>();
		for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream())) {
				mods.add(JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints"));
			}
		}
		for (Object entrypoint : entrypoints(mods, "main", loader)) {
			((ModInitializer) entrypoint).onInitialize();
		}
		for (Object entrypoint : entrypoints(mods, "client", loader)) {
			((ClientModInitializer) entrypoint).onInitializeClient();
		}
		return game;
	}

	private static List<Object> entrypoints(List<JsonObject> mods, String kind, ClassLoader loader) throws Exception {
		List<Object> created = new ArrayList<>();
		for (JsonObject entrypoints : mods) {
			if (entrypoints != null && entrypoints.has(kind)) {
				for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
					created.add(loader.loadClass(name.getAsString()).getDeclaredConstructor().newInstance());
				}
			}
		}
		return created;
	}

	public List<String> run(String... lines) throws InterruptedException {
		List<String> out = new ArrayList<>();
		for (String line : lines) {
			String[] words = line.trim().split("\\s+");
			try {
				switch (words[0]) {
					case "join" -> {
						serverKills = Integer.parseInt(words[1]);
						client.field_1724 = new class_746();
						client.handler = new class_634();
						// Passes the handler itself as the packet sender, whereas Fabric API
						// passes a separate sender object.
						ClientPlayConnectionEvents.JOIN.handlers.forEach(h -> h.onPlayReady(client.handler, client.handler, client));
					}
					case "kill" -> serverKills += Integer.parseInt(words[1]);
					case "tick" -> {
						for (int i = Integer.parseInt(words[1]); i > 0; i--) {
							tick();
						}
					}
					case "key" -> key(words[1].equalsIgnoreCase("Esc") ? 256 : Character.toUpperCase(words[1].charAt(0)));
					case "click", "drag", "release" -> mouse(words);
					case "render" -> out.addAll(render());
					case "leave" -> {
						ClientPlayConnectionEvents.DISCONNECT.handlers.forEach(h -> h.onPlayDisconnect(client.handler, client));
						client.field_1724 = null;
						client.handler = null;
					}
					default -> out.add(USAGE);
				}
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				out.add(USAGE);
			}
		}
		return out;
	}

	private void tick() throws InterruptedException {
		if (client.handler != null && client.handler.statsRequested) {
			client.handler.statsRequested = false;
			client.field_1724.method_3143().values.put(zombieKills, serverKills);
		}
		ClientTickEvents.END_CLIENT_TICK.handlers.forEach(h -> h.onEndTick(client));
		if (realTime) {
			Thread.sleep(50);
		}
	}

	private void key(int code) {
		if (client.field_1755 != null) {
			client.field_1755.method_25404(code, 0, 0);
			return;
		}
		for (class_304 keyBinding : KeyBindingHelper.KEY_BINDINGS) {
			if (keyBinding.code == code) {
				keyBinding.presses++;
			}
		}
	}

	private void mouse(String[] words) {
		double x = Double.parseDouble(words[1]);
		double y = Double.parseDouble(words[2]);
		int button = words.length > 3 ? Integer.parseInt(words[3]) : 0;
		class_437 screen = client.field_1755;
		if (screen != null) {
			switch (words[0]) {
				case "click" -> screen.method_25402(x, y, button);
				// Sends a drag to the screen whether or not a button is down, unlike Minecraft,
				// which passes drags only while a button is held.
				case "drag" -> screen.method_25403(x, y, button, x - mouseX, y - mouseY);
				default -> screen.method_25406(x, y, button);
			}
		}
		mouseX = x;
		mouseY = y;
	}

	private List<String> render() {
		class_332 context = new class_332();
		// Runs the HUD handlers even when no world is joined, unlike Minecraft, which draws its
		// HUD only in a world; any open screen is drawn after.
		HudRenderCallback.EVENT.handlers.forEach(h -> h.onHudRender(context, new class_9779()));
		if (client.field_1755 != null) {
			client.field_1755.method_25394(context, (int) mouseX, (int) mouseY, 0);
		}
		return context.drawn;
	}
}
