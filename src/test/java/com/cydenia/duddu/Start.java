package com.cydenia.duddu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not part of the default test run: runs the Lua script named by -Dscript
 * (examples/main.lua by default) as the game's main script until nothing is pending.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        App.start(System.getProperty("script", "examples/main.lua")).settle().finish();
    }
}
