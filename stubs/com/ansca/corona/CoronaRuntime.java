// Stand-in for the game engine's runtime: one Lua state (LuaJ behind the JNLua stand-in), the
// engine's require for Java plug-ins and its global Runtime object.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

public class CoronaRuntime {
    private static final Map<LuaState, CoronaRuntime> runtimes = new WeakHashMap<>();

    // require "a.b" finds the Java class a.b.LuaLoader ahead of Lua's own searchers.
    private static final String ENGINE = String.join("\n",
            "table.insert(package.searchers, 1, ...)",
            "local listeners = {}",
            "Runtime = {}",
            "function Runtime:addEventListener(name, listener)",
            "  listeners[name] = listeners[name] or {}",
            "  table.insert(listeners[name], listener)",
            "end",
            "function Runtime:dispatchEvent(event)",
            "  for _, listener in ipairs(listeners[event.name] or {}) do listener(event) end",
            "end");

    private static final JavaFunction PLUGIN_SEARCHER = new JavaFunction() {
        public int invoke(LuaState L) {
            String name = L.checkString(1);
            try {
                L.pushJavaFunction((JavaFunction) Class.forName(name + ".LuaLoader").getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                L.pushString("\n\tno class '" + name + ".LuaLoader'");
            }
            return 1;
        }
    };

    private final LuaState luaState = new LuaState();

    /**
     * The Runtime object set up here has only addEventListener and dispatchEvent; the engine's
     * Runtime also has removeEventListener.
     */
    CoronaRuntime() {
        runtimes.put(luaState, this);
        luaState.load(new ByteArrayInputStream(ENGINE.getBytes(StandardCharsets.UTF_8)), "=engine", "t");
        luaState.pushJavaFunction(PLUGIN_SEARCHER);
        luaState.call(1, 0);
    }

    static CoronaRuntime of(LuaState luaState) {
        return runtimes.get(luaState);
    }

    public LuaState getLuaState() {
        return luaState;
    }

    void run(String scriptPath) throws IOException {
        try (InputStream in = new FileInputStream(scriptPath)) {
            luaState.load(in, "@" + scriptPath, "t");
        }
        luaState.call(0, 0);
    }
}
