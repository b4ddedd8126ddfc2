package com.cydenia.duddu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the app under Robolectric as Android would: the Application and the launcher activity
 * from the manifest, with a Lua script as the game's main script. Then it does Android's part:
 * runs the main looper and hands results of activities started for a result back to the app.
 * What is printed goes to standard output and is also kept for output().
 */
public final class App {
    public final CoronaActivity activity;
    private final ActivityController<? extends Activity> controller;
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private App(String scriptPath) throws ClassNotFoundException {
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                printed.write(b);
            }
        }, true));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.putExtra("script", scriptPath);
        controller = Robolectric.buildActivity(activityClass(launch), launch).setup();
        activity = (CoronaActivity) controller.get();
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** Starts the app with the Lua script at the path; nothing posted has run yet. */
    public static App start(String scriptPath) throws ClassNotFoundException {
        return new App(scriptPath);
    }

    /** Starts the app with the given Lua source, after a log(event) function that prints an event's fields in key order. */
    public static App startLua(String source) throws IOException, ClassNotFoundException {
        File script = File.createTempFile("main", ".lua");
        script.deleteOnExit();
        Files.write(script.toPath(), (LOG + source).getBytes(StandardCharsets.UTF_8));
        return start(script.getPath());
    }

    private static final String LOG = String.join("\n",
            "function log(e)",
            "  local keys = {}",
            "  for k in pairs(e) do if k ~= 'name' then keys[#keys + 1] = k end end",
            "  table.sort(keys)",
            "  local line = e.name",
            "  for _, k in ipairs(keys) do line = line .. ' ' .. k .. '=' .. tostring(e[k]) end",
            "  print(line)",
            "end",
            "");

    /** Runs what is posted to the main looper until nothing is left. */
    public App idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** Runs the looper and starts each activity that the app started for a result, until nothing is pending. */
    public App settle() throws ClassNotFoundException {
        idle();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            ShadowActivity ad = shadowOf(Robolectric.buildActivity(activityClass(started.intent), started.intent).setup().get());
            shadowOf(activity).callOnActivityResult(started.requestCode, ad.getResultCode(), ad.getResultIntent());
            idle();
        }
        return this;
    }

    /** Runs a Lua chunk in the app's runtime as a runtime task, then runs the looper. */
    public App lua(final String code) throws ClassNotFoundException {
        activity.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();
                L.load(new ByteArrayInputStream(code.getBytes(StandardCharsets.UTF_8)), "=test", "t");
                L.call(0, 0);
            }
        });
        idle();
        return this;
    }

    /**
     * Runs a Lua chunk on a thread of its own, as the engine runs Lua on its runtime thread and not
     * on the UI thread, then runs the looper.
     */
    public App luaOffUiThread(final String code) throws InterruptedException {
        final LuaState[] L = new LuaState[1];
        activity.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                L[0] = runtime.getLuaState();
            }
        });
        idle();
        Thread runtimeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                L[0].load(new ByteArrayInputStream(code.getBytes(StandardCharsets.UTF_8)), "=test", "t");
                L[0].call(0, 0);
            }
        });
        runtimeThread.start();
        runtimeThread.join();
        idle();
        return this;
    }

    /** Pauses and destroys the app's activity, so lifecycle listeners run, and settles. */
    public void finish() throws ClassNotFoundException {
        controller.pause().stop().destroy();
        settle();
        System.setOut(stdout);
    }

    public String output() {
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }
}
