/*
 * Stand-in for Firebase Cloud Messaging, which this build does not include: push messaging is a
 * cloud service that is not rebuilt here. getToken() always fails, so the app runs its
 * "no push token" path (EventRouter logs the failure and keeps any stored token).
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** A task that fails: there is no push service to register with. */
    public Task<String> getToken() {
        return Tasks.forException(new IllegalStateException("Push messaging is not available in this build"));
    }
}
