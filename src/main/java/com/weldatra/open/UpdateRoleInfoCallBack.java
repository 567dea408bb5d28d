/*
 * Callback receiving whether a role info update succeeded.
 */
package com.weldatra.open;

public interface UpdateRoleInfoCallBack {
    void onUpdateRoleInfo(boolean isSuccess);
}
