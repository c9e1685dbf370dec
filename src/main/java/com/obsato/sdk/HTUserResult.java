/*
 * Carries the error code that login and reLogin observers receive.
 */
package com.obsato.sdk;

public class HTUserResult {
    public int mErrCode;
}
