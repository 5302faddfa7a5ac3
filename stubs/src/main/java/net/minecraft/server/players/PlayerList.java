// Stand-in for Minecraft 1.21.1's PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** Host: a player joined. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    /** Host: a player left. */
    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}
