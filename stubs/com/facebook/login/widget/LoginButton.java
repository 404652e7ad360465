/*
 * Stand-in for Facebook's login button: no sign-in service exists here. A tap reports onSuccess to
 * the registered callback when a current access token is set, else onError.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    return;
                }
                if (AccessToken.getCurrentAccessToken() != null) {
                    callback.onSuccess(new LoginResult());
                } else {
                    callback.onError(new FacebookException("no sign-in service"));
                }
            }
        });
    }

    /**
     * Ignored, unlike Facebook's button.
     */
    public void setReadPermissions(String... permissions) {
    }

    /**
     * The manager is ignored. Facebook's button registers the callback with it, so results arrive
     * through onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
