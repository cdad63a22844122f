package com.rendaza.milangames.Model;

/**
 * A game (here a digit) with the amount typed for it, as text.
 */
public class GameModel {
    int id;
    String gameName;
    String gameAmount;

    /**
     * The id is stored but has no getter. The amount stays as typed text, so turning it into a
     * number is up to the reader.
     */
    public GameModel(int id, String gameName, String gameAmount) {
        this.id = id;
        this.gameName = gameName;
        this.gameAmount = gameAmount;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameAmount() {
        return gameAmount;
    }
}
