// Stand-in for JNLua's LuaState: the members that this app calls, as a stack-based API over the
// LuaJ interpreter. One object per runtime; each Java function called from Lua gets a frame of
// its own whose arguments stand at 1..n.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LuaState {
    public static final int REGISTRYINDEX = -10000;

    private final Globals globals = JsePlatform.standardGlobals();
    private final LuaTable registry = new LuaTable();
    private int nextRef = 1;
    private ArrayList<LuaValue> stack = new ArrayList<>();

    private int absIndex(int index) {
        return index > 0 ? index : stack.size() + index + 1;
    }

    private boolean isNone(int index) {
        int i = absIndex(index);
        return index != REGISTRYINDEX && (i < 1 || i > stack.size());
    }

    private LuaValue value(int index) {
        if (index == REGISTRYINDEX) return registry;
        return isNone(index) ? LuaValue.NIL : stack.get(absIndex(index) - 1);
    }

    private void push(LuaValue value) {
        stack.add(value);
    }

    private LuaValue popValue() {
        return stack.remove(stack.size() - 1);
    }

    private LuaError argError(int index, String expected) {
        String got = isNone(index) ? "no value" : value(index).typename();
        return new LuaError("bad argument #" + index + " (" + expected + " expected, got " + got + ")");
    }

    public LuaType type(int index) {
        return isNone(index) ? null : LuaType.values()[value(index).type()];
    }

    public void checkType(int index, LuaType type) {
        if (type(index) != type) throw argError(index, type.name().toLowerCase());
    }

    public String checkString(int index) {
        if (!value(index).isstring()) throw argError(index, "string");
        return value(index).tojstring();
    }

    public String checkString(int index, String d) {
        return value(index).isnil() ? d : checkString(index);
    }

    public boolean checkBoolean(int index) {
        if (!value(index).isboolean()) throw argError(index, "boolean");
        return value(index).toboolean();
    }

    public boolean checkBoolean(int index, boolean d) {
        return value(index).isnil() ? d : checkBoolean(index);
    }

    public String toString(int index) {
        return value(index).isstring() ? value(index).tojstring() : null;
    }

    public int toInteger(int index) {
        return value(index).toint();
    }

    public void pushValue(int index) {
        push(value(index));
    }

    public void pushBoolean(boolean b) {
        push(LuaValue.valueOf(b));
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushString(String s) {
        push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
    }

    public void pushJavaFunction(JavaFunction function) {
        push(wrap(function));
    }

    public void newTable() {
        push(new LuaTable());
    }

    public void pop(int n) {
        for (int i = 0; i < n; i++) popValue();
    }

    /** Moves the top value to the given index, shifting the values above it up. */
    public void insert(int index) {
        int i = absIndex(index);
        stack.add(i - 1, popValue());
    }

    public void getGlobal(String name) {
        push(globals.get(name));
    }

    public void getField(int index, String key) {
        push(value(index).get(key));
    }

    public void setField(int index, String key) {
        LuaValue table = value(index);
        table.set(key, popValue());
    }

    public void rawGet(int index, int key) {
        push(value(index).rawget(key));
    }

    /** Pops the key and pushes the table's next key and value; false at the end of the table. */
    public boolean next(int index) {
        LuaValue table = value(index);
        Varargs entry = table.next(popValue());
        if (entry.arg1().isnil()) return false;
        push(entry.arg1());
        push(entry.arg(2));
        return true;
    }

    /** Pops the top value into the table at index under a new integer key, which it returns. */
    public int ref(int index) {
        LuaValue v = popValue();
        if (v.isnil()) return -1;
        int ref = nextRef++;
        value(index).rawset(ref, v);
        return ref;
    }

    public void unref(int index, int ref) {
        if (ref > 0) value(index).rawset(ref, LuaValue.NIL);
    }

    /** Pops a function and its nargs arguments, calls it and pushes nresults results (all if negative). */
    public void call(int nargs, int nresults) {
        int base = stack.size() - nargs - 1;
        List<LuaValue> call = stack.subList(base, stack.size());
        LuaValue function = call.get(0);
        LuaValue[] args = call.subList(1, call.size()).toArray(new LuaValue[0]);
        call.clear();
        Varargs results = function.invoke(args);
        int n = nresults < 0 ? results.narg() : nresults;
        for (int i = 1; i <= n; i++) push(results.arg(i));
    }

    /** Pushes the chunk read from the stream as a function. */
    public void load(InputStream in, String chunkname, String mode) {
        push(globals.load(in, chunkname, mode, globals));
    }

    /**
     * Makes a table of the functions under their names, sets it as the global (dotted names nest)
     * and as the loaded module name, and leaves it on the stack.
     */
    public void register(String name, NamedJavaFunction[] functions) {
        LuaValue loaded = globals.get("package").get("loaded");
        LuaValue table = loaded.get(name);
        if (!table.istable()) {
            table = globals;
            for (String part : name.split("\\.")) {
                if (!table.get(part).istable()) table.set(part, new LuaTable());
                table = table.get(part);
            }
            loaded.set(name, table);
        }
        for (NamedJavaFunction function : functions) table.set(function.getName(), wrap(function));
        push(table);
    }

    private LuaValue wrap(final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                ArrayList<LuaValue> caller = stack;
                stack = new ArrayList<>();
                for (int i = 1; i <= args.narg(); i++) stack.add(args.arg(i));
                try {
                    int n = function.invoke(LuaState.this);
                    return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[0]));
                } finally {
                    stack = caller;
                }
            }
        };
    }
}
