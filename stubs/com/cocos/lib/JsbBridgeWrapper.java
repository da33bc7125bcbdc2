// Stand-in for the Cocos engine's script event bridge: listeners by event name, and the script side's send.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper mInstance = new JsbBridgeWrapper();
    private final Map<String, List<OnScriptEventListener>> mListeners = new HashMap<>();

    public static JsbBridgeWrapper getInstance() {
        return mInstance;
    }

    /** Adds a listener beside any earlier ones for the same event. */
    public void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        mListeners.computeIfAbsent(eventName, name -> new ArrayList<>()).add(listener);
    }

    public void removeAllListenersForEvent(String eventName) {
        mListeners.remove(eventName);
    }

    /** What the script side does to send an event to native: every listener for the event gets it. */
    public void dispatchEventToNative(String eventName, String arg) {
        for (OnScriptEventListener listener : mListeners.getOrDefault(eventName, List.of())) {
            listener.onScriptEvent(arg);
        }
    }
}
