/*
 * Feeds an ExpandableListView with fixtures grouped under header strings, where each header in the
 * list is a key into the map that holds that group's rows. getGroupView draws a bold header and
 * expands its group each time the header is bound. getChildView binds one FixtureData to a
 * recycled or newly inflated row, shows an ad slot only on a group's last row, and makes a tap on
 * the row open WebViewActivity with the match link and ids. The counter count, shared across all
 * binds, alternates that last-row slot between a Google banner and a Facebook rectangle, which
 * falls back to Google when it fails.
 */
package com.weltetro.bpllive.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.weltetro.bpllive.R;
import com.weltetro.bpllive.WebViewActivity;
import com.weltetro.bpllive.model.FixtureData;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class ELFixtureAdapter extends BaseExpandableListAdapter {
    /**
     * Held as an Activity rather than a plain Context because the row tap calls startActivity and
     * then overridePendingTransition on it.
     */
    private Activity _context;
    private List<String> _listDataHeader; // header titles
    /**
     * Every header string must be a key here, or getChild and getChildrenCount dereference a null
     * list; duplicate headers share one list.
     */
    private HashMap<String, List<FixtureData>> _listDataChild;
    private AdView adViewFacebook;
    /**
     * Incremented once per bind of any group's last row, so the ad choice follows bind order, not
     * group position: the first last-row bind (0) gets Google, the next (1) Facebook, and re-binds
     * while scrolling keep advancing it.
     */
    private int count = 0;

    /**
     * Keeps the caller's list and map by reference, so the caller's later changes show on the next
     * bind.
     */
    public ELFixtureAdapter(Activity context, List<String> listDataHeader,
                            HashMap<String, List<FixtureData>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;

        adViewFacebook = new AdView(context, context.getString(R.string.fb_main_banner), AdSize.BANNER_HEIGHT_50);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group's list by its header string, then indexes into it; an out-of-range
        // position throws.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids restart at 0 in each group, so they are not unique across groups; hasStableIds
        // reports false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final FixtureData fixtureData = (FixtureData) getChild(groupPosition, childPosition);

        // Reuses the recycled row when given one, so every view it holds must be reset below,
        // because it may still show another fixture's state.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.custom_row_fixture, null);
        }

        TextView tvTeam1Name = rowView.findViewById(R.id.tvTeam1Name);
        TextView tvTeam2Name = rowView.findViewById(R.id.tvTeam2Name);
        TextView tvTime = rowView.findViewById(R.id.tvTime);
        TextView tvMatchInfo = rowView.findViewById(R.id.tvMatchInfo);
        TextView tvVenue = rowView.findViewById(R.id.tvVenue);
        TextView tvMatchNumber = rowView.findViewById(R.id.tvMatchNumber);
        ImageView ivTeam1Image = rowView.findViewById(R.id.ivTeamImage);
        ImageView ivTeam2Image = rowView.findViewById(R.id.ivTeam2mage);
        com.google.android.gms.ads.AdView mAdView = rowView.findViewById(R.id.adViewFuture);
        RelativeLayout rlMainContainer = rowView.findViewById(R.id.rlMainContainer);

        // A fresh rectangle is built on each bind, and it is the one that gets the listener and
        // load request below.
        com.facebook.ads.AdView adViewFacebook = new com.facebook.ads.AdView(_context, _context.getString(R.string.fb_todays_match_rectangle), AdSize.RECTANGLE_HEIGHT_250);

        LinearLayout adContainerFacebook = rowView.findViewById(R.id.fb_banner_container);
        // The container keeps the first view it received; when a recycled row is bound again,
        // nothing more is added.
        if (adContainerFacebook.getChildCount() == 0) {
            adContainerFacebook.addView(adViewFacebook);
        }

        // Only a group's last row carries an ad slot; the branch taken depends on the parity of
        // count.
        if (isLastChild) {
            if (count % 2 == 0) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
                adContainerFacebook.setVisibility(View.GONE);
            } else {
                mAdView.setVisibility(View.GONE);

                // On error the Google banner in the same row is loaded and shown instead; on
                // success the Facebook container is shown and the Google slot hidden.
                AbstractAdListener adFbListener = new AbstractAdListener() {
                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        super.onError(ad, adError);
                        Log.d("facebook_ad", "adapter error " + adError.getErrorMessage());

                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
                        mAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                Log.d("adapter_class", "failed to load");
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                Log.d("adapter_class", "loaded");
                            }
                        });
                        mAdView.loadAd(adRequest);
                        mAdView.setVisibility(View.VISIBLE);
                        adContainerFacebook.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        mAdView.setVisibility(View.GONE);
                        adContainerFacebook.setVisibility(View.VISIBLE);
                    }
                };

                adViewFacebook.setAdListener(adFbListener);
                adViewFacebook.loadAd();
            }

            // Counted after either branch, so Google and Facebook alternate between successive
            // last-row binds.
            count++;
        } else {
            // Non-last rows hide both slots, since a recycled row may have been a last row with an
            // ad showing.
            mAdView.setVisibility(View.GONE);
            adContainerFacebook.setVisibility(View.GONE);
        }

        tvTeam1Name.setText(fixtureData.team1);
        tvTeam2Name.setText(fixtureData.team2);
        tvTime.setText(fixtureData.time);
        tvVenue.setText(fixtureData.venue);

        tvMatchNumber.setText("Match: " + fixtureData.id);

        // Both null and empty hide the line; it must be made visible again explicitly because
        // recycled rows may have hidden it.
        if (fixtureData.match_info == null || fixtureData.match_info.equals("")) {
            tvMatchInfo.setVisibility(View.GONE);
        } else {
            tvMatchInfo.setText(fixtureData.match_info);
            tvMatchInfo.setVisibility(View.VISIBLE);
        }

        // team1_image must be non-null; an empty string issues no load, so the view keeps whatever
        // image the recycled row held.
        if (!fixtureData.team1_image.equals(""))
            Picasso.with(_context)
                    .load(fixtureData.team1_image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(ivTeam1Image);

        if (!fixtureData.team2_image.equals(""))
            Picasso.with(_context)
                    .load(fixtureData.team2_image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(ivTeam2Image);

        // Both score strings must be non-null; the time text gets one colour when both are empty
        // and the other when either has a value.
        if (fixtureData.team1_score.equals("") && fixtureData.team2_score.equals("")) {
            tvTime.setTextColor(Color.parseColor("#626302"));
        } else {
            tvTime.setTextColor(Color.parseColor("#cacaca"));
        }

        // The listener is replaced on every bind so that it captures this row's fixtureData rather
        // than a recycled row's.
        rlMainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("cb_data_available_c", "value " + fixtureData.cb_data_available);

                // A toast is shown only when the link is empty and cb_data_available is not
                // "true"; an empty link with cb_data_available "true" still opens WebViewActivity,
                // with an empty "url".
                if (fixtureData.match_link.equals("") && !(fixtureData.cb_data_available.equals("true"))) {
                    Toast.makeText(_context, "This match details link is not available", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(_context, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", fixtureData.match_link);
                    // The title joins the two team names with " V ", for example "A V B".
                    bundle.putString("title", fixtureData.team1 + " V " + fixtureData.team2);

                    bundle.putBoolean("cb_data", fixtureData.cb_data);
                    bundle.putString("cb_id", fixtureData.cb_match_id);

                    bundle.putString("type", "match");

                    intent.putExtras(bundle);
                    _context.startActivity(intent);
                    _context.overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
                }

            }
        });

        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Returns 0 only when the list or the map itself is null; a header that is missing from
        // the map still throws.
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


        // Assumes the adapter is attached to an ExpandableListView, since the cast would fail for
        // any other parent.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;

        // Expands the group every time its header is drawn, so collapsing a group lasts only until
        // its header is rebound.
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
