/*
 * Animatable Property exposing the ripple radius of a RippleLayout, so a property animator can
 * drive it; get and set act on the object passed in.
 */
package com.zalratec.popcollage.view;

import android.util.Property;

class RippleRadiusProperty extends Property<RippleLayout, Float> {
    final RippleLayout layout;

    RippleRadiusProperty(RippleLayout layout, Class<Float> type, String name) {
        super(type, name);
        this.layout = layout;
    }

    public Float getRippleRadius(RippleLayout object) {
        return Float.valueOf(object.getRadius());
    }

    public void setRippleRadius(RippleLayout object, Float value) {
        // Unboxing means a null value throws.
        object.setRadius(value.floatValue());
    }

    @Override
    public Float get(RippleLayout object) {
        return Float.valueOf(getRippleRadius(object).floatValue());
    }

    @Override
    public void set(RippleLayout object, Float value) {
        setRippleRadius(object, value);
    }
}
