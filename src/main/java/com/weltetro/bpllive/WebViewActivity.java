/*
 * Opens a web page in a WebView under a toolbar with an up arrow. The url comes from the intent
 * extras or, with cb_data, from the preferences LandingActivity saved. Back and the arrow both
 * close the screen with a slide-out.
 */
package com.weltetro.bpllive;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetro.bpllive.utils.Utils;

/**
 * Shows a match or player page. With cb_data the stored score card or player details url, plus
 * cb_id, takes the place of url while its setting is "1".
 */
public class WebViewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // The intent must carry extras; the title falls back to the activity label when none is
        // given.
        Bundle extras = getIntent().getExtras();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(extras.getString("title", getTitle().toString()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences localData = getSharedPreferences("localData", MODE_PRIVATE);
        String url = extras.getString("url", "");
        String type = extras.getString("type", "");
        if (extras.getBoolean("cb_data")) {
            // Only a setting of exactly "1" switches the source, e.g. a stored scorecard url
            // ending "page/scorecard/" plus cb_id "9007" gives ".../page/scorecard/9007"; in every
            // other case url stays the one given.
            if (type.equals("match") && localData.getString(Utils.CB_DETAIL_SCORE, "").equals("1")) {
                url = localData.getString(Utils.SCORECARD_URL, "") + extras.getString("cb_id");
            } else if (type.equals("player") && localData.getString(Utils.CB_PLAYER_DATA, "").equals("1")) {
                url = localData.getString(Utils.PLAYER_DETAILS_URL, "") + extras.getString("cb_id");
            }
        }

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this view instead of in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back finishes at once rather than stepping back through the page history.
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }
}
