package com.weltetro.bpllive;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Makes the host's spinners select as a device's do. Robolectric's own shadow of
 * AbsSpinner.setSelection(int) calls the OnItemSelectedListener at once, and the framework calls
 * it again after the next layout; on a device only the second call happens. PlayerListActivity
 * selects its team by code, so on the host it loaded that team's players twice into the same
 * lists. Registered for every run in robolectric.properties.
 */
@Implements(AbsSpinner.class)
public class DeviceAbsSpinnerShadow extends ShadowAbsSpinner {

    @RealObject
    private AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(AbsSpinnerReflector.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface AbsSpinnerReflector {

        @Direct
        void setSelection(int position);
    }
}
