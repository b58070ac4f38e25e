/*
 * Binds a copied list of PointData into custom_team_point_row table rows with team name, played,
 * won, lost, tie, point and nrr. Binding position 0 decides whether the first four rows get a
 * tinted background, through the flag showTopIndicator that lasts for the adapter's life. The
 * constructor shows or hides the PointTable fragment's static empty text, list and header
 * together.
 */
package com.weltetro.bpllive.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetro.bpllive.R;
import com.weltetro.bpllive.fragments.PointTable;
import com.weltetro.bpllive.model.PointData;

import java.util.ArrayList;

public class RVPointsAdapter extends RecyclerView.Adapter<RVPointsAdapter.MyViewHolder> {
    /**
     * Set true only while binding position 0 and never cleared in this class, so once it is on,
     * rows 0 to 3 stay tinted for this adapter.
     */
    private boolean showTopIndicator = false;
    private Activity activity;
    private ArrayList<PointData> pointDataArrayList = new ArrayList<>();

    public RVPointsAdapter(Activity activity, ArrayList<PointData> pointData_array) {
        this.activity = activity;
        pointDataArrayList.addAll(pointData_array);
        emptyData();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_team_point_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final PointData pointData = pointDataArrayList.get(position);

        // Highlight the top four rows once the leader has played more than four matches
        if (position == 0 && Integer.parseInt(pointData.played) > 4) {
            showTopIndicator = true;
        }

        // Rows 0 to 3 get a translucent tint while the flag is on. Every other case sets white
        // explicitly, so a recycled holder drops an earlier tint.
        if (showTopIndicator && position < 4) {
            holder.llDataRow.setBackgroundColor(Color.parseColor("#4cfc91a4"));
        } else {
            holder.llDataRow.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        holder.tvTeamName.setText(pointData.team_name);
        holder.tvPlayed.setText(pointData.played);
        holder.tvWon.setText(pointData.won);
        holder.tvLost.setText(pointData.lost);
        holder.tvTie.setText(pointData.tie);
        holder.tvPoint.setText(pointData.point);
        holder.tvNRR.setText(pointData.nrr);
    }

    @Override
    public int getItemCount() {
        return pointDataArrayList.size();
    }

    public void emptyData() {

        // The header is hidden along with the list, so an empty table shows only the status text.
        if (pointDataArrayList.size() == 0) {
            PointTable.tvEmptyStatus.setVisibility(View.VISIBLE);
            PointTable.rvPoints.setVisibility(View.GONE);
            PointTable.pointHeader.setVisibility(View.GONE);
        } else {
            PointTable.tvEmptyStatus.setVisibility(View.GONE);
            PointTable.rvPoints.setVisibility(View.VISIBLE);
            PointTable.pointHeader.setVisibility(View.VISIBLE);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llDataRow = null;
        public TextView tvTeamName = null;
        public TextView tvPlayed = null;
        public TextView tvWon = null;
        public TextView tvLost = null;
        public TextView tvTie = null;
        public TextView tvPoint = null;
        public TextView tvNRR = null;

        public MyViewHolder(View view) {
            super(view);

            llDataRow = view.findViewById(R.id.llDataRow);
            tvTeamName = view.findViewById(R.id.tvTeamName);
            tvPlayed = view.findViewById(R.id.tvPlayed);
            tvWon = view.findViewById(R.id.tvWon);
            tvLost = view.findViewById(R.id.tvLost);
            tvTie = view.findViewById(R.id.tvTie);
            tvPoint = view.findViewById(R.id.tvPoint);
            tvNRR = view.findViewById(R.id.tvNRR);
        }
    }
}
