/*
 * Replaces Robolectric's AbsSpinner.setSelection(int) with the real framework method, so the
 * selection listener fires only as it would on Android. It applies wherever it is listed as a
 * shadow in the Robolectric configuration.
 */
package com.powertech.ccgn;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test shadow: Robolectric's ShadowAbsSpinner calls the selection listener from every
 * setSelection(int), even for the position already selected. Android reports a selection only
 * when it changes, at layout; SettingActivity's server spinner re-selects its own position from
 * the listener and would recurse without end. This keeps Android's behaviour.
 */
@Implements(AbsSpinner.class)
public class ShadowQuietSpinner extends ShadowAbsSpinner {
    /**
     * Robolectric injects the spinner this shadow stands for.
     */
    @RealObject
    AbsSpinner spinner;

    @Implementation
    protected void setSelection(int position) {
        // Calls AbsSpinner's own code through the reflector, skipping the parent shadow's direct
        // listener call.
        reflector(Real.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface Real {
        @Direct
        void setSelection(int position);
    }
}
