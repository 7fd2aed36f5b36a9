/* Stand-in for the image slider's scale types (com.denzcoskun.imageslider): the one the app uses. */
package com.denzcoskun.imageslider.constants;

import android.widget.ImageView;

public enum ScaleTypes {
    /**
     * Only one constant exists here; the library's ScaleTypes also has FIT and CENTER_INSIDE.
     */
    CENTER_CROP(ImageView.ScaleType.CENTER_CROP);

    public final ImageView.ScaleType scaleType;

    ScaleTypes(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
