/*
 * Supplies a banner slider with up to three image URLs from a list, binding each slide position to
 * the URL at the same index.
 */
package com.weltetro.bpllive.adapter;

import android.util.Log;

import java.util.ArrayList;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class ImageSliderAdapter extends SliderAdapter {
    ArrayList<String> images;

    public ImageSliderAdapter(ArrayList<String> images) {
        // Keeps the caller's list by reference, so later changes alter what the count and binds
        // return.
        this.images = images;
    }

    @Override
    public int getItemCount() {
        // At most 3: any extra URLs are never shown.
        return Math.min(images.size(), 3);
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
        // Position 0, 1 or 2 logs its URL under "getGrounds" and binds it; getItemCount caps
        // positions at 2, so no other case arises.
        switch (position) {
            case 0:
                Log.d("getGrounds", "url0: " + images.get(0));
                viewHolder.bindImageSlide(images.get(0));
                break;
            case 1:
                Log.d("getGrounds", "url1: " + images.get(1));
                viewHolder.bindImageSlide(images.get(1));
                break;
            case 2:
                Log.d("getGrounds", "url2: " + images.get(2));
                viewHolder.bindImageSlide(images.get(2));
                break;
        }
    }
}
