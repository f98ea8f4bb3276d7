// Stand-in for authlib's GameProfile: not Mojang's code. A player's account, known here by its name.
package com.mojang.authlib;

public class GameProfile {
    private final String name;

    public GameProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
