/*
 * Binds a copied list of TeamsData into custom_layout_teams rows with the English name, an
 * optional Bangla name and the logo. Tapping a row passes the team id to
 * Teams.getInstance().changeActivity. Tapping the info icon passes that icon and the team to
 * showPopupOption. The constructor shows or hides the Teams fragment's static empty text and list,
 * so those views must exist first.
 */
package com.weltetro.bpllive.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetro.bpllive.R;
import com.weltetro.bpllive.fragments.Teams;
import com.weltetro.bpllive.model.TeamsData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RVTeamsAdapter extends RecyclerView.Adapter<RVTeamsAdapter.MyViewHolder> {
    private Activity activity;
    private ArrayList<TeamsData> teamsDataArrayList = new ArrayList<>();

    public RVTeamsAdapter(Activity activity, ArrayList<TeamsData> teamsData_array) {
        this.activity = activity;
        teamsDataArrayList.addAll(teamsData_array);
        emptyData();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_layout_teams, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final TeamsData teamsData = teamsDataArrayList.get(position);

        holder.tvNameEnglish.setText(teamsData.name_en);

        // An empty name_bn removes the Bangla line from the layout. Both branches set visibility
        // because a recycled holder keeps the previous row's state.
        if (teamsData.name_bn.equals("")) {
            holder.tvNameBangla.setVisibility(View.GONE);
        } else {
            holder.tvNameBangla.setVisibility(View.VISIBLE);
            holder.tvNameBangla.setText(teamsData.name_bn);
        }



        // Non-empty logo URLs load through Picasso with the placeholder shown while loading and on
        // error. An empty string sets the placeholder directly, replacing any image left from a
        // recycled row.
        if (!teamsData.logo.equals("")) {
            Picasso.with(activity).load(teamsData.logo).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(holder.ivTeamImage);
        } else {
            holder.ivTeamImage.setImageResource(R.drawable.placeholder);
        }

        // Listeners are reassigned on every bind, so they always refer to the teamsData of the
        // current position.
        holder.rlTeamsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Teams.getInstance().changeActivity(teamsData.id);
            }
        });

        holder.ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Teams.getInstance().showPopupOption(holder.ivInfo, teamsData);
            }
        });

    }

    @Override
    public int getItemCount() {
        return teamsDataArrayList.size();
    }

    public void emptyData() {

        // Called only from the constructor here, so the visibility reflects the initial list size.
        if (teamsDataArrayList.size() == 0) {
            Teams.tvEmptyStatus.setVisibility(View.VISIBLE);
            Teams.rvTeams.setVisibility(View.GONE);
        } else {
            Teams.tvEmptyStatus.setVisibility(View.GONE);
            Teams.rvTeams.setVisibility(View.VISIBLE);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlTeamsLay = null;
        public ImageView ivTeamImage = null;
        public TextView tvNameEnglish = null;
        public TextView tvNameBangla = null;
        public ImageView ivInfo = null;

        public MyViewHolder(View view) {
            super(view);

            rlTeamsLay = view.findViewById(R.id.rlTeamsLay);
            ivTeamImage = view.findViewById(R.id.ivTeamImage);
            tvNameEnglish = view.findViewById(R.id.tvTitleEnglish);
            tvNameBangla = view.findViewById(R.id.tvTitleBangla);
            ivInfo = view.findViewById(R.id.ivInfo);
        }
    }

}
