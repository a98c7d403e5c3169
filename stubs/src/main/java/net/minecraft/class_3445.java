// Stand-in for Minecraft's stat.
package net.minecraft;

public class class_3445<T> {
}
