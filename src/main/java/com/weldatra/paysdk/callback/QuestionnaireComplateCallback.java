/*
 * Single callback that receives the id of a completed questionnaire.
 */
package com.weldatra.paysdk.callback;

public interface QuestionnaireComplateCallback {
    void onQuestionnaireComplate(String questionnaireID);
}
