package com.dratevik.sdkframework;

public final class R {

    private R() {
    }
}
