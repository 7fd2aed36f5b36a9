/*
 * Stand-in for the image slider view (com.denzcoskun.imageslider), which no registry here serves:
 * it shows one slide at a time, loaded from its URL with Picasso, and moves on to the next every
 * period once sliding has started. An empty list shows nothing.
 */
package com.denzcoskun.imageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Here the slider is itself an ImageView showing one slide at a time; the library's ImageSlider is
 * a layout that pages through its slides.
 */
public class ImageSlider extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<SlideModel> slides = new ArrayList<>();
    private int position;
    private long period;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            position = (position + 1) % slides.size();
            show();
            handler.postDelayed(this, period);
        }
    };

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageList(List<SlideModel> imageList, ScaleTypes scaleType) {
        slides = imageList;
        position = 0;
        setScaleType(scaleType.scaleType);
        show();
    }

    public void startSliding(long changeablePeriod) {
        period = changeablePeriod;
        handler.removeCallbacks(next);
        if (!slides.isEmpty()) {
            handler.postDelayed(next, period);
        }
    }

    /** The position of the slide on show. */
    public int getCurrentPosition() {
        return position;
    }

    private void show() {
        if (slides.isEmpty()) {
            setImageDrawable(null);
        } else {
            Picasso.get().load(slides.get(position).getImageUrl()).into(this);
        }
    }
}
