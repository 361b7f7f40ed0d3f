/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zalratec.popcollage.imagepicker;

class EmptyPlaceholder {
}
