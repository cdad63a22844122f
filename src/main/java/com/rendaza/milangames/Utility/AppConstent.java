package com.rendaza.milangames.Utility;

/**
 * Settings: the app key every request carries, the game server's address and the payment
 * gateway's address. Both addresses point at the stand-ins on this machine.
 */
public class AppConstent {
    public static String APPKeyCode = "app-key-1";
    /**
     * Retrofit rejects a baseUrl without a trailing '/'. These fields are read only when getClient
     * builds a client, so a later change affects only new clients.
     */
    public static String baseUrl = "http://localhost:8089/";
    public static String paymentGatewayUrl = "http://localhost:8090/api/";
}
