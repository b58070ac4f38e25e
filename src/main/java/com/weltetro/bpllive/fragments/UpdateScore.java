/*
 * Shows an editable score form for one of today's matches and posts the edited scores to the
 * server. onCreateView binds the widgets, makes the three checkboxes behave as one exclusive
 * choice (team 1 batting, team 2 batting, innings over) and loads entry 0 of
 * TodaysMatch.todaysMatchDataArrayList through setMatch. setMatch parses the stored score strings
 * back into the inputs and writes the match title and id into Utils, and updateScore later reads
 * that id from Utils. The strings sent and parsed share one format: runs, an asterisk on the
 * batting side, then overs in brackets, so a saved form reloads into the same state.
 */
package com.weltetro.bpllive.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.weltetro.bpllive.LandingActivity;
import com.weltetro.bpllive.R;
import com.weltetro.bpllive.appinterface.GetAPIResponse;
import com.weltetro.bpllive.http.RestClient;
import com.weltetro.bpllive.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Update Match Score
 */

public class UpdateScore extends Fragment implements View.OnClickListener {

    /**
     * Held as a field so the asynchronous success callback in updateScore can still reach a
     * context for its toast.
     */
    View view;

    TextView tvTeam1Name, tvTeam2Name, tvUpdate, tvMatchTitle, tvTeam1Indicator, tvTeam2Indicator;

    EditText etTeam1Score, etTeam2Score, etTeam1Over, etTeam2Over;
    EditText etMatchFinishInfo, etManOfTheMatch;

    /**
     * Their click listeners check their own box and clear the other two, and updateScore turns the
     * cbTeam1/cbTeam2 state into the asterisk it sends.
     */
    CheckBox cbTeam1, cbTeam2, cbInningsOver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LandingActivity.getInstance().setTitle("Update score");

        view  = inflater.inflate(R.layout.fragment_update_score, container, false);
        tvTeam1Name = view.findViewById(R.id.tvTeam1Name);
        tvTeam2Name = view.findViewById(R.id.tvTeam2Name);

        etTeam1Score = view.findViewById(R.id.etTeam1Score);
        etTeam2Score = view.findViewById(R.id.etTeam2Score);
        etTeam1Over = view.findViewById(R.id.etTeam1Over);
        etTeam2Over = view.findViewById(R.id.etTeam2Over);

        etMatchFinishInfo = view.findViewById(R.id.etMatchFinishInfo);
        etManOfTheMatch = view.findViewById(R.id.etManOfTheMatch);


        tvMatchTitle = view.findViewById(R.id.tvMatchTitle);

        tvTeam1Indicator = view.findViewById(R.id.tvTeam1Indicator);
        tvTeam2Indicator = view.findViewById(R.id.tvTeam2Indicator);

        tvUpdate = view.findViewById(R.id.tvUpdate);

        cbTeam1 = view.findViewById(R.id.cbTeam1);
        cbTeam2 = view.findViewById(R.id.cbTeam2);
        cbInningsOver = view.findViewById(R.id.cbInningsOver);

        tvUpdate.setOnClickListener(this);
        // A click toggles a CheckBox before this listener runs, so forcing it back on means
        // tapping the already checked box never leaves all three unchecked; the indicator beside
        // the batting team is shown and the other hidden.
        cbTeam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbTeam1.setChecked(true);
                cbTeam2.setChecked(false);
                cbInningsOver.setChecked(false);
                tvTeam1Indicator.setVisibility(View.VISIBLE);
                tvTeam2Indicator.setVisibility(View.GONE);
            }
        });

        cbTeam2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbTeam2.setChecked(true);
                cbTeam1.setChecked(false);
                cbInningsOver.setChecked(false);
                tvTeam1Indicator.setVisibility(View.GONE);
                tvTeam2Indicator.setVisibility(View.VISIBLE);
            }
        });

        // Innings over hides both indicators, and onClick then requires finish info before it
        // sends anything.
        cbInningsOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbInningsOver.setChecked(true);
                cbTeam2.setChecked(false);
                cbTeam1.setChecked(false);
                tvTeam1Indicator.setVisibility(View.GONE);
                tvTeam2Indicator.setVisibility(View.GONE);
            }
        });

        // Sets a default selection; setMatch then chooses again from the stored score. setMatch(0)
        // needs at least one match in the list, or get(0) throws.
        cbTeam1.performClick();
        setMatch(0);

        // Tapping the title switches between the first two matches; it is only wired when a second
        // one exists.
        if(TodaysMatch.todaysMatchDataArrayList.size() > 1) {
            tvMatchTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (match_pos == 0)
                        match_pos = 1;
                    else
                        match_pos = 0;
                    setMatch(match_pos);
                }
            });
        }
        return view;
    }

    /**
     * Index of the match on screen; the title listener only ever assigns 0 or 1.
     */
    private int match_pos = 0;

    /**
     * Clears every input first, so values typed for the previously shown match cannot be sent with
     * the next one.
     */
    private void setMatch(int position) {
        etTeam1Score.setText("");
        etTeam2Score.setText("");
        etTeam1Over.setText("");
        etTeam2Over.setText("");
        cbTeam1.setChecked(true);
        cbTeam2.setChecked(false);
        cbInningsOver.setChecked(false);
        etMatchFinishInfo.setText("");
        etManOfTheMatch.setText("");

        // updateScore sends Utils.current_match as the id, so this must run before any update.
        Utils.current_m_title = TodaysMatch.todaysMatchDataArrayList.get(position).team1 + " v " + TodaysMatch.todaysMatchDataArrayList.get(position).team2;
        Utils.current_match = TodaysMatch.todaysMatchDataArrayList.get(position).id;

        if (!TodaysMatch.todaysMatchDataArrayList.get(position).team1_score.equals("")) {

            // Strips spaces, the closing bracket and the asterisk, then splits on the opening
            // bracket: "145/6* ( 18.2 )" becomes "145/6(18.2" and splits into "145/6" and "18.2".
            String[] team1Data = TodaysMatch.todaysMatchDataArrayList.get(position).team1_score.replaceAll(" ", "").replace(")", "").replace("*", "").split("\\(");
            etTeam1Score.setText(team1Data[0]);
            // a score saved without overs has no "( ... )" part
            if (team1Data.length > 1) {
                etTeam1Over.setText(team1Data[1]);
            }
        }
        if (!TodaysMatch.todaysMatchDataArrayList.get(position).team2_score.equals("")) {

            String[] team2Data = TodaysMatch.todaysMatchDataArrayList.get(position).team2_score.replaceAll(" ", "").replace(")", "").replace("*", "").split("\\(");
            etTeam2Score.setText(team2Data[0]);
            if (team2Data.length > 1) {
                etTeam2Over.setText(team2Data[1]);
            }
        }

        // The asterisk marks the batting side; team 2 is tested first, so it wins if both strings
        // carry one. With no asterisk the innings counts as over and the match's time value fills
        // the finish info.
        if (TodaysMatch.todaysMatchDataArrayList.get(position).team2_score.contains("*")) {
            cbTeam2.performClick();
        } else if (TodaysMatch.todaysMatchDataArrayList.get(position).team1_score.contains("*")) {
            cbTeam1.performClick();
        } else {
            cbInningsOver.performClick();
            etMatchFinishInfo.setText(TodaysMatch.todaysMatchDataArrayList.get(position).time);
        }

        // setting content
        tvMatchTitle.setText(Utils.current_m_title);
        // Names come from the title split on " v " with all spaces removed, so "Team A v Team B"
        // shows "TeamA" and "TeamB".
        tvTeam1Name.setText(Utils.current_m_title.split(" v ")[0].replace(" ", ""));
        tvTeam2Name.setText(Utils.current_m_title.split(" v ")[1].replace(" ", ""));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tvUpdate:
                // Finish info is required only when the innings is over; otherwise an empty value
                // is allowed and simply not sent.
                if (cbInningsOver.isChecked()) {
                    if (etMatchFinishInfo.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Please write match finish info", Toast.LENGTH_LONG).show();
                    } else {
                        updateScore();
                    }
                } else {
                    updateScore();
                }
                break;
        }
    }

    /**
     * A checked team gets an asterisk after its runs, and entered overs follow in brackets: runs
     * 145/6 with overs 18.2 give "145/6* ( 18.2 )" for the batting side and "145/6( 18.2 )"
     * otherwise; setMatch drops the spaces, so both forms reload.
     */
    private void updateScore() {
        RequestParams params = Utils.basicParams(getActivity());
        params.put("id", Utils.current_match);
        if (cbTeam1.isChecked()) {
            if (etTeam1Over.getText().toString().isEmpty()) {
                params.put("team1_score", etTeam1Score.getText().toString() + "*");
            } else {
                params.put("team1_score", etTeam1Score.getText().toString() + "* ( " + etTeam1Over.getText().toString() + " )");
            }
        } else {
            if (etTeam1Over.getText().toString().isEmpty()) {
                params.put("team1_score", etTeam1Score.getText().toString());
            } else {
                params.put("team1_score", etTeam1Score.getText().toString() + "( " + etTeam1Over.getText().toString() + " )");
            }
        }
        if (cbTeam2.isChecked()) {
            if (etTeam2Over.getText().toString().isEmpty()) {
                params.put("team2_score", etTeam2Score.getText().toString() + "*");
            } else {
                params.put("team2_score", etTeam2Score.getText().toString() + "* ( " + etTeam2Over.getText().toString() + " )");
            }
        } else {
            if (etTeam2Over.getText().toString().isEmpty()) {
                params.put("team2_score", etTeam2Score.getText().toString());
            } else {
                params.put("team2_score", etTeam2Score.getText().toString() + "( " + etTeam2Over.getText().toString() + " )");
            }
        }
        // Optional fields go out only when filled, and the man of the match value gets a fixed
        // label in front.
        if (!etManOfTheMatch.getText().toString().isEmpty()) {
            params.put("man_of_the_match", "Man of the match: " + etManOfTheMatch.getText().toString());
        }
        if (!etMatchFinishInfo.getText().toString().isEmpty()) {
            params.put("match_info", etMatchFinishInfo.getText().toString());
        }
        // RestClient.updateScore only logs failures and never calls failed(), so this callback
        // sees successes alone.
        new RestClient(getActivity()).updateScore(params, new GetAPIResponse() {
            @Override
            public void success(String message, JSONObject result, JSONArray result_array) {
                // The form's view keeps its context after the user has left the screen.
                Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void failed() {

            }
        });
    }
}
