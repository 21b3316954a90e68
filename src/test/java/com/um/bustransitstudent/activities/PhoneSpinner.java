package com.um.bustransitstudent.activities;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The phone's own setSelection, in place of that of Robolectric's shadow, which also tells the
 * listener at once, so that each pick would be heard twice.
 */
@Implements(AbsSpinner.class)
public class PhoneSpinner extends ShadowAbsSpinner {
    @RealObject
    AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(Real.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface Real {
        @Direct
        void setSelection(int position);
    }
}
