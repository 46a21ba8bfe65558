/*
 * A callback that takes no arguments and returns nothing, run through OnCallback.
 */
package com.fenrorel.application;

public interface LYJavaPureCallback {
    void OnCallback();
}
