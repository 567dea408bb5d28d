/*
 * Anti-addiction flags parsed from the reply's "login" object. is_real and age can be updated
 * later, while is_open and mes_type stay fixed.
 */
package com.weldatra.paysdk.entity;

import org.json.JSONObject;

public class LoginAntiaddiction {
    private final int is_open;
    private int is_real;
    private int age;
    private final int mes_type;

    public LoginAntiaddiction(JSONObject login) {
        // optInt returns 0 for a missing or non-numeric key, so any absent field reads as 0.
        is_open = login.optInt("is_open");
        is_real = login.optInt("is_real");
        age = login.optInt("age");
        mes_type = login.optInt("mes_type");
    }

    public int getIs_open() {
        return is_open;
    }

    public int getIs_real() {
        return is_real;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getMes_type() {
        return mes_type;
    }
}
