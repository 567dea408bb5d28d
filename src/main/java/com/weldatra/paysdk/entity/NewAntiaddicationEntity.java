/*
 * Wraps the LoginAntiaddiction parsed from the "login" object. The wrapper's own reference never
 * changes after construction.
 */
package com.weldatra.paysdk.entity;

import org.json.JSONObject;

public class NewAntiaddicationEntity {
    private final LoginAntiaddiction login;

    public NewAntiaddicationEntity(JSONObject login) {
        this.login = new LoginAntiaddiction(login);
    }

    public LoginAntiaddiction getLogin() {
        return login;
    }
}
