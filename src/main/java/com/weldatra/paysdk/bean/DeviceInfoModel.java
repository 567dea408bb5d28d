/*
 * Serializable holder for one device value, the OAID, with a plain getter and setter.
 */
package com.weldatra.paysdk.bean;

import java.io.Serializable;

public class DeviceInfoModel implements Serializable {
    private String OAID;

    public String getOAID() {
        return OAID;
    }

    public void setOAID(String OAID) {
        this.OAID = OAID;
    }
}
