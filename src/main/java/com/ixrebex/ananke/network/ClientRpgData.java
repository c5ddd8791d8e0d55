/*
 * Keeps the client's latest PlayerRpgSnapshot in a volatile static, so readers on any thread see
 * each replacement; it starts as DEFAULT.
 */
package com.ixrebex.ananke.network;

import com.ixrebex.ananke.player.PlayerRpgSnapshot;

public final class ClientRpgData {
    private static volatile PlayerRpgSnapshot snapshot = PlayerRpgSnapshot.DEFAULT;

    private ClientRpgData() {}

    public static PlayerRpgSnapshot snapshot() {
        return snapshot;
    }

    static void update(PlayerRpgSnapshot updatedSnapshot) {
        snapshot = updatedSnapshot;
    }
}
