package com.elbeto.sdk.union.api;

/**
 * Told when the SDK exit flow ends, here before exit() returns.
 */
public interface OnExitListener {
    void onExit();
}
