/*
 * Carries the error code that IHTBuyObsv.onPayFinish receives when a buy ends.
 */
package com.obsato.sdk;

public class HTBuyResult {
    public int mErrCode;
}
