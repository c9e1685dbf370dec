/*
 * Observer that exit calls with the HTExitResult when exit finishes.
 */
package com.obsato.sdk;

public interface IHTExitObsv {
    void onExitFinish(HTExitResult result);
}
