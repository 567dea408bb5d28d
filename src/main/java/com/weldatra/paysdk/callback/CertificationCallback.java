/*
 * Callback that receives an age when certification completes.
 */
package com.weldatra.paysdk.callback;

public interface CertificationCallback {
    void onCertificationiComplete(int age);
}
