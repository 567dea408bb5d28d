/*
 * Opens WebViewActivity for a questionnaire chosen by id from MCApiFactory's list, which InitModel
 * fills from the init reply.
 */
package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.content.Intent;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.WebViewActivity;

/**
 * 打开问卷调查页面，WebViewActivity 带上用户、游戏、区服和角色参数
 */
public class QuestionnaireModel {

    public void getCommonParams(Activity activity) {
        // Uses MCApiFactory's default questionnaire id.
        getCommonParamsWithID(activity, MCApiFactory.getMCApi().getDefaultQustionnaireID());
    }

    public void getCommonParamsWithID(Activity activity, String questionnaireID) {
        // Compares ids exactly. No match opens nothing, and each entry with a matching id starts
        // its own activity.
        for (Qustionnaire qustionnaire : MCApiFactory.getMCApi().getQustionnaireList()) {
            // Ids come from optString and are never null, so a null questionnaireID matches
            // nothing instead of throwing.
            if (qustionnaire.getId().equals(questionnaireID)) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("title", "问卷调查");
                intent.putExtra("url", qustionnaire.getUrl());
                intent.putExtra("isOnlineService", true);
                intent.putExtra("questionnaire_id", questionnaireID);
                activity.startActivity(intent);
            }
        }
    }
}
