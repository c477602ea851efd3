package com.bellatix.safaschoolapp;

import android.content.Context;

import java.io.IOException;

import ralnoza.CommonUtilities;
import ralnoza.InternetService;

/**
 * Registers the device's push token with the school portal server.
 */
public final class ServerUtilities {

    /**
     * Sends the user's push token to the server before login. Throws when the request fails, so
     * the login stops with "GCM registration failed".
     */
    public static void register(Context context, String user, String pwd, String token) throws IOException {
        String result = new InternetService(context).sendDataUsingPost("register.php",
                new String[]{"user", "pwd", "token"}, new String[]{user, pwd, token});
        if (result.equals(InternetService.CONN_ERR) || result.equals(InternetService.NO_NETWORK))
            throw new IOException(result);
        CommonUtilities.displayMessage(context, "Registered with the server");
    }
}
