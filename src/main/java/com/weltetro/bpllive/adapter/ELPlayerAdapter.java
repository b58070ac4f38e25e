/*
 * Binds players grouped under header strings to an ExpandableListView, with each header acting as
 * a key into the child map. getChildView fills a player row, places an ad on a group's last row
 * once that row is past position 1, and routes taps to the PlayerListActivity instance: player
 * details when a stored flag allows it, or a popup menu from the info icon. The ad network is
 * chosen from the saved country in the "localData" preferences together with a Utils switch;
 * Facebook is tried first and falls back to Google. showPlayerDetails builds a full-screen popup
 * of batting and bowling figures, choosing the sections by role.
 */
package com.weltetro.bpllive.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.weltetro.bpllive.PlayerListActivity;
import com.weltetro.bpllive.R;
import com.weltetro.bpllive.model.PlayerData;
import com.weltetro.bpllive.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ELPlayerAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private List<String> _listDataHeader; // header titles
    /**
     * Read during binding for "country_name", which picks the ad network, and for the
     * Utils.CB_PLAYER_DATA flag, which gates the detail screen.
     */
    SharedPreferences localData;
    SharedPreferences.Editor editor;
    // child data in format of header title, child title
    private HashMap<String, List<PlayerData>> _listDataChild;

    public ELPlayerAdapter(Context context, List<String> listDataHeader,
                           HashMap<String, List<PlayerData>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;

        // Opened once here, so each bind reads the values current at that moment without reopening
        // the file.
        localData = _context.getSharedPreferences("localData", Context.MODE_PRIVATE);
        editor = localData.edit();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the header string to its list, then indexes into it; duplicate headers share
        // one list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids restart at 0 in each group and are not unique across groups, which matches
        // hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final PlayerData playerData = (PlayerData) getChild(groupPosition, childPosition);

        // Reuses the recycled row, so text, visibility and listeners are all reset below.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.custom_player_row, null);
        }

        TextView tvPlayerName = rowView.findViewById(R.id.tvPlayerName);
        TextView tvPlayerRole = rowView.findViewById(R.id.tvPlayerRole);
        TextView tvPlayerCountry = rowView.findViewById(R.id.tvPlayerCountry);
        TextView tvPlayerPrice = rowView.findViewById(R.id.tvPlayerPrice);
        ImageView ivPlayerImage = rowView.findViewById(R.id.ivPlayerImage);
        AdView mAdView = rowView.findViewById(R.id.adViewPlayer);

        // A new rectangle is created on every bind and replaces the one a recycled row holds.
        com.facebook.ads.AdView adViewFacebook = new com.facebook.ads.AdView(_context, _context.getString(R.string.fb_todays_match_rectangle), AdSize.RECTANGLE_HEIGHT_250);

        LinearLayout adContainerFacebook = rowView.findViewById(R.id.fb_banner_container);
        // Clearing first keeps exactly one rectangle in the container however many times the row
        // is recycled.
        adContainerFacebook.removeAllViews();
        adContainerFacebook.addView(adViewFacebook);

        // The ad slot appears only on the last row of a group with at least three rows; for
        // example, with 3 rows the last is at position 2 and gets it, while with 2 rows the last
        // is at 1 and does not.
        if (isLastChild && childPosition > 1) {
            // The stored country is lowercased, defaulting to "" when it is absent, and must
            // appear in Utils.FB_COUNTRY; in addition, Utils.FACEBOOK_AD_L must equal "facebook".
            // Otherwise the Google banner is used.
            if (Arrays.asList(Utils.FB_COUNTRY).contains(localData.getString("country_name", "").toLowerCase()) && Utils.FACEBOOK_AD_L.equals("facebook")) {
                // On error the row's Google banner is loaded and shown instead; on success the
                // Facebook container is shown and the Google slot hidden.
                AbstractAdListener adFbListener = new AbstractAdListener() {
                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        super.onError(ad, adError);
                        Log.d("facebook_ad", "player adapter error " + adError.getErrorMessage());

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
            } else {
                // Loads the Google banner directly, without trying Facebook first.
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
            }
        } else {
            // Rows without an ad slot hide both ad views, since a recycled row may have had one
            // showing.
            mAdView.setVisibility(View.GONE);
            adContainerFacebook.setVisibility(View.GONE);
        }

        tvPlayerName.setText(playerData.name);
        tvPlayerRole.setText(playerData.role);

        // country must be non-null; an empty string hides the line, and any other value sets it
        // and makes it visible again.
        if (playerData.country.equals("")) {
            tvPlayerCountry.setVisibility(View.GONE);
        } else {
            tvPlayerCountry.setText(playerData.country);
            tvPlayerCountry.setVisibility(View.VISIBLE);
        }

        // image must be non-null. An empty URL shows the placeholder and cancels a load still
        // on its way to this recycled view.
        if (!playerData.image.equals(""))
            Picasso.with(_context)
                    .load(playerData.image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(ivPlayerImage);
        else
            Picasso.with(_context).load((String) null).placeholder(R.drawable.placeholder).into(ivPlayerImage);


        RelativeLayout rlPlayerLay = rowView.findViewById(R.id.rlPlayerLay);
        // Opens the detail screen only when the player has cb_data_available and the stored flag
        // equals "1"; otherwise a toast names the player.
        rlPlayerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerData.cb_data_available && localData.getString(Utils.CB_PLAYER_DATA, "").equals("1"))
                    PlayerListActivity.getInstance().changeActivity(playerData);
                else
                    Toast.makeText(_context, playerData.name + " info not available.", Toast.LENGTH_LONG).show();
            }
        });

        ImageView ivInfo = rowView.findViewById(R.id.ivInfo);
        // Depends on PlayerListActivity.getInstance() returning a live instance at tap time, which
        // anchors the popup menu to the icon.
        ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerListActivity.getInstance().showPopupOption(ivInfo, playerData);
            }
        });

        // The static type on PlayerListActivity decides whether price is shown, and price appears
        // only when type equals "draft".
        if (PlayerListActivity.type.equals("draft")) {
            tvPlayerPrice.setVisibility(View.VISIBLE);
            tvPlayerPrice.setText("Price: " + playerData.price);
        } else
            tvPlayerPrice.setVisibility(View.GONE);

        return rowView;
    }

    /**
     * Builds a focusable full-screen popup of the player's figures, centred on screen. Any
     * exception while inflating, showing or filling it is caught and printed, so a failure shows
     * no popup and lets nothing escape.
     */
    private void showPlayerDetails(PlayerData playerData) {
        try {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(R.layout.dialog_info_player, null);

            final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            pw.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            TextView tvPlayerName = popupView.findViewById(R.id.tvPlayerName);
            TextView tvCountryName = popupView.findViewById(R.id.tvCountryName);
            TextView tvPMatch = popupView.findViewById(R.id.tvPMatch);
            TextView tvPlayerRuns = popupView.findViewById(R.id.tvPlayerRuns);
            TextView tvPlayerSR = popupView.findViewById(R.id.tvPlayerSR);
            TextView tvPlayerBest = popupView.findViewById(R.id.tvPlayerBest);
            TextView tvPBMatch = popupView.findViewById(R.id.tvPBMatch);
            TextView tvPlayerWicket = popupView.findViewById(R.id.tvPlayerWicket);
            TextView tvPlayerEco = popupView.findViewById(R.id.tvPlayerEco);
            TextView tvPlayer3w = popupView.findViewById(R.id.tvPlayer3w);
            LinearLayout llBatting = popupView.findViewById(R.id.llBatting);
            LinearLayout llBowling = popupView.findViewById(R.id.llBowling);

            // Both sections start hidden, and role then decides which to reveal, so a role can
            // show one section, both, or neither.
            llBatting.setVisibility(View.GONE);
            llBowling.setVisibility(View.GONE);

            tvPlayerName.setText(playerData.name);
            // An empty country shows the fixed name "Bangladesh" instead.
            if (!playerData.country.equals("")) {
                tvCountryName.setText(playerData.country);
            } else {
                tvCountryName.setText("Bangladesh");
            }

            // Only an exact, case-insensitive "bowler" hides batting. For example, "Bowler" hides
            // it, "All-rounder" shows both sections, and "Batsman" shows batting only.
            if (!playerData.role.equalsIgnoreCase("bowler")) {
                // An empty match field fills all four batting figures with "0"; otherwise the four
                // strings are shown as stored.
                if (playerData.match.equals("")) {
                    tvPMatch.setText("0");
                    tvPlayerRuns.setText("0");
                    tvPlayerSR.setText("0");
                    tvPlayerBest.setText("0");
                } else {
                    tvPMatch.setText(playerData.match);
                    tvPlayerRuns.setText(playerData.runs);
                    tvPlayerSR.setText(playerData.sr);
                    tvPlayerBest.setText(playerData.best);
                }

                llBatting.setVisibility(View.VISIBLE);
            }

            // Any role containing "batsman" in any case hides bowling, so "Wicketkeeper Batsman"
            // shows batting only.
            if (!playerData.role.toLowerCase().contains("batsman")) {
                // An empty b_match fills all four bowling figures with "0"; otherwise wk, eco and
                // w3 are shown as stored.
                if (playerData.b_match.equals("")) {
                    tvPBMatch.setText("0");
                    tvPlayerWicket.setText("0");
                    tvPlayerEco.setText("0");
                    tvPlayer3w.setText("0");
                } else {
                    tvPBMatch.setText(playerData.b_match);
                    tvPlayerWicket.setText(playerData.wk);
                    tvPlayerEco.setText(playerData.eco);
                    tvPlayer3w.setText(playerData.w3);
                }

                llBowling.setVisibility(View.VISIBLE);
            }

            ImageView ivClose = popupView.findViewById(R.id.ivClose);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing from the icon is needed because the popup covers the whole screen.
                    pw.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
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


        // Assumes the parent is an ExpandableListView, since the cast fails for any other parent.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;

        // Expands the group on each header bind, so collapsing a group lasts only until its header
        // is redrawn.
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
