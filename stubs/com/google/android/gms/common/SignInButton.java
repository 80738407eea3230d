/* Stand-in for Google Sign-In's com.google.android.gms.common.SignInButton, which can't be had here: a plain button a layout can hold. */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in has one size: as wide as its layout makes it. */
    public void setSize(int buttonSize) {
    }
}
