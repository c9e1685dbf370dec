/*
 * Observer that uploadPlayerInfo calls with the upload's result code.
 */
package com.obsato.sdk;

public interface IHTUploadPlayerInfoObsv {
    void onUploadFinish(HTUploadPlayerInfoResult result);
}
