/*
 * Parses the JSON reply passed in the launching intent's "response" extra into one map per
 * verification level and shows them in a list, with the first level also shown as the headline
 * status. Nothing is fetched here, so the screen only reflects what the launching intent carries,
 * and all parsing happens once in onCreate.
 */
package com.calbevik.pzii.Activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An associate's verification levels, from the verify_user.php reply passed as the extra
 * "response".
 */
public class VerifiedLevelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verified_level);
        getSupportActionBar().setTitle("Verification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Stays empty when the status is not "200" or parsing fails, which is what makes the
        // status text fall back to "Not Verified".
        ArrayList<HashMap<String, String>> levels = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("response"));
            // getString returns the value as text, so both a JSON string "200" and a JSON number
            // 200 pass this check.
            if (jsonObject.getString("status").equals("200")) {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    HashMap<String, String> h = new HashMap<>();
                    h.put("level", data.getJSONObject(i).getString("level"));
                    // optString gives "" for a missing description or dates. A missing level
                    // throws instead, which ends the loop and keeps only the rows already added.
                    h.put("description", data.getJSONObject(i).optString("description"));
                    h.put("dates", data.getJSONObject(i).optString("dates"));
                    levels.add(h);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.status)).setText(levels.isEmpty() ? "Not Verified" : levels.get(0).get("level"));
        ((ListView) findViewById(R.id.list)).setAdapter(new SimpleAdapter(this, levels, R.layout.verified_level_item,
                new String[]{"level", "description", "dates"}, new int[]{R.id.level, R.id.description, R.id.dates}));
    }

    /**
     * The action-bar up arrow behaves like Back; returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
