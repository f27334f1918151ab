// Stand-in for the Banner 1.4 library (com.youth.banner, not served by Maven Central): the tap
// listener of a Banner. Written from the app's calls (AdvertPresenter, MainPresenter).
package com.youth.banner.listener;

public interface OnBannerListener {
    /**
     * @param position index of the tapped image in the list given to Banner.setImages
     */
    void OnBannerClick(int position);
}
