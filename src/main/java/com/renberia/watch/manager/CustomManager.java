package com.renberia.watch.manager;

import com.renberia.watch.wight.SinglePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the scene video players that have started playing, so a screen can release them all at
 * once when it closes.
 */
public class CustomManager {

    private static final Set<SinglePlayer> PLAYERS =
            Collections.newSetFromMap(new WeakHashMap<SinglePlayer, Boolean>());

    public static synchronized void add(SinglePlayer player) {
        PLAYERS.add(player);
    }

    /**
     * Stops and releases every kept player.
     */
    public static synchronized void clearAllVideo() {
        for (SinglePlayer player : new ArrayList<>(PLAYERS)) {
            player.release();
        }
        PLAYERS.clear();
    }
}
