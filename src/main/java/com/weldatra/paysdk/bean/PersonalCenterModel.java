/*
 * Holds the logged-in user for the whole process: the user record in channelAndGame and the latest
 * anti-addiction entity. The accessors turn a missing user into empty strings, which other models
 * send as they are. logout clears this state. It then either starts the switch-account flow or
 * tells the game through its LogoutCallback.
 */
package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weldatra.open.LogoutCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;

/**
 * 当前登录用户
 */
public class PersonalCenterModel {
    private static final PersonalCenterModel instance = new PersonalCenterModel();

    /**
     * Public and set from outside this class. A null value means no user is logged in, and
     * getUserId and getAccount then return "".
     */
    public ChannelAndGameinfo channelAndGame;

    /**
     * Written by NewAntiAddictionModel's main-thread handler and reset to null by
     * clearInfoNoDialog.
     */
    private NewAntiaddicationEntity newAntiaddication;

    public static PersonalCenterModel getInstance() {
        return instance;
    }

    /** 未登录时返回 "" */
    public String getUserId() {
        return channelAndGame == null ? "" : channelAndGame.getUserId();
    }

    public String getAccount() {
        return channelAndGame == null ? "" : channelAndGame.getAccount();
    }

    public NewAntiaddicationEntity getNewAntiaddication() {
        return newAntiaddication;
    }

    public void setNewAntiaddication(NewAntiaddicationEntity newAntiaddication) {
        this.newAntiaddication = newAntiaddication;
    }

    /**
     * Drops the user and the anti-addiction state and resets the visitor flag, without asking the
     * player.
     */
    public void clearInfoNoDialog() {
        channelAndGame = null;
        newAntiaddication = null;
        MCApiFactory.getMCApi().setVisitor(false);
    }

    /**
     * 退出登录或切换账号（MCApiFactory.isSwitchAccount() 区分），isNeed 为 true 时先弹框确认
     */
    public void logout(final Activity activity, final LogoutCallback logoutCallback, boolean isNeed) {
        // When isNeed is true, this call only shows the dialog. The confirm button calls logout
        // again with isNeed false, so state is cleared only after the player confirms. Cancel
        // leaves everything as it was.
        if (isNeed) {
            new AlertDialog.Builder(activity).setTitle("提示")
                    .setMessage(MCApiFactory.getMCApi().isSwitchAccount() ? "确定切换账号吗？" : "确定退出登录吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout(activity, logoutCallback, false);
                        }
                    }).setNegativeButton("取消", null).show();
            return;
        }
        // State is cleared before any callback runs, so the callbacks already see getUserId() as
        // "".
        clearInfoNoDialog();
        // In switch mode the optional switch callback runs first, then the login dialog is shown
        // again. logoutCallback is not used on this branch.
        if (MCApiFactory.getMCApi().isSwitchAccount()) {
            if (MCApiFactory.getMCApi().getSwitchAccountCallback() != null) {
                MCApiFactory.getMCApi().getSwitchAccountCallback().onSwitchAccount();
            }
            MCApiFactory.getMCApi().showLoginDialog(activity);
        } else if (logoutCallback != null) {
            logoutCallback.onLogout();
        }
    }
}
