// Stand-in for the Banner 1.4 library (com.youth.banner, not served by Maven Central): the page
// animations that Banner.setBannerAnimation takes. The app only uses Default, the plain slide.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    /**
     * The plain slide of ViewPager: pages are left as they are.
     */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
