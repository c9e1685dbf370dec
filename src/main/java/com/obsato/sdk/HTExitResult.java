/*
 * Holds the result code that IHTExitObsv.onExitFinish receives when exit ends.
 */
package com.obsato.sdk;

public class HTExitResult {
    public int mResultCode;
}
