/*
 * Returns the platform's named sRGB color space from one static call.
 */
package color;

import android.graphics.ColorSpace;

public final class ColorSpaces {
    private ColorSpaces() {
    }

    public static ColorSpace srgb() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }
}
