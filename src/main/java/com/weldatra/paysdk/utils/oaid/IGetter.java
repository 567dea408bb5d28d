/*
 * Receives the outcome of one OAID lookup: either a non-empty id or the error.
 */
package com.weldatra.paysdk.utils.oaid;

public interface IGetter {
    void onDeviceIdGetComplete(String oaid);

    void onDeviceIdGetError(Exception error);
}
