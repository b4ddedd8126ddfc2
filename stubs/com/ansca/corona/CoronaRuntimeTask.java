// Stand-in for the game engine's CoronaRuntimeTask: work run on the runtime's thread.
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
