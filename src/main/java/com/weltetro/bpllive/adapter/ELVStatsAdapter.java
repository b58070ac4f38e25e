/*
 * Shows stats entries, each with a name, a team, a labelled count and a team logo, grouped under
 * header strings in an ExpandableListView, where each header is a key into the child map.
 * getChildView fills one StatsData row and loads a Google banner only on a group's last row, while
 * getGroupView draws a bold header and expands its group each time it is bound.
 */
package com.weltetro.bpllive.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.weltetro.bpllive.R;
import com.weltetro.bpllive.model.StatsData;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class ELVStatsAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<StatsData>> _listDataChild;
    private AdView adViewFacebook;

    public ELVStatsAdapter(Context context, List<String> listDataHeader,
                           HashMap<String, List<StatsData>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;

        adViewFacebook = new AdView(context, context.getString(R.string.fb_main_banner), AdSize.BANNER_HEIGHT_50);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Finds the list by its header string, then the entry at childPosition; an out-of-range
        // index throws.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, so they repeat across groups; hasStableIds returns
        // false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final StatsData statsData = (StatsData) getChild(groupPosition, childPosition);

        // Reuses the recycled row, so the ad visibility and texts must be reset on every bind.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.custom_row_stats, null);
        }

        TextView tvName = rowView.findViewById(R.id.tvName);
        TextView tvTeamName = rowView.findViewById(R.id.tvTeamName);
        TextView tvTotalCount = rowView.findViewById(R.id.tvTotalCount);
        ImageView ivTeamImage = rowView.findViewById(R.id.ivTeamImage);
        com.google.android.gms.ads.AdView mAdView = rowView.findViewById(R.id.adViewFuture);

        // Each group's last row requests a fresh banner on every bind; other rows hide it, because
        // a recycled row may have been a last row.
        if (isLastChild) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        tvName.setText(statsData.top_name);
        // Joins the label and count with a space; for example, pre_text "Runs" and top_count "450"
        // give "Runs 450".
        tvTotalCount.setText(statsData.pre_text + " " + statsData.top_count);
        tvTeamName.setText(statsData.top_team_name);

        // team_logo must be non-null; an empty string issues no load, leaving whatever image the
        // recycled row had.
        if (!statsData.team_logo.equals(""))
            Picasso.with(_context)
                    .load(statsData.team_logo)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(ivTeamImage);

        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 only when the list or map is null; a header missing from the map still throws.
        if (this._listDataChild != null && this._listDataHeader != null)
            return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.elv_list_header, null);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.tvListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);


        // Assumes the parent is an ExpandableListView and expands the group on every header bind,
        // so a collapse lasts only until the header is redrawn.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;

        if (this._listDataHeader != null && this._listDataChild != null)
            mExpandableListView.expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
