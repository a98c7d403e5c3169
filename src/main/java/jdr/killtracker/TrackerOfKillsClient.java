/*
 * Client-side tracker that counts kills of one entity type and draws a small HUD panel with the
 * running total, the session count and the kills in the last minute and hour. On joining a world,
 * the session first waits for a stat snapshot. It sends a stats request every tick until the count
 * looks loaded. After that, it requests stats every 20 ticks and turns any rise over the session
 * baseline into timestamped events in a deque. The render path counts those events by age. A
 * toggle key opens an overlay screen where the panel can be dragged, and the position is saved to
 * a JSON config file.
 */
package jdr.killtracker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_2561;
import net.minecraft.class_2799;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3445;
import net.minecraft.class_3468;
import net.minecraft.class_3469;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_9779;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class TrackerOfKillsClient implements ClientModInitializer {
	private static final Logger LOGGER = LoggerFactory.getLogger("KillTrackerClient");
	/**
	 * The single stat built from this in initializeCachedObjects drives every count on screen.
	 */
	private static final class_1299<?> TRACKED_MOB = class_1299.field_6051;

	// Configuration
	private static final int STATS_WIDTH = 120;
	/**
	 * Together with STATS_WIDTH, this sets the drawn panel size, the drag hit box, and how close
	 * to the right and bottom edges the panel may be dragged.
	 */
	private static final int STATS_HEIGHT = 30;
	private static final int REQUEST_INTERVAL_TICKS = 20; // Request stats once per second
	/**
	 * Compared with the Manhattan distance from the last saved spot: moving 6 right and 5 down
	 * gives 11 and saves, while a total of exactly 10 does not.
	 */
	private static final int SAVE_DISTANCE_THRESHOLD = 10;

	/**
	 * Gson reads and writes these public fields by name; the live position is kept in
	 * statsX/statsY and copied in only when saving.
	 */
	@Environment(EnvType.CLIENT)
	private static class Config {
		public double statsX = 10.0;
		public double statsY = 10.0;
	}

	@Environment(EnvType.CLIENT)
	private static class KillEvent {
		/**
		 * Milliseconds from System.currentTimeMillis, compared against the same clock when
		 * counting and pruning.
		 */
		final long timestamp;
		KillEvent(long timestamp) {
			this.timestamp = timestamp;
		}
	}

	@Environment(EnvType.CLIENT)
	private enum SessionState {
		DISCONNECTED,
		AWAITING_FIRST_SNAPSHOT,
		ACTIVE
	}

	private Config config = new Config();
	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
	private final Path configFile = FabricLoader.getInstance().getConfigDir().resolve("trackerofkills.json");

	/**
	 * Newest events sit at the front because of addFirst, and checkForNewKills prunes entries
	 * older than one hour.
	 */
	private final Deque<KillEvent> sessionKills = new ArrayDeque<>();

	private class_304 toggleOverlayKey;
	private class_304 resetPositionKey;

	private double statsX = 10.0;
	private double statsY = 10.0;

	private SessionState sessionState = SessionState.DISCONNECTED;
	private int ticksWaitingForSnapshot = 0;
	private int ticksSinceLastRequest = 0;
	/**
	 * The total count taken when the session turned ACTIVE; the session gain is measured against
	 * this, and it moves up when a jump is ignored.
	 */
	private int sessionStartKills = 0;
	private long sessionStartTime = 0;

	// Cached objects
	private class_3445<class_1299<?>> cachedKillStat;
	private class_2561 initializingText;

	// Kill detection tracking
	private long lastKillCheckTime = 0;
	/**
	 * Running session gain already turned into events; the next check only adds the difference
	 * above this value.
	 */
	private int totalSessionKills = 0;

	@Override
	public void onInitializeClient() {
		// The config is loaded first so the saved position is in place before any render or tick
		// callback can read statsX/statsY.
		loadConfig();
		initializeCachedObjects();
		registerKeybinding();
		registerEventHandlers();
	}

	private void initializeCachedObjects() {
		cachedKillStat = class_3468.field_15403.method_14956(TRACKED_MOB);
		initializingText = class_2561.method_43470("Initializing kill rates...");
	}

	private void registerKeybinding() {
		toggleOverlayKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.trackerofkills.toggle_overlay",
				class_3675.class_307.field_1668,
				67, // default key: C
				"category.trackerofkills.general"
		));
		resetPositionKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.trackerofkills.reset_position",
				class_3675.class_307.field_1668,
				74, // default key: J
				"category.trackerofkills.general"
		));
	}

	private void registerEventHandlers() {
		HudRenderCallback.EVENT.register(this::onHudRender);
		ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
		ClientPlayConnectionEvents.JOIN.register(this::onGameJoined);
		ClientPlayConnectionEvents.DISCONNECT.register(this::onGameDisconnected);
	}

	private void loadConfig() {
		if (!Files.exists(configFile)) {
			return;
		}

		try {
			// Uses the platform default charset, the same one saveConfig writes with, so the two
			// stay in step.
			String json = new String(Files.readAllBytes(configFile));
			// An empty file yields null and falls back to defaults; read and parse errors also
			// keep the defaults.
			config = gson.fromJson(json, Config.class);
			if (config != null) {
				statsX = config.statsX;
				statsY = config.statsY;
			} else {
				config = new Config();
			}
		} catch (IOException | JsonParseException e) {
			LOGGER.warn("Failed to load config, using defaults: {}", e.getMessage());
		}
	}

	private void saveConfig() {
		config.statsX = statsX;
		config.statsY = statsY;

		try {
			Files.createDirectories(configFile.getParent());
			String json = gson.toJson(config);
			Files.write(configFile, json.getBytes());
		} catch (IOException e) {
			LOGGER.error("Failed to save config: {}", e.getMessage());
		}
	}

	private void resetHudPosition() {
		statsX = 10.0;
		statsY = 10.0;
		saveConfig(); // Persist the reset position
	}

	// Rendering methods
	private void renderStatsDisplay(class_332 drawContext, boolean isOverlay, boolean isDragging) {
		// Nothing is drawn before a player exists, because the counts are read from the player's
		// stat handler.
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null) return;

		class_327 textRenderer = client.field_1772;
		int x = (int) statsX;
		int y = (int) statsY;

		// The overlay box starts 5 pixels above and left of the text origin, so the text keeps a
		// margin inside the border, which turns yellow while dragging.
		if (isOverlay) {
			// Background for overlay
			drawContext.method_25294(x - 5, y - 5, x + STATS_WIDTH, y + STATS_HEIGHT, 0x80000000);
			// Border for overlay
			drawContext.method_49601(x - 5, y - 5, STATS_WIDTH + 5, STATS_HEIGHT + 5, isDragging ? 0xFFFFFF00 : 0xFF888888);
		}

		if (sessionState == SessionState.AWAITING_FIRST_SNAPSHOT) {
			drawContext.method_27535(textRenderer, initializingText, x, y, 0xFFFF55);
		} else if (sessionState == SessionState.ACTIVE) {
			class_3469 statHandler = client.field_1724.method_3143();
			// This is the locally held value, which changes only as replies to the stats requests
			// arrive.
			int totalKillCount = statHandler.method_15025(cachedKillStat);
			int kpm = calculateKillsInPeriod(60000); // last 1 minute
			int kph = calculateKillsInPeriod(3600000); // last 1 hour

			drawContext.method_27535(textRenderer, class_2561.method_43470(String.format("Kills: %d (%d)", totalKillCount, totalSessionKills)), x, y, 0xFFFFFFFF);
			drawContext.method_27535(textRenderer, class_2561.method_43470(String.format("Recent KPM: %d", kpm)), x, y + 10, 0xFF55FFFF);
			drawContext.method_27535(textRenderer, class_2561.method_43470(String.format("Recent KPH: %d", kph)), x, y + 20, 0xFF55FFFF);
		}
	}

	/**
	 * Counts events no older than periodMs by scanning the whole deque. For example, with now =
	 * 100000 and periodMs = 60000, only events stamped 40000 or later are counted.
	 */
	private int calculateKillsInPeriod(long periodMs) {
		long now = System.currentTimeMillis();
		long periodStart = now - periodMs;
		int count = 0;
		for (KillEvent kill : sessionKills) {
			if (kill.timestamp >= periodStart) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Screen opened by the toggle key, where the panel is drawn with a background and can be
	 * dragged with the left button; it writes the outer statsX/statsY directly.
	 */
	@Environment(EnvType.CLIENT)
	private class StatsOverlayScreen extends class_437 {
		private boolean isDragging = false;
		private double dragOffsetX = 0.0;
		private double dragOffsetY = 0.0;
		/**
		 * Captured when the screen is built, so the save threshold is measured from the position
		 * at open time until the first save.
		 */
		private double lastSavedX = statsX;
		private double lastSavedY = statsY;

		protected StatsOverlayScreen() {
			super(class_2561.method_43470("Stats Overlay"));
		}

		@Override
		public boolean method_25421() {
			return false;
		}

		@Override
		public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
			// Near-transparent background
			context.method_25294(0, 0, this.field_22789, this.field_22790, 0x01000000);

			// Render stats in overlay mode
			renderStatsDisplay(context, true, isDragging);
		}

		@Override
		public boolean method_25402(double mouseX, double mouseY, int button) {
			// The hit box starts at the text origin, so the 5-pixel border drawn above and to the
			// left does not begin a drag.
			if (button == 0 && // Left click
					mouseX >= statsX && mouseX <= statsX + STATS_WIDTH &&
					mouseY >= statsY && mouseY <= statsY + STATS_HEIGHT) {

				isDragging = true;
				// The grab offset keeps the same point of the panel under the cursor instead of
				// snapping the corner to it.
				dragOffsetX = mouseX - statsX;
				dragOffsetY = mouseY - statsY;
				return true;
			}
			return false;
		}

		@Override
		public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
			if (isDragging && button == 0) {
				// Clamped so the panel stays on screen: at a width of 800, x can go up to 680. On
				// a screen narrower than 120, the outer max forces 0.
				statsX = Math.max(0, Math.min(mouseX - dragOffsetX, this.field_22789 - STATS_WIDTH));
				statsY = Math.max(0, Math.min(mouseY - dragOffsetY, this.field_22790 - STATS_HEIGHT));

				// Only save if moved significantly
				double distance = Math.abs(statsX - lastSavedX) + Math.abs(statsY - lastSavedY);
				if (distance > SAVE_DISTANCE_THRESHOLD) {
					saveConfig();
					lastSavedX = statsX;
					lastSavedY = statsY;
				}
				return true;
			}
			return false;
		}

		@Override
		public boolean method_25406(double mouseX, double mouseY, int button) {
			if (button == 0 && isDragging) {
				// Saving on release stores the end position even when the last moves stayed under
				// the threshold.
				saveConfig(); // Save final position
				isDragging = false;
				return true;
			}
			return false;
		}

		@Override
		public boolean method_25404(int keyCode, int scanCode, int modifiers) {
			// The overlay consumes key presses, so the toggle key is checked here to clear the
			// open screen, and the reset key is handled here as well.
			if (toggleOverlayKey.method_1417(keyCode, scanCode)) {
				class_310.method_1551().method_1507(null);
				return true;
			}
			if (resetPositionKey.method_1417(keyCode, scanCode)) {
				resetHudPosition();
				return true;
			}
			return super.method_25404(keyCode, scanCode, modifiers);
		}
	}

	/**
	 * Each join resets all session counters and waits for a fresh snapshot, so counts from an
	 * earlier world never carry over.
	 */
	private void onGameJoined(class_634 handler, PacketSender sender, class_310 client) {
		sessionKills.clear();
		sessionState = SessionState.AWAITING_FIRST_SNAPSHOT;
		ticksWaitingForSnapshot = 0;
		sessionStartKills = 0;
		sessionStartTime = System.currentTimeMillis();
		lastKillCheckTime = 0;
		totalSessionKills = 0;
	}

	private void onGameDisconnected(class_634 handler, class_310 client) {
		sessionState = SessionState.DISCONNECTED;
		sessionKills.clear();
		sessionStartKills = 0;
		sessionStartTime = 0;
	}

	private void onClientTick(class_310 client) {
		// Handle keybindings
		if (toggleOverlayKey.method_1436() && client.field_1755 == null) {
			client.method_1507(new StatsOverlayScreen());
		}

		if (resetPositionKey.method_1436()) {
			resetHudPosition();
		}

		// Early return if not in game
		if (client.field_1724 == null || client.method_1562() == null) {
			if (sessionState != SessionState.DISCONNECTED) {
				sessionState = SessionState.DISCONNECTED;
				sessionKills.clear();
				sessionStartKills = 0;
				sessionStartTime = 0;
			}
			return;
		}

		handleSessionState(client);
	}

	private void handleSessionState(class_310 client) {
		if (sessionState == SessionState.AWAITING_FIRST_SNAPSHOT) {
			ticksWaitingForSnapshot++;

			// Request stats
			client.method_1562().method_52787(
					new class_2799(class_2799.class_2800.field_12775)
			);

			// Check if we can transition to active state
			int currentTotalKills = client.field_1724.method_3143().method_15025(cachedKillStat);
			// The session goes ACTIVE at tick 6 if the count is already above zero, otherwise at
			// tick 61, so a player with no kills still gets a baseline.
			if ((currentTotalKills > 0 && ticksWaitingForSnapshot > 5) || ticksWaitingForSnapshot > 60) {
				sessionStartKills = currentTotalKills;
				sessionState = SessionState.ACTIVE;
				// Clearing here drops anything recorded while waiting, so rates start from the
				// baseline.
				sessionKills.clear();
			}
		} else if (sessionState == SessionState.ACTIVE) {
			// Throttle stat requests
			ticksSinceLastRequest++;
			// Checks run every 20 ticks, and the counter restarts after each check.
			if (ticksSinceLastRequest >= REQUEST_INTERVAL_TICKS) {
				checkForNewKills(client);
				ticksSinceLastRequest = 0;
			}
		}
	}

	/**
	 * The count is read right after sending the request, so it reflects replies that have already
	 * arrived; this request's reply is seen by the next check.
	 */
	private void checkForNewKills(class_310 client) {
		// Request fresh stats
		client.method_1562().method_52787(
				new class_2799(class_2799.class_2800.field_12775)
		);

		long currentTime = System.currentTimeMillis();
		int currentTotalKills = client.field_1724.method_3143().method_15025(cachedKillStat);
		int expectedSessionKills = currentTotalKills - sessionStartKills;

		// Large jumps within the first 5 seconds of a session are ignored
		long sessionDurationMs = currentTime - sessionStartTime;
		boolean isNewSession = sessionDurationMs < 5000; // First 5 seconds

		if (expectedSessionKills > totalSessionKills) {
			int newKills = expectedSessionKills - totalSessionKills;

			// Only add kill events if this isn't a new session OR if the increase is reasonable
			if (!isNewSession || (newKills <= 50)) {
				totalSessionKills += newKills;

				// Spread the new kills over the time since the last check
				long timeSinceLastCheck = lastKillCheckTime > 0 ? Math.min(currentTime - lastKillCheckTime, 5000) : 1000;

				for (int i = 0; i < newKills; i++) {
					// For example, 4 new kills over 1000 ms are stamped now, now-250, now-500 and
					// now-750, so the per-minute count does not see them all at one instant.
					long killTime = currentTime - (timeSinceLastCheck * i / newKills);
					sessionKills.addFirst(new KillEvent(killTime));
				}
			} else {
				// Moves the baseline past the ignored jump so a later check does not count it.
				sessionStartKills += newKills;
			}
		}

		// Updated even when no kills were found, so the next spread covers only the latest
		// interval.
		lastKillCheckTime = currentTime;

		// Remove old kills (older than 1 hour)
		long oneHourAgo = currentTime - 3600000;
		sessionKills.removeIf(kill -> kill.timestamp < oneHourAgo);
	}

	private void onHudRender(class_332 drawContext, class_9779 tickCounter) {
		class_310 client = class_310.method_1551();

		// Only render when in game and no screen is open
		if (client.field_1724 == null || client.field_1755 != null) {
			return;
		}

		renderStatsDisplay(drawContext, false, false);
	}
}
