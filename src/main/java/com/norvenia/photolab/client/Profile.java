package com.norvenia.photolab.client;

import android.content.Context;

/**
 * The signed-in user's profile. Sign-in itself is not part of this build; it saves the id here.
 */
public class Profile {

    /**
     * The signed-in user's id, or -1 when none is saved.
     */
    public static int getUserId(Context context) {
        return context.getSharedPreferences("profile", Context.MODE_PRIVATE).getInt("user_id", -1);
    }
}
