/*
 * Holds the result code that IHTUploadPlayerInfoObsv.onUploadFinish receives after an upload.
 */
package com.obsato.sdk;

public class HTUploadPlayerInfoResult {
    public int mResultCode;
}
