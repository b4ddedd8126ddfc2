/*
 * Registers AdmobLuaFunction in Lua's _G table once the Corona runtime has loaded, so scripts can
 * call Admob as a plain global function; the other lifecycle callbacks do nothing.
 */
package com.cydenia.duddu;

import android.app.Application;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Makes AdmobLuaFunction callable from Lua as a global once the runtime has loaded.
 */
public class CoronaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
            @Override
            public void onLoaded(CoronaRuntime runtime) {
                LuaState luaState = runtime.getLuaState();
                luaState.register("_G", new NamedJavaFunction[] {new AdmobLuaFunction()});
                // register leaves the target table on the Lua stack, so popping one value keeps
                // the stack balanced for the runtime.
                luaState.pop(1);
            }

            @Override
            public void onStarted(CoronaRuntime runtime) {
            }

            @Override
            public void onSuspended(CoronaRuntime runtime) {
            }

            @Override
            public void onResumed(CoronaRuntime runtime) {
            }

            @Override
            public void onExiting(CoronaRuntime runtime) {
            }
        });
    }
}
