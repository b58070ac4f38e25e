package com.weltetro.bpllive;

/**
 * Shows the news article at the "url" extra, under a toolbar titled with the activity's label.
 */
public class NewsDetailsActivity extends WebViewActivity {
}
