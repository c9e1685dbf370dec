/*
 * Observer that login and reLogin call with the HTUserResult.
 */
package com.obsato.sdk;

public interface IHTUserObsv {
    void onFinish(HTUserResult result);
}
