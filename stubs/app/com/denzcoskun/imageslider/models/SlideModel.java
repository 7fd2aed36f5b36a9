/* Stand-in for the image slider's slide (com.denzcoskun.imageslider): an image URL. */
package com.denzcoskun.imageslider.models;

import com.denzcoskun.imageslider.constants.ScaleTypes;

public class SlideModel {

    private final String imageUrl;

    /**
     * The scaleType argument is dropped here, while the library's SlideModel keeps it.
     */
    public SlideModel(String imageUrl, ScaleTypes scaleType) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
