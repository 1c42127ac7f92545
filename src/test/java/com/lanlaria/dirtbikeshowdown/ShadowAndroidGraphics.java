/*
 * Host part (stands in for the phone's GPU driver): AndroidGraphics checks for OpenGL ES 2.0 through EGL in its
 * constructor, and EGL cannot load under Robolectric. The phone has GL ES 2.0, so the check answers true.
 */
package com.lanlaria.dirtbikeshowdown;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * isInAndroidSdk is false because AndroidGraphics is a libGDX class, not part of the Android SDK.
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
