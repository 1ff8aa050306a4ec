/*
 * Gives UserAdapter its context: getInstance_ stores it in the inherited context field that
 * getView builds rows with, and rebind replaces it later.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class UserAdapter_
        extends UserAdapter {

    private Context context_;

    private UserAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static UserAdapter_ getInstance_(Context context) {
        return new UserAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
