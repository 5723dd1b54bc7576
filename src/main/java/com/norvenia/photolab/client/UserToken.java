package com.norvenia.photolab.client;

import android.content.Context;
import android.text.TextUtils;

/**
 * The signed-in user's token. Sign-in itself is not part of this build; it saves the token here.
 */
public class UserToken {

    public static boolean hasToken(Context context) {
        return !TextUtils.isEmpty(context.getSharedPreferences("user_token", Context.MODE_PRIVATE)
                .getString("token", null));
    }
}
