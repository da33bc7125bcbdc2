// Stand-in for the Cocos engine's script event bridge: one listener per event name, and the script side's send.
package com.cocos.lib;

import java.util.HashMap;
import java.util.Map;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper mInstance = new JsbBridgeWrapper();
    private final Map<String, OnScriptEventListener> mListeners = new HashMap<>();

    public static JsbBridgeWrapper getInstance() {
        return mInstance;
    }

    /** A later listener for the same event replaces the earlier one, as a new game activity does. */
    public void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        mListeners.put(eventName, listener);
    }

    /** What the script side does to send an event to native. */
    public void dispatchEventToNative(String eventName, String arg) {
        OnScriptEventListener listener = mListeners.get(eventName);
        if (listener != null) {
            listener.onScriptEvent(arg);
        }
    }
}
