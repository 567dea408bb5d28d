/*
 * LoginActivity notifies this with nickname and avatar URL when a login reply has a nickname.
 */
package com.weldatra.open;

public interface WXUserInfoObsv {
    void onWxUserInfo(String nickname, String headImgUrl);
}
