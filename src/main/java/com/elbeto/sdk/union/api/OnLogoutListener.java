package com.elbeto.sdk.union.api;

import android.os.Bundle;

public interface OnLogoutListener {
    /**
     * The bundle carries the logged-out user's key_user_id and key_token.
     */
    void onLogout(Bundle bundle);
}
