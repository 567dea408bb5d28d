/*
 * Process-wide holder for the user-agreement and privacy URLs. Both start as "" and InitModel
 * replaces them with values from the init reply.
 */
package com.weldatra.paysdk.config;

public class CTConstant {
    private static final CTConstant instance = new CTConstant();
    /**
     * These stay empty until a successful init. optString keeps them non-null afterwards as well.
     */
    private String userAgreementUrl = "";
    private String privacy_agreement = "";

    public static CTConstant getInstance() {
        return instance;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getPrivacy_agreement() {
        return privacy_agreement;
    }

    public void setPrivacy_agreement(String privacy_agreement) {
        this.privacy_agreement = privacy_agreement;
    }
}
