package com.belneza.recipeapp.Connection;

import retrofit.RestAdapter;

/**
 * Builds the Retrofit client for API. The server's address is the system property recipe.server
 * (default http://localhost:8080), read on each call; the client is rebuilt when it changes.
 */
public class Rest_Client {

    private static String endpoint;
    private static API api;

    public static synchronized API get() {
        String server = System.getProperty("recipe.server", "http://localhost:8080");
        if (api == null || !server.equals(endpoint)) {
            api = new RestAdapter.Builder().setEndpoint(server).build().create(API.class);
            endpoint = server;
        }
        return api;
    }
}
