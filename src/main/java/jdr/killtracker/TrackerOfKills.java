/*
 * Common entry point with an empty initializer; it holds only the mod id constant.
 */
package jdr.killtracker;

import net.fabricmc.api.ModInitializer;

public class TrackerOfKills implements ModInitializer {
	public static final String MOD_ID = "trackerofkills";

	@Override
	public void onInitialize() {

	}
}
