// Stand-in for the game engine's activity, the app's launcher activity. Its content is one
// FrameLayout that plug-ins put their views in. On create it starts the runtime and runs the game's
// main Lua script: the file named by the launching intent's "script" extra, else main.lua.
package com.ansca.corona;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CoronaActivity extends Activity {
    private FrameLayout overlay;
    private CoronaRuntime runtime;
    private CoronaRuntimeTaskDispatcher dispatcher;
    private final Map<Integer, OnActivityResultHandler> resultHandlers = new HashMap<>();
    private int nextRequestCode = 1;
    private boolean suspended;

    public interface OnActivityResultHandler {
        void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlay = new FrameLayout(this);
        setContentView(overlay);
        runtime = new CoronaRuntime();
        dispatcher = new CoronaRuntimeTaskDispatcher(runtime.getLuaState());
        CoronaEnvironment.setCoronaActivity(this);
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners()) listener.onLoaded(runtime);
        String script = getIntent().getStringExtra("script");
        try {
            // In this stub the main script is read from a file path and run at once on the main
            // thread, inside onCreate; the engine runs the game's Lua on a thread of its own.
            runtime.run(script != null ? script : "main.lua");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the main script", e);
        }
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners()) listener.onStarted(runtime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        suspended = true;
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners()) listener.onSuspended(runtime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (suspended) {
            suspended = false;
            for (CoronaRuntimeListener listener : CoronaEnvironment.listeners()) listener.onResumed(runtime);
        }
    }

    @Override
    protected void onDestroy() {
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners()) listener.onExiting(runtime);
        CoronaEnvironment.setCoronaActivity(null);
        super.onDestroy();
    }

    public FrameLayout getOverlayView() {
        return overlay;
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        return dispatcher;
    }

    public int registerActivityResultHandler(OnActivityResultHandler handler) {
        int requestCode = nextRequestCode++;
        resultHandlers.put(requestCode, handler);
        return requestCode;
    }

    public void unregisterActivityResultHandler(OnActivityResultHandler handler) {
        resultHandlers.values().remove(handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityResultHandler handler = resultHandlers.get(requestCode);
        if (handler != null) handler.onHandleActivityResult(this, requestCode, resultCode, data);
    }
}
