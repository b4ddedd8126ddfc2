package com.cydenia.utils;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;

import java.util.Map;

/**
 * Sends the plug-ins' results to Lua as runtime events, so Runtime:addEventListener(name, f)
 * listeners get them.
 */
public class BL_Events {

    /**
     * Dispatches, on the runtime's thread, an event whose table holds name and one string field per
     * map entry. With no current activity nothing is sent.
     */
    public static void sendRuntimeEvent(final String name, final Map<String, String> data) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return;
        }
        activity.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();
                CoronaLua.newEvent(L, name);
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    L.pushString(entry.getValue());
                    L.setField(-2, entry.getKey());
                }
                CoronaLua.dispatchRuntimeEvent(L, 0);
            }
        });
    }
}
