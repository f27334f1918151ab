// Stand-in for the Banner 1.4 library (com.youth.banner, not served by Maven Central): the image
// loader a Banner asks to fill each page. The app's MyLoader subclasses it and loads with Glide.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * Loads one entry of the list given to Banner.setImages into the page's ImageView.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /**
     * Builds the ImageView of one page; Banner calls this once per image in start().
     */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
