/*
 * Starts the app with a script and checks three things: the script sees Admob as a function, the
 * fyber plugin module loads as a table, and an event sent from Java through BL_Events reaches a
 * Lua runtime listener.
 */
package com.cydenia.duddu;

import static org.junit.Assert.assertTrue;

import com.cydenia.utils.BL_Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void scriptSeesAdmobPluginsAndRuntimeEvents() throws Exception {
        App app = App.startLua(String.join("\n",
                "print('Admob', type(Admob))",
                "print('fyber', type(require 'plugin.cydenia.lib_ads.fyber'))",
                "Runtime:addEventListener('TestEvent', log)"));
        Map<String, String> data = new HashMap<>();
        data.put("status", "loaded");
        data.put("info", "x");
        // Sent before settle, so it is only dispatched once the looper runs. Its fields print
        // sorted by key, so info comes before status.
        BL_Events.sendRuntimeEvent("TestEvent", data);
        app.settle();
        String out = app.output();
        assertTrue(out, out.contains("Admob\tfunction"));
        assertTrue(out, out.contains("fyber\ttable"));
        assertTrue(out, out.contains("TestEvent info=x status=loaded"));
        app.finish();
    }
}
