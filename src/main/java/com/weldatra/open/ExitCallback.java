/*
 * Callback the game registers to be told of an exit.
 */
package com.weldatra.open;

public interface ExitCallback {
    void onExit();
}
