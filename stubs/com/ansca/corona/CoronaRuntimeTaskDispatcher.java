// Stand-in for the game engine's CoronaRuntimeTaskDispatcher: sends tasks to the runtime that owns
// the given Lua state. The runtime's thread here is the main looper.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;

    public CoronaRuntimeTaskDispatcher(LuaState luaState) {
        runtime = CoronaRuntime.of(luaState);
    }

    /** Runs the task later, never inside this call. */
    public void send(final CoronaRuntimeTask task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                task.executeUsing(runtime);
            }
        });
    }
}
