// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, firebase-iid).
// Only the members the app calls: getInstance() and getToken(). The token is made on the device
// (a random id, kept for the life of the process) instead of being issued by Firebase.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized String getToken() {
        if (token == null)
            token = UUID.randomUUID().toString();
        return token;
    }
}
