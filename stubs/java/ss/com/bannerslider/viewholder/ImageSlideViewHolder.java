/*
 * Stand-in for the banner slider library (no served package): the slider binds each slide
 * through its adapter, shows one slide at a time and moves to the next on a tap.
 */
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageSlideViewHolder {
    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public void bindImageSlide(String imageUrl) {
        Picasso.with(imageView.getContext()).load(imageUrl).into(imageView);
    }
}
