/*
 * Observer that buy calls once with the purchase's HTBuyResult.
 */
package com.obsato.sdk;

public interface IHTBuyObsv {
    void onPayFinish(HTBuyResult result);
}
