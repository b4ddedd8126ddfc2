// Stand-in for the game engine's CoronaEnvironment: the current activity and the runtime listeners.
package com.ansca.corona;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoronaEnvironment {
    private static CoronaActivity activity;
    private static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<>();

    private CoronaEnvironment() {
    }

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }

    static void setCoronaActivity(CoronaActivity current) {
        activity = current;
    }

    static List<CoronaRuntimeListener> listeners() {
        return listeners;
    }
}
