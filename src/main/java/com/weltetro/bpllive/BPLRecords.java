/*
 * Shows league records one season at a time, chosen from a year spinner, and surrounds them with
 * banner and interstitial ads. onCreate sets up two Facebook banners with AdMob banners as
 * fallback and preloads a Facebook and an AdMob interstitial. It then builds the views and sends a
 * single records request. The response fills two parallel lists, years and RecordData, and the
 * spinner position indexes both of them. Leaving by back or the up arrow goes through showAd,
 * which either finishes at once or shows an interstitial whose close callback finishes the
 * activity.
 */
package com.weltetro.bpllive;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.appinterface.GetAPIResponse;
import com.weltetro.bpllive.http.RestClient;
import com.weltetro.bpllive.model.RecordData;
import com.weltetro.bpllive.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BPLRecords extends AppCompatActivity {
    /**
     * Private preferences file "localData"; only its "country_name" value is read here, in showAd,
     * to choose between the two interstitial networks.
     */
    SharedPreferences localData;
    SharedPreferences.Editor editor;
    /**
     * Spinner labels, one per response entry in response order; position i here matches position i
     * of recordDataArrayList.
     */
    ArrayList<String> yearsArrayList;
    ArrayList<RecordData> recordDataArrayList;
    Toolbar toolbar;

    /**
     * AdMob fallback banners, kept GONE until the Facebook banner in the same slot reports an
     * error.
     */
    AdView adView;
    AdView adViewRecord;

    ImageView ivChampion,ivRunnerup,ivHighestScorer,ivHighestWicket,ivHighestTeam,ivLowestTeam;
    TextView tvChampion, tvRunnerup, tvHighestScorer, tvHighestScore, tvHighestWicketTaker,
            tvHighestWicket, tvHighestScorerTeam, tvHighestWicketTeam;
    TextView tvHighestTeamName,tvHighestTeamScore, tvLowestTeamName,tvLowestTeamScore;

    Spinner spYears;
    ProgressDialog progressDialog;
    /**
     * Created in code in onCreate and added to banner_container and banner_container2
     * respectively.
     */
    private com.facebook.ads.AdView adViewFacebook, adViewFacebook2;


    LinearLayout banner_container,banner_container2;

    /**
     * Both interstitials are preloaded in onCreate and shown only from showAd.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private InterstitialAd fInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bplrecords);
        localData = this.getSharedPreferences("localData", MODE_PRIVATE);
        editor = localData.edit();


        adView = findViewById(R.id.adView);
        adViewRecord = findViewById(R.id.adViewRecord);
        // Hidden at start so each slot shows one banner; the Facebook listeners below decide which
        // one becomes visible.
        adView.setVisibility(View.GONE);
        adViewRecord.setVisibility(View.GONE);




        banner_container = findViewById(R.id.banner_container);
        banner_container2 = findViewById(R.id.banner_container2);


        adViewFacebook = new com.facebook.ads.AdView(this, getString(R.string.fb_main_banner), AdSize.BANNER_HEIGHT_50);
        adViewFacebook2 = new com.facebook.ads.AdView(this, getString(R.string.fb_high_rate_banner), AdSize.BANNER_HEIGHT_50);


        // Set an AdListener for the AdView
        adViewFacebook.setAdListener(new com.facebook.ads.AdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("facebook_ad_lis", "error " + adError.getErrorMessage());
                // On a Facebook failure the Facebook container is hidden, and the AdMob banner for
                // the same slot is requested and shown instead.
                banner_container.setVisibility(View.GONE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setVisibility(View.VISIBLE);




            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("facebook_ad_lis", "ad loaded");
                // Also hides the AdMob view in case an earlier error in this slot had made it
                // visible.
                adView.setVisibility(View.GONE);
                banner_container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adViewFacebook2.setAdListener(new com.facebook.ads.AdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("facebook_ad_lis", "error " + adError.getErrorMessage());
                banner_container2.setVisibility(View.GONE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewRecord.loadAd(adRequest);
                adViewRecord.setVisibility(View.VISIBLE);



            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("facebook_ad_lis", "ad loaded");
                // Unlike the first listener, this one leaves adViewRecord as it is.
                banner_container2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        /* interstitial */

        fInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        fInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("CPLAPP", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("CPLAPP", "Interstitial ad dismissed.");
                // When showAd picked the Facebook interstitial, closing it is what finishes the
                // screen; the stay/slide_out_right pair keeps the screen below still while this
                // one slides out to the right.
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("CPLAPP", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("CPLAPP", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("CPLAPP", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("CPLAPP", "Interstitial ad impression logged!");
            }
        });
        // Loaded now so it can be ready when the user leaves; showAd checks isAdLoaded before
        // showing it.
        fInterstitialAd.loadAd();


        // Each banner goes into its container before loading, so an onAdLoaded that makes the
        // container visible reveals it.
        banner_container.addView(adViewFacebook);
        adViewFacebook.loadAd();
        banner_container2.addView(adViewFacebook2);
        adViewFacebook2.loadAd();


        /*admob interstitial*/
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.records_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());




        // The lists must exist before getRecordData, whose callback appends to them.
        yearsArrayList = new ArrayList<>();
        recordDataArrayList = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Getting data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // initUIElements runs first so that spYears and its listener exist when the response
        // arrives.
        initUIElements();
        getRecordData();
    }

    private void initUIElements() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Records");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spYears = findViewById(R.id.spYears);
        tvChampion = findViewById(R.id.tvChampionTeamName);
        tvRunnerup = findViewById(R.id.tvRunnerUpTeamName);
        tvHighestScorer = findViewById(R.id.tvTopScorerName);
        tvHighestScore = findViewById(R.id.tvTopScore);
        tvHighestScorerTeam = findViewById(R.id.tvTopScorerTeam);
        tvHighestWicketTaker = findViewById(R.id.tvTopWicketName);
        tvHighestWicket = findViewById(R.id.tvTopWicket);
        tvHighestWicketTeam = findViewById(R.id.tvTopWicketTeam);

        tvHighestTeamName = findViewById(R.id.tvHighestTeam);
        tvHighestTeamScore = findViewById(R.id.tvHighestScore);
        tvLowestTeamName = findViewById(R.id.tvLowestTeam);
        tvLowestTeamScore = findViewById(R.id.tvLowestScore);

        ivChampion = findViewById(R.id.ivChampion);
        ivRunnerup = findViewById(R.id.ivRunnerUp);
        ivHighestScorer = findViewById(R.id.ivTopScorer);
        ivHighestWicket = findViewById(R.id.ivTopWicket);
        ivHighestTeam = findViewById(R.id.ivHighestTeam);
        ivLowestTeam = findViewById(R.id.ivLowestTeam);

        spYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                // The dialog may still be showing from getRecordData when the first selection
                // fires right after setAdapter.
                if(!progressDialog.isShowing()) progressDialog.show();
                // For example, a year entry "2019" sets the title to "2019 Records".
                getSupportActionBar().setTitle(yearsArrayList.get(i) + " Records");
                // After a one-second wait, showSelectedYearData fills the views and closes the
                // dialog; i is final so that the Runnable can capture it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSelectedYearData(i);
                    }
                }, 1000);



            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * This fetches every season in one request. On failure the lists stay empty.
     */
    private void getRecordData() {
        // Dismissed later by failed(), by the empty-array branch, or by showSelectedYearData once
        // a year is selected.
        if(!progressDialog.isShowing()) progressDialog.show();
        RequestParams params = Utils.basicParams(this);
        RestClient restClient = new RestClient(this);
        restClient.getBPLRecords(params, new GetAPIResponse() {
            @Override
            public void success(String type, JSONObject object, JSONArray array) {
                // An empty array leaves the spinner without an adapter, so no year is ever
                // selected, and closes the dialog.
                if(array.length()!=0){
                    for(int i=0; i<array.length(); i++){
                        try {
                            JSONObject cData = array.getJSONObject(i);
                            // The year and its record are appended in the same iteration, with no
                            // throwing call between the two adds, so both lists stay the same
                            // length and aligned.
                            yearsArrayList.add(cData.optString("year"));

                            RecordData record = new RecordData();
                            record.id = cData.optString("");
                            // optString returns an empty string for a missing key, so an absent
                            // field shows as blank text.
                            record.champion_logo = cData.optString("champion_logo");
                            record.champion = cData.optString("champion");
                            record.runnerup_logo = cData.optString("runnersup_logo");
                            record.runnerup = cData.optString("runnersup");
                            record.top_scorer_image = cData.optString("highest_scorer_image");
                            record.top_scorer = cData.optString("highest_scorer");
                            // The hs_ keys go with the highest scorer and the hw_ keys with the
                            // top wicket taker.
                            record.top_score = cData.optString("hs_score");
                            record.top_scorer_team = cData.optString("hs_team_name");
                            record.top_wicket_image = cData.optString("highest_wicket_image");
                            record.top_wicket_name = cData.optString("highest_wicket");
                            record.top_wicket = cData.optString("hw_number");
                            record.top_wicket_team = cData.optString("hw_team_name");

                            record.highest_team_logo = cData.optString("highest_team_total_logo");
                            record.highest_team_name = cData.optString("highest_team_total_name");
                            record.highest_team_score = cData.optString("highest_team_total_score");
                            record.lowest_team_logo = cData.optString("lowest_team_total_logo");
                            record.lowest_team_name = cData.optString("lowest_team_total_name");
                            record.lowest_team_score = cData.optString("lowest_team_total_score");
                            recordDataArrayList.add(record);

                        } catch (JSONException e) {
                            // getJSONObject throws before either add, so a malformed entry is
                            // skipped and both lists are left unchanged.
                            e.printStackTrace();
                        }
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(BPLRecords.this, R.layout.spinner_text, yearsArrayList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // Setting the adapter makes the spinner select position 0, which fires
                    // onItemSelected and shows the first year without any user input.
                    spYears.setAdapter(adapter);
                } else progressDialog.dismiss();
            }

            @Override
            public void failed() {
                // Only the dialog is closed; the spinner never gets an adapter, so no selection
                // can follow.
                progressDialog.dismiss();
            }
        });
    }

    private void showSelectedYearData(int position) {
        // position comes from the spinner, which is backed by yearsArrayList, so it falls within
        // this list of equal length.
        RecordData data = recordDataArrayList.get(position);
        tvChampion.setText(data.champion);
        tvRunnerup.setText(data.runnerup);
        tvHighestScorer.setText(data.top_scorer);
        tvHighestScore.setText(data.top_score);
        // Team names are wrapped in parentheses, so a team "Kings" shows as "(Kings)".
        tvHighestScorerTeam.setText("("+data.top_scorer_team+")");
        tvHighestWicketTaker.setText(data.top_wicket_name);
        tvHighestWicket.setText(data.top_wicket);
        tvHighestWicketTeam.setText("("+data.top_wicket_team+")");
        tvHighestTeamName.setText(data.highest_team_name);
        tvHighestTeamScore.setText(data.highest_team_score);
        tvLowestTeamName.setText(data.lowest_team_name);
        tvLowestTeamScore.setText(data.lowest_team_score);

        // Each image shows the placeholder while loading and also when the load fails.
        Picasso.with(this).load(data.champion_logo).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(ivChampion);
        Picasso.with(this).load(data.runnerup_logo).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(ivRunnerup);
        Picasso.with(this).load(data.top_scorer_image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(ivHighestScorer);
        Picasso.with(this).load(data.top_wicket_image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(ivHighestWicket);
        Picasso.with(this).load(data.highest_team_logo).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(ivHighestTeam);
        Picasso.with(this).load(data.lowest_team_logo).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(ivLowestTeam);
        // Closes the dialog opened by onItemSelected or getRecordData.
        progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow takes the same exit path as back; the event is still passed to super
            // afterwards.
            showAd();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Decides how the screen closes: it either finishes straight away or shows an interstitial
     * whose close callback finishes it.
     */
    private void showAd() {
        Random r = new Random();

        int n = 9;
        boolean odd = false;
        // nextInt(9) returns a value from 0 to 8.
        int result = r.nextInt(n);
        if((result % 2) != 0){
            odd = true;
        }


        /* At first decide to show . if result is even no or < 2 then show ads
        otherwise not . */
        if(odd == true && result >= 2){
            Log.d("TAG", "The interstitial wasn't loaded yet.");
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        }

        else {/* if the country is in FB_COUNTRY then show facebook otherwise show admob */
            // The Facebook route needs the saved country name, lower-cased, to be in
            // Utils.FB_COUNTRY and Utils.FACEBOOK_AD_I to equal "facebook"; a missing country
            // reads as an empty string.
            if(Arrays.asList(Utils.FB_COUNTRY).contains(localData.getString("country_name","").toLowerCase()) && Utils.FACEBOOK_AD_I.equals("facebook")){
                // The Facebook interstitial is tried first, and the AdMob one is used when only it
                // has loaded.
                if (fInterstitialAd.isAdLoaded()) {
                    fInterstitialAd.show();
                } else if (mInterstitialAd.isLoaded()) {
                    // The listener is set just before show so that its onAdClosed finishes the
                    // screen after the ad.
                    mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.i("Ads", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.i("Ads", "onAdFailedToLoad");

                        }

                        @Override
                        public void onAdOpened() {
                            Log.i("Ads", "onAdOpened");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            Log.i("Ads", "onAdLeftApplication");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.i("Ads", "onAdClosed");

                            // When this activity is the only one in its task, LandingActivity is
                            // started first in a cleared new task with an empty "type" extra, so
                            // finishing does not leave the app with no screen.
                            if (isTaskRoot()) {
                                Intent intent = new Intent(BPLRecords.this, LandingActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                Bundle bundle = new Bundle(); //create a bundle
                                bundle.putString("type", "");
                                intent.putExtras(bundle);
                                startActivity(intent);

                            }
                            finish();
                            overridePendingTransition(R.anim.stay, R.anim.slide_out_right);

                        }
                    });

                    mInterstitialAd.show();
                }
            }
            else{
                // Outside the Facebook route only AdMob is tried, and an unloaded ad means the
                // screen finishes immediately.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.i("Ads", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.i("Ads", "onAdFailedToLoad");

                        }

                        @Override
                        public void onAdOpened() {
                            Log.i("Ads", "onAdOpened");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            Log.i("Ads", "onAdLeftApplication");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.i("Ads", "onAdClosed");

                            // This close handler finishes without the task-root check used in the
                            // Facebook route.
                            finish();
                            overridePendingTransition(R.anim.stay, R.anim.slide_out_right);

                        }
                    });

                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
                }
            }
        }



    }

    @Override
    public void onBackPressed() {
        // Back never calls super; showAd decides when finish happens.
        showAd();
    }
}
