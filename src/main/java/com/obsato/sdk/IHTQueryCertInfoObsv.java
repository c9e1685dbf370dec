/*
 * Observer that queryCertInfo calls with the player's certification HTCertResult.
 */
package com.obsato.sdk;

public interface IHTQueryCertInfoObsv {
    void onQueryCertInfoFinish(HTCertResult result);
}
