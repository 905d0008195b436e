// Stand-in for the host game's authlib, written from this project's calls.
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GameProfile && Objects.equals(((GameProfile) o).id, id) && Objects.equals(((GameProfile) o).name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
