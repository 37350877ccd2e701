package com.wellalor.myCopy.facebook;

import android.os.Bundle;

import java.util.Map;

/**
 * Facebook's logger takes event parameters as a Bundle of strings.
 */
public final class FacebookParams {
    public static Bundle fromParams(Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
