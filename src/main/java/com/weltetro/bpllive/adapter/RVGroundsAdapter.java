/*
 * Binds a copied list of GroundData into custom_ground_layout rows showing title, location,
 * capacity and establishment, plus an image slider that appears only when a ground has more than
 * one image. The constructor shows or hides the Grounds fragment's static empty-status text and
 * list, and opens the private "localData" preferences. It keeps their editor for the title tap
 * handler, where taps on the item bound at position 2 raise the shared Utils.admin_access counter
 * and write the "access" preference when it reaches 10.
 */
package com.weltetro.bpllive.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetro.bpllive.R;
import com.weltetro.bpllive.fragments.Grounds;
import com.weltetro.bpllive.model.GroundData;
import com.weltetro.bpllive.utils.Utils;

import java.util.ArrayList;

import ss.com.bannerslider.Slider;

public class RVGroundsAdapter extends RecyclerView.Adapter<RVGroundsAdapter.MyViewHolder> {
    private Activity activity;
    SharedPreferences localData;
    SharedPreferences.Editor editor;
    /**
     * The adapter's own copy of the rows, filled once in the constructor, so later edits to the
     * caller's list are not shown.
     */
    private ArrayList<GroundData> groundDataArrayList = new ArrayList<>();

    public RVGroundsAdapter(Activity activity, ArrayList<GroundData> groundData_array) {
        this.activity = activity;
        groundDataArrayList.addAll(groundData_array);
        // Runs before any binding, so Grounds.tvEmptyStatus and Grounds.rvGrounds must already
        // exist when the adapter is built.
        emptyData();

        localData = activity.getSharedPreferences("localData", Activity.MODE_PRIVATE);
        // One editor serves every tap, and commit() writes synchronously.
        editor = localData.edit();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_ground_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final GroundData groundData = groundDataArrayList.get(position);

        holder.tvTitle.setText(groundData.title);
        holder.tvLocation.setText(groundData.location);
        holder.tvCapacity.setText(groundData.capacity);
        holder.tvEstablished.setText(groundData.establishment);

        // A size of 0 or 1 hides the slider, while 3 images give a new ImageSliderAdapter and a
        // visible slider. Both branches set visibility so a recycled holder does not keep the
        // previous row's slider.
        if (groundData.images.size() > 1) {
            Log.d("getGrounds", "image size: " + groundData.images.size());
            holder.bannerSlider.setAdapter(new ImageSliderAdapter(groundData.images));
            holder.bannerSlider.setVisibility(View.VISIBLE);
        } else {
            holder.bannerSlider.setVisibility(View.GONE);
        }

        // Tapping the third ground's title ten times stores the access flag
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. Utils.admin_access is static, so
                // taps add up across binds and adapter instances. The equality test matches only
                // the tap that makes it exactly 10, and later taps go past 10 without writing or
                // toasting again.
                if (position == 2) {
                    Utils.admin_access++;
                    if (Utils.admin_access == 10) {
                        editor.putString("access", "yes");
                        editor.commit();
                        Toast.makeText(activity, "access granted", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groundDataArrayList.size();
    }

    public void emptyData() {

        if (groundDataArrayList.size() == 0) {
            Grounds.tvEmptyStatus.setVisibility(View.VISIBLE);
            Grounds.rvGrounds.setVisibility(View.GONE);
        } else {
            Grounds.tvEmptyStatus.setVisibility(View.GONE);
            Grounds.rvGrounds.setVisibility(View.VISIBLE);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlTeamsLay = null;
        public TextView tvTitle = null;
        public TextView tvLocation = null;
        public TextView tvCapacity = null;
        public TextView tvEstablished = null;
        public Slider bannerSlider = null;

        public MyViewHolder(View view) {
            super(view);

            rlTeamsLay = view.findViewById(R.id.rlTeamsLay);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvLocation = view.findViewById(R.id.tvLocation);
            tvCapacity = view.findViewById(R.id.tvCapacity);
            tvEstablished = view.findViewById(R.id.tvEstablished);
            bannerSlider = view.findViewById(R.id.banner_slider1);

        }

    }


}
