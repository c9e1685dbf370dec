/*
 * Observer that initSdk calls with the HTInitResult when init finishes.
 */
package com.obsato.sdk;

public interface IHTInitObsv {
    void onInitFinish(HTInitResult result);
}
