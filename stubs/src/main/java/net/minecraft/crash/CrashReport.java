// Stand-in for the host game, written from this project's calls.
package net.minecraft.crash;

// The report the game writes when it crashes.
public class CrashReport {
}
