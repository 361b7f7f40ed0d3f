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
     * @param rrl ripple view layout to get alpha from
     * @return Alpha property of the ripple layout
     */
    public Integer getRippleAlpha(final RippleLayout rrl) {
        return rrl.getRippleAlpha();
    }

    /**
     * Set the alpha property
     *
     * @param rrl   ripple view layout to set alpha value of
     * @param alpha new alpha value
     */
    public void setRippleAlpha(final RippleLayout rrl, final Integer alpha) {
        rrl.setRippleAlpha(alpha);
    }

    @Override
    public Object get(final Object o) {
        return this.getRippleAlpha((RippleLayout) o);
    }

    @Override
    public void set(final Object o, final Object o2) {
        // The target must be a RippleLayout and the value an Integer, or these casts throw.
        this.setRippleAlpha((RippleLayout) o, (Integer) o2);
    }

    final RippleLayout rippleLayout;
}
