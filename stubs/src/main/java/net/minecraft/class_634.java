// Stand-in for Minecraft's client network handler: it notes a request for stats.
package net.minecraft;

import net.fabricmc.fabric.api.networking.v1.PacketSender;

public class class_634 implements PacketSender {
	boolean statsRequested;

	public void method_52787(class_2799 packet) {
		statsRequested = true;
	}
}
