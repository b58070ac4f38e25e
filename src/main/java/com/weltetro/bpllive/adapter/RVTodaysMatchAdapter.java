/*
 * Shows fixtures in a RecyclerView, one row per FixtureData, with section headers, score
 * colouring, team images, a click-through to a web view and an ad slot on the last row. The
 * constructor copies the given list and seeds the "show_ad" preference. onBindViewHolder then
 * fills each reused MyViewHolder from the item at its position and installs that row's click
 * listeners. On the last row, the ad listener callbacks write "show_ad" again through the shared
 * editor. emptyData switches the static views of TodaysMatch between the list and the empty
 * message, based on the size of the adapter's own copy.
 */
package com.weltetro.bpllive.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.weltetro.bpllive.LandingActivity;
import com.weltetro.bpllive.R;
import com.weltetro.bpllive.WebViewActivity;
import com.weltetro.bpllive.fragments.TodaysMatch;
import com.weltetro.bpllive.model.FixtureData;
import com.weltetro.bpllive.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class RVTodaysMatchAdapter extends RecyclerView.Adapter<RVTodaysMatchAdapter.MyViewHolder> {
    /**
     * The adapter's own list, filled once by the constructor with addAll. Adding or removing items
     * in the caller's list afterwards changes neither the rows shown nor getItemCount.
     */
    private ArrayList<FixtureData> todaysMatchDataArrayList = new ArrayList<FixtureData>();
    private Activity activity = null;
    /**
     * Text of the last section header shown ("Recent Result" or "Upcoming").
     */
    private String info = "";
    /**
     * The "localData" preference file opened in the constructor. It is read for "country_name" and
     * written for "show_ad" through editor.
     */
    SharedPreferences localData;
    SharedPreferences.Editor editor;

    public RVTodaysMatchAdapter(Activity activity, ArrayList<FixtureData> todaysMatchDataArrayList) {
        this.activity = activity;
        this.todaysMatchDataArrayList.addAll(todaysMatchDataArrayList);
        info = "";

        localData = activity.getSharedPreferences("localData", Activity.MODE_PRIVATE);
        // One editor is kept and reused for every write from this adapter, including the writes
        // made later from the ad listeners.
        editor = localData.edit();

        // The default is seeded only when the key is absent, so a value written earlier survives
        // when a new adapter is built. commit writes synchronously.
        if(!localData.contains("show_ad")){
            editor.putString("show_ad", "facebook");
            editor.commit();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.custom_layout_todays_match, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder itemHolder, int position) {
        // Every String field used with equals or contains below must be non-null, or binding
        // throws NullPointerException. recent_ovs is the one field checked for null.
        final FixtureData matchData = todaysMatchDataArrayList.get(position);

        itemHolder.tvTeam1.setText(matchData.team1);
        itemHolder.tvTeam2.setText(matchData.team2);
        itemHolder.tvTeam1Score.setText(matchData.team1_score);
        itemHolder.tvTeam2Score.setText(matchData.team2_score);
        itemHolder.tvVenue.setText(matchData.venue);
        itemHolder.tvTime.setText(matchData.time);
        itemHolder.tvMatch.setText("Match: "+matchData.id);
        Log.d("getFixture", matchData.status+", "+info);
        // Each branch sets the header visibility explicitly because the holder may be reused from
        // a row that showed it. Status "1" and any status other than "2" or "3" get no header.
        if(matchData.status.equals("1")){
            itemHolder.tvMatchInfoTop.setVisibility(View.GONE);
        }
        else if(matchData.status.equals("3")){
            // A header is shown only on the first row of its status. For example, statuses
            // 3,3,2,2 give headers on rows 0 and 2 only, in whatever order they are bound.
            if(position == 0 || !todaysMatchDataArrayList.get(position - 1).status.equals("3")) {
                itemHolder.tvMatchInfoTop.setVisibility(View.VISIBLE);
                itemHolder.tvMatchInfoTop.setText("Recent Result");
                info = "Recent Result";
            }
            else  itemHolder.tvMatchInfoTop.setVisibility(View.GONE);
        }
        else if(matchData.status.equals("2")){
            Log.d("getFixture2", matchData.status+", "+info);
            // The same first-of-run rule as for status "3", applied to the "Upcoming" header.
            if(position == 0 || !todaysMatchDataArrayList.get(position - 1).status.equals("2")) {
                Log.d("getFixture3", matchData.status+", "+info);
                itemHolder.tvMatchInfoTop.setVisibility(View.VISIBLE);
                itemHolder.tvMatchInfoTop.setText("Upcoming");
                info = "Upcoming";
            }
            else{
                Log.d("getFixture4", matchData.status+", "+info);
                itemHolder.tvMatchInfoTop.setVisibility(View.GONE);
            }
        }
        else{
            itemHolder.tvMatchInfoTop.setVisibility(View.GONE);
        }


        // Only the last position gets an ad. Every other row takes the else branch.
        if(position == todaysMatchDataArrayList.size()-1){
            // The Facebook ad is tried only when the stored country name, lowercased (an empty
            // string if unset), is in FB_COUNTRY and FACEBOOK_AD_L is exactly "facebook". Entries
            // in FB_COUNTRY must be lowercase to match.
            if(Arrays.asList(Utils.FB_COUNTRY).contains(localData.getString("country_name", "").toLowerCase()) && Utils.FACEBOOK_AD_L.equals("facebook")) {
                // The callbacks run after loadAd below returns. They capture itemHolder, so they
                // change whichever holder made the request.
                itemHolder.fbAdView.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        super.onError(ad, error);
                        Log.d("facebook_ad", "adapter error " + error.getErrorMessage());
                        // When the Facebook ad fails, the row falls back to an AdMob banner in
                        // adView and hides the Facebook container.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        itemHolder.adView.setAdListener(new AdListener(){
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
                        itemHolder.adView.loadAd(adRequest);
                        itemHolder.adView.setVisibility(View.VISIBLE);
                        itemHolder.adContainer.setVisibility(View.GONE);

                        // The stored value always names the network other than the one just shown:
                        // "facebook" after AdMob is used, "admob" after a Facebook ad loads.
                        editor.putString("show_ad", "facebook");
                        editor.commit();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        itemHolder.adView.setVisibility(View.GONE);
                        itemHolder.adContainer.setVisibility(View.VISIBLE);

                        editor.putString("show_ad", "admob");
                        editor.commit();
                    }
                });


                itemHolder.fbAdView.loadAd();
            }
            else {
                // Outside the listed countries, or when FACEBOOK_AD_L is not "facebook", only
                // AdMob is requested and the Facebook container is hidden.
                AdRequest adRequest = new AdRequest.Builder().build();
                itemHolder.adView.setAdListener(new AdListener(){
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
                itemHolder.adView.loadAd(adRequest);
                itemHolder.adView.setVisibility(View.VISIBLE);
                itemHolder.adContainer.setVisibility(View.GONE);

                editor.putString("show_ad", "facebook");
                editor.commit();
            }
        }
        else{
            // Only the AdMob view is hidden here. adContainer keeps whatever visibility it already
            // has.
            itemHolder.adView.setVisibility(View.GONE);
        }

        // A "*" in a score string selects the score colours. Strings with no "*", including empty
        // ones, take this branch, turn the time text green and reset the score colours.
        if(!matchData.team1_score.contains("*") && !matchData.team2_score.contains("*")) {
            itemHolder.tvTime.setTextColor(Color.parseColor("#4CAF50"));
            itemHolder.tvTeam1Score.setTextColor(Color.parseColor("#191919"));
            itemHolder.tvTeam2Score.setTextColor(Color.parseColor("#191919"));
        }
        else if(matchData.team1_score.equals("") && matchData.team2_score.equals("")){
            itemHolder.tvTeam1Score.setVisibility(View.GONE);
            itemHolder.tvTeam2Score.setVisibility(View.GONE);
            itemHolder.tvTime.setTextColor(Color.parseColor("#c62828"));

            itemHolder.tvTeam1Score.setTextColor(Color.parseColor("#191919"));
            itemHolder.tvTeam2Score.setTextColor(Color.parseColor("#191919"));
        }
        else {
            // A star in team1's score takes precedence. For example, "145/6*" against "120"
            // colours team1's score #09580C and team2's #191919, and the time goes #cacaca. If
            // both scores are starred, only team1's is highlighted.
            if(matchData.team1_score.contains("*")) {
                itemHolder.tvTeam1Score.setTextColor(Color.parseColor("#09580C"));
                itemHolder.tvTeam2Score.setTextColor(Color.parseColor("#191919"));
            }
            else if(matchData.team2_score.contains("*")) {
                itemHolder.tvTeam2Score.setTextColor(Color.parseColor("#09580C"));
                itemHolder.tvTeam1Score.setTextColor(Color.parseColor("#191919"));
            }
            else {
                itemHolder.tvTeam1Score.setTextColor(Color.parseColor("#191919"));
                itemHolder.tvTeam2Score.setTextColor(Color.parseColor("#191919"));
            }
            itemHolder.tvTime.setTextColor(Color.parseColor("#cacaca"));
        }

        // An empty match_status hides the status line instead of showing blank text.
        if(!matchData.match_status.equals("")) {
            itemHolder.tvMatchStatus.setText(matchData.match_status);
            itemHolder.tvMatchStatus.setVisibility(View.VISIBLE);
        }
        else
            itemHolder.tvMatchStatus.setVisibility(View.GONE);


        // An empty image URL skips Picasso and sets the placeholder directly. A non-empty URL
        // shows the placeholder while loading and again if loading fails.
        if(!matchData.team1_image.equals("")) {
            Picasso.with(activity)
                    .load(matchData.team1_image)
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(itemHolder.ivTeam1);
        }
        else
            itemHolder.ivTeam1.setImageResource(R.drawable.placeholder);

        if(!matchData.team2_image.equals("")) {
            Picasso.with(activity)
                    .load(matchData.team2_image)
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(itemHolder.ivTeam2);
        }
        else
            itemHolder.ivTeam2.setImageResource(R.drawable.placeholder);

        // The listener captures the final matchData. A click therefore acts on the item last bound
        // to this holder, since each bind replaces the listener.
        itemHolder.rlMatchLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("match_derails", matchData.match_link+", "+matchData.cb_match_id);
                // The toast appears only when both identifiers are empty. If either one is
                // present, the web view opens, even with an empty url when only cb_match_id is
                // set.
                if(matchData.match_link.equals("") && matchData.cb_match_id.equals(""))
                    Toast.makeText(activity, "Match link not available right now!", Toast.LENGTH_LONG).show();
                else {
                    Intent matchIntent = new Intent(activity, WebViewActivity.class);
                    Bundle b = new Bundle();
                    b.putString("url", matchData.match_link);
                    b.putBoolean("cb_data", matchData.cb_data);
                    b.putString("cb_id", matchData.cb_match_id);
                    // For teams "A" and "B", the title is "A V B".
                    b.putString("title", matchData.team1+" V "+matchData.team2);
                    b.putString("type", "match");
                    matchIntent.putExtras(b);
                    activity.startActivity(matchIntent);
                    // overridePendingTransition is called immediately after startActivity so the
                    // slide animation applies to this transition.
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
                }
            }
        });

        itemHolder.ivTeam1Playing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static instance is checked on every click, so the tap does nothing while
                // getInstance returns null.
                if (LandingActivity.getInstance() != null) {
                    LandingActivity.getInstance().showPlayingEleven(matchData.team1_id, matchData.id);
                }
            }
        });
        itemHolder.ivTeam2Playing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LandingActivity.getInstance() != null) {
                    LandingActivity.getInstance().showPlayingEleven(matchData.team2_id, matchData.id);
                }
            }
        });

        // Only the exact string "yes" shows both playing-eleven buttons. Any other value,
        // including "Yes", hides them.
        if(matchData.show_squad.equals("yes")) {
            itemHolder.ivTeam1Playing.setVisibility(View.VISIBLE);
            itemHolder.ivTeam2Playing.setVisibility(View.VISIBLE);
        }
        else {
            itemHolder.ivTeam1Playing.setVisibility(View.GONE);
            itemHolder.ivTeam2Playing.setVisibility(View.GONE);
        }

        if(matchData.recent_ovs != null && !matchData.recent_ovs.equals("")){
            itemHolder.tvRecent.setText("Recent: "+matchData.recent_ovs);
            itemHolder.tvRecent.setVisibility(View.VISIBLE);
        }
        else itemHolder.tvRecent.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // The count comes from the constructor's copy, which nothing shown here changes later.
        return todaysMatchDataArrayList.size();
    }

    /**
     * A non-static inner class, so its constructor can use the adapter's activity to build the
     * Facebook ad view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlMatchLay = null;
        public ImageView ivTeam1 = null;
        public ImageView ivTeam2 = null;
        public ImageView ivTeam1Playing = null;
        public ImageView ivTeam2Playing = null;
        public TextView tvVenue = null;
        public TextView tvTime = null;
        public TextView tvTeam1 = null;
        public TextView tvTeam2 = null;
        public TextView tvTeam1Score = null;
        public TextView tvTeam2Score = null;
        public TextView tvMatch = null;
        public TextView tvMatchStatus = null;
        public TextView tvMatchInfo = null;
        public TextView tvMatchInfoTop = null;
        public TextView tvRecent = null;
        AdView adView = null;
        private com.facebook.ads.AdView fbAdView;
        LinearLayout adContainer;

        public MyViewHolder(final View itemView) {
            super(itemView);
            rlMatchLay = itemView.findViewById(R.id.rlMatchLay);
            ivTeam1 = itemView.findViewById(R.id.ivTeamImage);
            ivTeam2 = itemView.findViewById(R.id.ivTeam2mage);
            ivTeam1Playing = itemView.findViewById(R.id.ivTeam1Playing);
            ivTeam2Playing = itemView.findViewById(R.id.ivTeam2Playing);
            tvVenue = itemView.findViewById(R.id.tvVenue);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvTeam1 = itemView.findViewById(R.id.tvTeam1Name);
            tvTeam2 = itemView.findViewById(R.id.tvTeam2Name);
            tvTeam1Score = itemView.findViewById(R.id.tvTeam1Score);
            tvTeam2Score = itemView.findViewById(R.id.tvTeam2Score);
            tvMatch = itemView.findViewById(R.id.tvMatchNumber);
            tvMatchStatus = itemView.findViewById(R.id.tvMatchStatus);
            tvMatchInfo = itemView.findViewById(R.id.tvMatchInfo);
            tvMatchInfoTop = itemView.findViewById(R.id.tvMatchInfoTop);
            tvRecent = itemView.findViewById(R.id.tvRecent);

            adView = itemView.findViewById(R.id.adViewFuture);
            // Each holder builds its own Facebook AdView with the placement from string resources
            // and a 250-high rectangle size, then adds it to adContainer. The ad is loaded only
            // when the holder is bound to the last position.
            fbAdView = new com.facebook.ads.AdView(activity, activity.getString(R.string.fb_todays_match_rectangle), AdSize.RECTANGLE_HEIGHT_250);
            adContainer = itemView.findViewById(R.id.fb_banner_container);
            adContainer.addView(fbAdView);
        }
    }


    /**
     * This method needs TodaysMatch's static tvEmptyStatus and rvMatch to be set before it is
     * called. It changes views, so it belongs on the main thread. An empty copy shows the message
     * and hides the list; any other size does the reverse.
     */
    public void emptyData(){
        if(todaysMatchDataArrayList.size() == 0) {
            TodaysMatch.tvEmptyStatus.setVisibility(View.VISIBLE);
            TodaysMatch.rvMatch.setVisibility(View.GONE);
        }
        else{
            TodaysMatch.tvEmptyStatus.setVisibility(View.GONE);
            TodaysMatch.rvMatch.setVisibility(View.VISIBLE);
        }
    }
}
