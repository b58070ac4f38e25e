/*
 * Stand-in for the banner slider library (no served package): the slider binds each slide
 * through its adapter, shows one slide at a time and moves to the next on a tap.
 */
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
