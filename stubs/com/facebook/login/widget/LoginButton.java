/*
 * Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton, which can't be had here: a button a
 * layout can hold. Facebook Login is not rebuilt: a click logs in the account that the system properties
 * elrazo.account.id and elrazo.account.name name (the first word of the name is the profile's first name),
 * or ends as cancelled when none is set. The account shares every permission asked for.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        String id = System.getProperty("elrazo.account.id");
        if (id == null) {
            callback.onCancel();
            return;
        }
        String name = System.getProperty("elrazo.account.name", "");
        Profile.setCurrentProfile(new Profile(name.trim().split("\\s+")[0]));
        callback.onSuccess(new LoginResult(new AccessToken(id)));
    }
}
