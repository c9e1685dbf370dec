/*
 * Holds the init error code passed to IHTInitObsv.onInitFinish.
 */
package com.obsato.sdk;

public class HTInitResult {
    public int mInitErrCode;
}
