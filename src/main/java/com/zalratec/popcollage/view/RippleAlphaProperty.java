package com.zalratec.popcollage.view;

import android.util.Property;

/**
 * Implements property with access to the alpha value as an Integer.
 */
class RippleAlphaProperty extends Property {
    RippleAlphaProperty(final RippleLayout layout, final Class type,
                        final String name) {
        super(type, name);
        rippleLayout = layout;
    }

    /**
     * Get the alpha property
     *
     * @param layout ripple view layout to get alpha from
     * @return Alpha property of the ripple layout
     */
    public Integer getRippleAlpha(final RippleLayout layout) {
        return layout.getRippleAlpha();
    }

    /**
     * Set the alpha property
     *
     * @param layout ripple view layout to set alpha value of
     * @param alpha new alpha value
     */
    public void setRippleAlpha(final RippleLayout layout, final Integer alpha) {
        layout.setRippleAlpha(alpha);
    }

    @Override
    public Object get(final Object object) {
        return this.getRippleAlpha((RippleLayout) object);
    }

    @Override
    public void set(final Object object, final Object value) {
        // The target must be a RippleLayout and the value an Integer, or these casts throw.
        this.setRippleAlpha((RippleLayout) object, (Integer) value);
    }

    final RippleLayout rippleLayout;
}
