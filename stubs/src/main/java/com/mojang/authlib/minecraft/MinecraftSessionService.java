// Stand-in for the host game's authlib, written from this project's calls.
package com.mojang.authlib.minecraft;

// Fills game profiles from the session server.
public interface MinecraftSessionService {
}
