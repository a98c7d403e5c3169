/*
 * Drives the kill tracker through StandInGame with typed commands, then checks the exact draw
 * lines it records and the config file it writes. Each test launches a fresh game in a JUnit
 * temporary folder with real-time ticking off, so ticks never sleep. hud and saved build the
 * expected text lines and config JSON from numbers. A second launch in the same folder reloads the
 * mods and rereads the config, which is how keeping the position across launches is checked.
 */
package jdr.killtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.StandInGame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrackerOfKillsClientTest {
	/**
	 * Drawn while the tracker has no stats yet, such as three ticks after joining.
	 */
	private static final List<String> WAITING = List.of("text 10,10 #00FFFF55 Initializing kill rates...");

	@TempDir
	Path dir;

	private StandInGame launch() throws Exception {
		return StandInGame.launch(dir, false);
	}

	private Path config() {
		return dir.resolve("config/trackerofkills.json");
	}

	private static List<String> hud(int x, int y, int total, int session, int recent) {
		return List.of(String.format("text %d,%d #FFFFFFFF Kills: %d (%d)", x, y, total, session),
				String.format("text %d,%d #FF55FFFF Recent KPM: %d", x, y + 10, recent),
				String.format("text %d,%d #FF55FFFF Recent KPH: %d", x, y + 20, recent));
	}

	private static String saved(int x, int y) {
		// Compared as exact text, so the indentation and the ".0" on whole numbers matter.
		return "{\n  \"statsX\": " + x + ".0,\n  \"statsY\": " + y + ".0\n}";
	}

	@Test
	void countsKillsSinceJoining() throws Exception {
		StandInGame game = launch();
		assertEquals(WAITING, game.run("join 120", "tick 3", "render"));
		// Thirteen ticks in, 120 on the server plus 5 new kills gives a total of 125 and a session
		// of 5.
		assertEquals(hud(10, 10, 125, 5, 5), game.run("tick 10", "kill 5", "tick 40", "render"));
	}

	@Test
	void waitsSixtyTicksForAPlayerWithNoKillsAndSkipsAnEarlyJump() throws Exception {
		StandInGame game = launch();
		// With zero kills the tracker still waits at 60 ticks; the 61st tick brings the HUD.
		assertEquals(WAITING, game.run("join 0", "tick 60", "render"));
		assertEquals(hud(10, 10, 0, 0, 0), game.run("tick 1", "render"));
		// Sixty kills seen 40 ticks later raise the total but count toward neither the session nor
		// the rate.
		assertEquals(hud(10, 10, 60, 0, 0), game.run("kill 60", "tick 40", "render"));
		// Lets wall-clock time pass, since ticks here never sleep.
		Thread.sleep(5000);
		assertEquals(hud(10, 10, 60, 0, 0), game.run("tick 20", "render"));
	}

	@Test
	void keyCOpensAndClosesTheOverlay() throws Exception {
		StandInGame game = launch();
		// Opening needs a tick, because with no screen open a key only counts a press on its
		// binding.
		List<String> drawn = game.run("join 120", "tick 10", "key C", "tick 1", "render");
		assertEquals(List.of("fill 0,0 to 427,240 #01000000", "fill 5,5 to 130,40 #80000000",
				"border 5,5 125x35 #FF888888"), drawn.subList(0, 3));
		assertEquals(hud(10, 10, 120, 0, 0), drawn.subList(3, drawn.size()));
		// With the overlay open the key goes straight to the screen, so it closes at once.
		assertEquals(hud(10, 10, 120, 0, 0), game.run("key C", "render"));
	}

	@Test
	void dragsTheBoxWithinTheScreenAndKeepsItForTheNextLaunch() throws Exception {
		StandInGame game = launch();
		// A left click outside the box and a right-button drag on it must both leave the box at
		// 5,5.
		game.run("join 120", "tick 10", "key C", "tick 1", "click 200 200", "drag 300 300", "click 20 15 1",
				"drag 300 300 1", "release 300 300 1");
		assertEquals(List.of("fill 5,5 to 130,40 #80000000", "border 5,5 125x35 #FF888888"),
				game.run("render").subList(1, 3));
		// Nothing is saved before a left-button release.
		assertFalse(Files.exists(config()));
		// Dragging past the top-left stops the border at -5,-5, drawn yellow while held.
		assertEquals("border -5,-5 125x35 #FFFFFF00", game.run("click 20 15", "drag -50 -50", "render").get(2));
		game.run("drag 900 900", "release 900 900");
		// The box reaches 120 right of and 30 below its text position, so that position clamps to
		// 427 - 120 = 307 and 240 - 30 = 210.
		assertEquals(saved(307, 210), Files.readString(config()));
		assertEquals(hud(307, 210, 120, 0, 0), launch().run("join 120", "tick 10", "render"));
	}

	@Test
	void keyJResetsTheBoxInGameAndInTheOverlay() throws Exception {
		Files.createDirectories(config().getParent());
		Files.writeString(config(), saved(200, 100));
		StandInGame game = launch();
		assertEquals(hud(10, 10, 120, 0, 0), game.run("join 120", "tick 10", "key J", "tick 1", "render"));
		assertEquals(saved(10, 10), Files.readString(config()));
		game.run("key C", "tick 1", "click 20 15", "drag 200 100", "release 200 100");
		// The drag from 20,15 to 200,100 moves the reset position 10,10 by 180,85.
		assertEquals(saved(190, 95), Files.readString(config()));
		assertEquals(hud(10, 10, 120, 0, 0), game.run("key J", "key C", "render"));
		assertEquals(saved(10, 10), Files.readString(config()));
	}

	@Test
	void anEmptyOrMalformedConfigLeavesTheDefaultPosition() throws Exception {
		Files.createDirectories(config().getParent());
		// Both an empty file and cut-off JSON fall back to 10,10.
		for (String text : List.of("", "{\"statsX\": 50,")) {
			Files.writeString(config(), text);
			assertEquals(hud(10, 10, 120, 0, 0), launch().run("join 120", "tick 10", "render"));
		}
	}

	@Test
	void leavingEndsTheSession() throws Exception {
		StandInGame game = launch();
		game.run("join 120", "tick 10", "kill 5", "tick 40", "leave");
		assertEquals(List.of(), game.run("render"));
		// Rejoining starts over: waiting again, then the new total 130 with a session of zero.
		assertEquals(WAITING, game.run("join 130", "tick 3", "render"));
		assertEquals(hud(10, 10, 130, 0, 0), game.run("tick 10", "render"));
	}
}
