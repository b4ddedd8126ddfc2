// Stand-in for the game engine's CoronaLua helpers: registry references and runtime events.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public final class CoronaLua {
    public static final int REFNIL = -1;

    private CoronaLua() {
    }

    public static void deleteRef(LuaState L, int ref) {
        L.unref(LuaState.REGISTRYINDEX, ref);
    }

    /** Pushes a new event table whose name field is the given name. */
    public static void newEvent(LuaState L, String name) {
        L.newTable();
        L.pushString(name);
        L.setField(-2, "name");
    }

    /** Pops the event table on top of the stack and hands it to Runtime:dispatchEvent. */
    public static void dispatchRuntimeEvent(LuaState L, int nresults) {
        L.getGlobal("Runtime");
        L.getField(-1, "dispatchEvent");
        L.insert(-3);
        L.insert(-2);
        L.call(2, nresults);
    }
}
