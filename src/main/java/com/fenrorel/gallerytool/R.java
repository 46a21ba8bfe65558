package com.fenrorel.gallerytool;

public final class R {

    private R() {
    }
}
