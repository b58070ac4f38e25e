/*
 * Wraps each server endpoint in one method that posts the given params and hands the parsed JSON
 * to a GetAPIResponse. Most handlers expect a top-level "response" object, treat the presence of
 * its "success" key as success, and call success with an empty message, a null object and one
 * named array. Handlers built on FailureReportingHandler also call failed() when a request fails;
 * the ones built directly on JsonHttpResponseHandler only log failures or ignore them. Every
 * request is asynchronous, so each method returns before its callback runs.
 */
package com.weltetro.bpllive.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.appinterface.GetAPIResponse;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {

    /**
     * Read only by getScoreUsingCB, which needs it to look up the saved base path through
     * HttpClient.get_cb.
     */
    Context activity;

    public RestClient(Context activity) {
        this.activity = activity;
    }

    /**
     * Tells the caller through failed() when a request fails, e.g. without network.
     */
    private static class FailureReportingHandler extends JsonHttpResponseHandler {
        /**
         * The same object the anonymous subclasses below receive as their method parameter; this
         * copy is the one failed() is called on.
         */
        private final GetAPIResponse getAPIResponse;

        FailureReportingHandler(GetAPIResponse getAPIResponse) {
            this.getAPIResponse = getAPIResponse;
        }

        /**
         * JsonHttpResponseHandler sends a failure with no response body here with a null
         * errorResponse, which covers the no-network case; a failure whose body parses as an array
         * or as plain text goes to the other onFailure overloads, which this class leaves as they
         * are.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            getAPIResponse.failed();
        }
    }

    /**
     * Built on the plain handler, so failed() is never called for this request; success fires only
     * when the response has the success key and a "menu_items" array.
     */
    public void getMenuItems(RequestParams params, final GetAPIResponse getAPIResponse) {
        HttpClient.post("getMenu.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // getJSONObject throws JSONException when "response" is missing or not an
                    // object, and the catch below then ends the call with no callback.
                    JSONObject jsonResponse = response.getJSONObject("response");
                    // Only the key's presence is tested, so {"success": false} still counts as
                    // success, while a response without the key produces no callback.
                    if (jsonResponse.has("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("menu_items");
                        getAPIResponse.success("", null, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The empty relative path posts to the base URL itself, and the reply goes no further than the
     * superclass handler.
     */
    public void getTodaysMatch(RequestParams params, final GetAPIResponse getAPIResponse) {
        HttpClient.post("", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Logs the whole response before unwrapping it; the team list arrives under "teams", and a
     * failed request reaches failed() through FailureReportingHandler.
     */
    public void getTeams(RequestParams params, final GetAPIResponse getAPIResponse) {
        HttpClient.post("getTeams.php", params, new FailureReportingHandler(getAPIResponse) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("getTeams", response.toString());
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    if (jsonResponse.has("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("teams");
                        getAPIResponse.success("", null, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same unwrapping as getTeams, with the list under "grounds".
     */
    public void getGrounds(RequestParams params, final GetAPIResponse getAPIResponse) {
        HttpClient.post("getGrounds.php", params, new FailureReportingHandler(getAPIResponse) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("getGrounds", response.toString());
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    if (jsonResponse.has("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("grounds");
                        getAPIResponse.success("", null, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the "points" array and, unlike its neighbours, does not log the raw response.
     */
    public void getPoints(RequestParams params, final GetAPIResponse getAPIResponse) {
        HttpClient.post("getPoints.php", params, new FailureReportingHandler(getAPIResponse) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    if (jsonResponse.has("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("points");
                        getAPIResponse.success("", null, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Logs the params before sending and the response after; the fixture list arrives under
     * "matches", the same key getLiveMatch reads.
     */
    public void getFixture(RequestParams params, final GetAPIResponse getAPIResponse) {
        Log.d("getFixture param", params.toString());
        HttpClient.post("getFixture.php", params, new FailureReportingHandler(getAPIResponse) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("getFixture", response.toString());
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    if (jsonResponse.has("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("matches");
                        getAPIResponse.success("", null, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads "players"; the raw response is logged only after "response" was found, because
     * getJSONObject runs first and throws when it is missing.
     */
    public void getTeamPlayer(RequestParams params, final GetAPIResponse getAPIResponse) {
        HttpClient.post("getPlayers.php", params, new FailureReportingHandler(getAPIResponse) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    Log.d("getPlayers", response.toString());
                    if (jsonResponse.has("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("players");
                        getAPIResponse.success("", null, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs params and response, and passes the "news" array on.
     */
    public void getBPLNews(RequestParams params, final GetAPIResponse getAPIResponse) {
        Log.d("getNewsData", "param " + params.toString());
        HttpClient.post("getNews.php", params, new FailureReportingHandler(getAPIResponse) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("getNewsData", response.toString());
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    if (jsonResponse.has("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("news");
                        getAPIResponse.success("", null, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs the response and passes the "records" array on.
     */
    public void getBPLRecords(RequestParams params, final GetAPIResponse getAPIResponse) {
        HttpClient.post("getRecords.php", params, new FailureReportingHandler(getAPIResponse) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("getRecords", response.toString());
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    if (jsonResponse.has("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("records");
                        getAPIResponse.success("", null, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built on the plain handler with logging overrides, so errors reach the log but never the
     * caller's failed().
     */
    public void getInfo(RequestParams params, final GetAPIResponse getAPIResponse) {

        HttpClient.post("getInfo.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("getAPLInfo", response.toString());
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    if (jsonResponse.has("success")) {
                        // "info" may hold an object or an array: optJSONObject and optJSONArray
                        // each return null for the other type, so exactly one success argument is
                        // non-null when it is either, and both are null when the key is absent or
                        // holds something else.
                        JSONObject jsonObject = jsonResponse.optJSONObject("info");
                        JSONArray jsonArray = jsonResponse.optJSONArray("info");
                        getAPIResponse.success("", jsonObject, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each of the three failure overloads only logs what the server returned.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getAPLInfo", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getAPLInfo", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("getAPLInfo", responseString);
            }
        });
    }

    /**
     * Posts the params and leaves the reply to the superclass handler; nothing is unwrapped.
     */
    public void addCountry(RequestParams params, final GetAPIResponse getAPIResponse) {
        HttpClient.post("addCountry.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Works like getFixture against getLiveMatch.php, and logs under the getFixture tags too, so
     * lines from both requests share those tags.
     */
    public void getLiveMatch(RequestParams params, final GetAPIResponse getAPIResponse) {
        Log.d("getFixture param", params.toString());
        HttpClient.post("getLiveMatch.php", params, new FailureReportingHandler(getAPIResponse) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("getFixture", response.toString());
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    if (jsonResponse.has("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("matches");
                        getAPIResponse.success("", null, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs params and response; on success only the server's text is passed on, with both JSON
     * arguments null.
     */
    public void updateScore(RequestParams params, final GetAPIResponse getAPIResponse) {
        Log.d("updateScore", params.toString());
        HttpClient.post("updateScore.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("updateScore", response.toString());
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    if (jsonResponse.has("success")) {
                        // getString throws when "message" is missing, and the catch then skips the
                        // callback even though "success" was present.
                        getAPIResponse.success(jsonResponse.getString("message"), null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are logged under all three overloads; failed() is not called for this
            // request.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("updateScore", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("updateScore", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("updateScore", responseString);
            }
        });
    }

    /**
     * Logs params and response, and passes the "data" array on.
     */
    public void getUserPopularity(RequestParams params, final GetAPIResponse getAPIResponse) {
        Log.d("getUserPopularity", "param " + params.toString());
        HttpClient.post("getUserPopularity.php", params, new FailureReportingHandler(getAPIResponse) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("getUserPopularity", response.toString());
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    if (jsonResponse.has("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                        getAPIResponse.success("", null, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built on the plain handler, so a failed request calls neither callback.
     */
    public void voteForTeam(RequestParams params, final GetAPIResponse getAPIResponse) {
        Log.d("voteForTeam", "param " + params.toString());
        HttpClient.post("voteForTeam.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("voteForTeam", response.toString());
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    // Passes the whole "response" object without testing "success", so the caller
                    // reads the outcome from its fields; only a missing "response" stops the
                    // callback.
                    getAPIResponse.success("", jsonResponse, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs params and response, and passes the "stats" array on.
     */
    public void getStats(RequestParams params, final GetAPIResponse getAPIResponse) {
        Log.d("getStats param", params.toString());
        HttpClient.post("getStats.php", params, new FailureReportingHandler(getAPIResponse) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("getStats", response.toString());
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    if (jsonResponse.has("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("stats");
                        getAPIResponse.success("", null, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads "playing"; built on the plain handler, so a failed request calls neither callback.
     */
    public void getPlayingEleven(RequestParams params, final GetAPIResponse getAPIResponse) {
        Log.d("getPlayingEleven param", params.toString());
        HttpClient.post("getPlayingEleven.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("getPlayingEleven", response.toString());
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    if (jsonResponse.has("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("playing");
                        getAPIResponse.success("", null, jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The only GET, sent through get_cb: the URL is the saved base path followed by "match/" and
     * the id, so id 42 gives that path plus "match/42".
     */
    public void getScoreUsingCB(RequestParams params, String matchId, final GetAPIResponse getAPIResponse) {
        Log.d("getScoreUsingCB param", params.toString());
        HttpClient.get_cb(activity, "match/" + matchId, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("getScoreUsingCB", response.toString());
                // The top-level response is forwarded as it is, without "response" unwrapping or a
                // success check.
                getAPIResponse.success("", response, null);
            }
        });
    }

}
