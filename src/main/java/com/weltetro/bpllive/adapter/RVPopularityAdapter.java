/*
 * Lists teams with their share of votes and lets the user cast one vote. Each
 * custom_teams_popularity row shows the name, logo, a progress bar scaled to
 * TeamsPopularity.total_vote and a vote percentage. The tick icon depends on
 * TeamsPopularity.user_vote_found and user_popularity. Before a vote, tapping a tick opens a
 * yes/no dialog whose yes calls TeamsPopularity.getInstance().voteForTeam; after a vote, only the
 * voted team's tick stays, tinted. The constructor toggles the fragment's static empty views.
 */
package com.weltetro.bpllive.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetro.bpllive.R;
import com.weltetro.bpllive.fragments.TeamsPopularity;
import com.weltetro.bpllive.model.TeamsData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RVPopularityAdapter extends RecyclerView.Adapter<RVPopularityAdapter.MyViewHolder> {
    private Activity activity;
    private ArrayList<TeamsData> teamsDataArrayList = new ArrayList<>();
    public RVPopularityAdapter(Activity activity, ArrayList<TeamsData> teamsData_array) {
        this.activity = activity;
        teamsDataArrayList.addAll(teamsData_array);
        emptyData();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_teams_popularity, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final TeamsData teamsData = teamsDataArrayList.get(position);

        holder.tvNameEnglish.setText(teamsData.name_en);

        // Percentage = popularity / total_vote * 100 with two decimals, so popularity "30" and
        // total_vote 120 give "Vote % : 25.00". The division is done in double, so a total of 0
        // prints Infinity or NaN instead of throwing.
        holder.tvVote.setText("Vote % : " + String.format("%.2f",
                    ((Double.parseDouble(teamsData.popularity) / TeamsPopularity.total_vote) * 100)));

        // An empty logo skips Picasso and shows the placeholder; otherwise the same placeholder
        // shows while loading and on error.
        if (!teamsData.logo.equals("")) {
            Picasso.with(activity).load(teamsData.logo).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(holder.ivTeamImage);
        } else {
            holder.ivTeamImage.setImageResource(R.drawable.placeholder);
        }

        holder.pbPopularity.setMax(TeamsPopularity.total_vote);
        // popularity is parsed as an int here, so a decimal string that parseDouble accepted above
        // would throw NumberFormatException at this line.
        holder.pbPopularity.setProgress(Integer.parseInt(teamsData.popularity));

        // With no vote yet, every tick is grey and clickable. After a vote, only the row whose id
        // equals user_popularity keeps a coloured tick and shows tvVote, every other tick is
        // hidden, and no click listener is set.
        if(!TeamsPopularity.user_vote_found){
            holder.ivTick.setColorFilter(Color.DKGRAY);
            holder.ivTick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTeamInfo(teamsData);
                }
            });
        }else {
            if (TeamsPopularity.user_popularity.equals(teamsData.id)) {
                holder.ivTick.setColorFilter(Color.parseColor("#24399e"));
                holder.tvVote.setVisibility(View.VISIBLE);
            } else {
                holder.ivTick.setVisibility(View.INVISIBLE);
            }
        }


    }

    private void showTeamInfo(final TeamsData teamsData) {
        AlertDialog.Builder builder = null;
        // Lollipop and later get the Material alert theme; older versions use the default dialog
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(
                    activity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity);
        }

        builder.setTitle("Popular team")
                .setMessage("Do you want to vote for " + teamsData.name_en + "?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Recording the vote is left to TeamsPopularity; the dialog closes by
                        // itself after a button click.
                        TeamsPopularity.getInstance().voteForTeam(teamsData);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    public int getItemCount() {
        return teamsDataArrayList.size();
    }

    public void emptyData() {

        if (teamsDataArrayList.size() == 0) {
            TeamsPopularity.tvEmptyStatus.setVisibility(View.VISIBLE);
            TeamsPopularity.rvTeams.setVisibility(View.GONE);
        } else {
            TeamsPopularity.tvEmptyStatus.setVisibility(View.GONE);
            TeamsPopularity.rvTeams.setVisibility(View.VISIBLE);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlTeamsLay = null;
        public ImageView ivTeamImage = null;
        public TextView tvNameEnglish = null;
        public TextView tvVote = null;
        public ImageView ivTick = null;
        public ProgressBar pbPopularity = null;

        public MyViewHolder(View view) {
            super(view);
            // Holders are never reused, so the ivTick and tvVote visibility set in
            // onBindViewHolder, which is never set back, cannot carry over to another team's row.
            setIsRecyclable(false);

            rlTeamsLay = view.findViewById(R.id.rlTeamsLay);
            ivTeamImage = view.findViewById(R.id.ivTeamImage);
            tvNameEnglish = view.findViewById(R.id.tvTitleEnglish);
            tvVote = view.findViewById(R.id.tvVote);
            ivTick = view.findViewById(R.id.ivTick);
            pbPopularity = view.findViewById(R.id.pbPopularity);
        }
    }
}
