// Stand-in for JNLua's JavaFunction: a Java function callable from Lua.
package com.naef.jnlua;

public interface JavaFunction {
    /** Reads its arguments from the state's stack, pushes its results and returns their count. */
    int invoke(LuaState luaState);
}
