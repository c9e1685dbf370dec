/*
 * Observer that openCertWindow calls with the certification HTCertResult.
 */
package com.obsato.sdk;

public interface IHTOpenCertObsv {
    void onOpenCertFinish(HTCertResult result);
}
