/*
 * Callback the game registers to be told of a logout.
 */
package com.weldatra.open;

public interface LogoutCallback {
    void onLogout();
}
