/*
 * Reports the current user as online by posting its user id, with no Handler, so the reply goes
 * unobserved.
 */
package com.weldatra.paysdk.http.process;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.http.HttpUtils;

import java.util.Collections;

/**
 * 在线状态上报
 */
public class OnlineProcess {
    public void post() {
        HttpUtils.post("user/online", Collections.singletonMap("user_id", PersonalCenterModel.getInstance().getUserId()),
                null, 0, 0);
    }
}
