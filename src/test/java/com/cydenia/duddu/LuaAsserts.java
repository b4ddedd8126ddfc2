package com.cydenia.duddu;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

/** Checks on what a Lua script printed. */
final class LuaAsserts {
    private LuaAsserts() {
    }

    /** The lines stand in the output in this order, each a whole line. */
    static void assertInOrder(String out, String... lines) {
        int at = 0;
        for (String line : lines) {
            at = ("\n" + out).indexOf("\n" + line + "\n", at);
            assertTrue("missing in order: " + line + "\n" + out, at >= 0);
            at += line.length();
        }
    }

    /** How often the line stands in the output as a whole line. */
    static int count(String out, String line) {
        return (int) Arrays.stream(out.split("\n")).filter(line::equals).count();
    }
}
