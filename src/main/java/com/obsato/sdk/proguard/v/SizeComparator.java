package com.obsato.sdk.proguard.v;

import java.util.Comparator;

/**
 * Orders byte arrays by their length.
 */
class SizeComparator implements Comparator<byte[]> {
    @Override
    public int compare(byte[] lhs, byte[] rhs) {
        return lhs.length - rhs.length;
    }
}
