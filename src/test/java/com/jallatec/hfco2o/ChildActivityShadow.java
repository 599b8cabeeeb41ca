package com.jallatec.hfco2o;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's getParent() knows only the parent a test sets; the tabs that MainActivity starts
 * through LocalActivityManager get theirs from Android, and HomePageActivity reads it.
 */
@Implements(Activity.class)
public class ChildActivityShadow extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : ReflectionHelpers.getField(activity, "mParent");
    }
}
