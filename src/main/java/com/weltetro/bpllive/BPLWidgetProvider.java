/*
 * Home-screen widget provider that, for each widget id, fetches match data through two chained
 * requests and shows the two team names plus a random three-digit number. The first request,
 * getInfo with id "11", returns a "url" value that becomes the id of the second request. Only
 * success of the second request updates the widget. A tap on the action button broadcasts an
 * update for all ids back to this provider, which runs onUpdate again.
 */
package com.weltetro.bpllive;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.appinterface.GetAPIResponse;
import com.weltetro.bpllive.http.RestClient;
import com.weltetro.bpllive.utils.Utils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class BPLWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
                         final int appWidgetIds[]) {

        for (final int widgetId : appWidgetIds) {

            Random r = new Random();
            int min = 100;
            int max = 999;
            // nextInt(900) gives 0 to 899, so the value runs from 100 to 999; for example, 0
            // becomes "100". The value always has three digits, so %03d adds no padding, and it
            // changes on every update.
            final String number = String.format("%03d", r.nextInt(max - min + 1) + min);

            // Each widget id gets its own RemoteViews, which the callbacks below capture.
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.simple_widget);

            /**
             * retrieve scores using call backs
             * ****/
            final RestClient restClient = new RestClient(context);
            final RequestParams params = Utils.basicParams(context);
            // The same params object, with this id, is sent again in the second request.
            params.put("id", "11");

            restClient.getInfo(params, new GetAPIResponse() {
                @Override
                public void success(String type, JSONObject object, JSONArray array) {
                    String id= object.optString("url");
                    Log.d("bpl_widget_test","get response id " + id);
                    restClient.getScoreUsingCB(params,id, new GetAPIResponse() {
                        @Override
                        public void success(String type, JSONObject object, JSONArray array) {
                            JSONObject data = object.optJSONObject("data");
                            // A missing data, team1 or team2 object leaves that name unset in this
                            // RemoteViews.
                            if(data!=null){
                                JSONObject team1 = data.optJSONObject("team1");
                                if(team1!=null){
                                    remoteViews.setTextViewText(R.id.tvTeam1Name, team1.optString("name"));
                                }
                                JSONObject team2 = data.optJSONObject("team2");
                                if(team2!=null){
                                    remoteViews.setTextViewText(R.id.tvTeam2Name, team2.optString("name"));
                                }
                            }
                            remoteViews.setTextViewText(R.id.textView, number);

                            // Register an onClickListener
                            Intent intent = new Intent(context, BPLWidgetProvider.class);

                            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                                    appWidgetIds);

                            // Request code 0 with FLAG_UPDATE_CURRENT makes every widget share one
                            // PendingIntent, whose extras are replaced by the latest call.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.actionButton, pendingIntent);
                            // Reached only when both requests succeed; a failure in either one
                            // leaves the widget unchanged.
                            appWidgetManager.updateAppWidget(widgetId, remoteViews);
                        }

                        @Override
                        public void failed() { }
                    });
                }

                @Override
                public void failed() { }
            });

        }
    }
}
