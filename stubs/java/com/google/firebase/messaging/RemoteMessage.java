// Stand-in for Firebase Cloud Messaging: one push message as handed to FirebaseMessagingService.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String from;
    private final String collapseKey;
    private final Map<String, String> data;

    /**
     * Stub-only constructor, not part of the real class.
     */
    public RemoteMessage(String from, String collapseKey, Map<String, String> data) {
        this.from = from;
        this.collapseKey = collapseKey;
        this.data = data == null ? new HashMap<String, String>() : new HashMap<>(data);
    }

    public String getFrom() {
        return from;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
