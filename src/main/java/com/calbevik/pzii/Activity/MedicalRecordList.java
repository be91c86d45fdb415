/*
 * Lists the client's medical records, optionally narrowed to one healthcare kind named by the
 * "key" extra. The request carries the session's client id, plus a healthcare filter only when a
 * key is given. Each record's seven fields are copied into a map. The nested RecordAdapter shows
 * four of them per row. Tapping a row opens MedicalRecords with the whole map, so the detail
 * screen needs no further request.
 */
package com.calbevik.pzii.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client's medical records, only those of one healthcare kind when the extra "key" names one;
 * a row opens MedicalRecords with the record as "map".
 */
public class MedicalRecordList extends AppCompatActivity {
    ShimmerFrameLayout container;
    ArrayList<HashMap<String, String>> arUserData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        // A null key means the unfiltered list; the same value drives both the title and the
        // query.
        String key = getIntent().getStringExtra("key");
        getSupportActionBar().setTitle(key == null ? "Medical Records" : key);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        container = findViewById(R.id.shimmer_view_container);
        container.bringToFront();
        container.startShimmer();
        getData(key);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void getData(String key) {
        String URL = "https://api.example/api/client/addmed_rec.php?client_id=" + new SessionManager(this).getUserDetails().get("id")
                + (key == null ? "" : "&healthcare=" + Uri.encode(key));
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    // Stopped before parsing, so the placeholder disappears even when the reply is
                    // malformed.
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject json = data.getJSONObject(i);
                            HashMap<String, String> h = new HashMap<>();
                            // Every record must carry all seven keys, because a missing one throws
                            // and skips the adapter setup; all seven are kept, since the detail
                            // screen receives the full map.
                            for (String field : new String[]{"name", "healthcare", "hospital", "tofrec", "dates", "tellus_more", "image"}) {
                                h.put(field, json.getString(field));
                            }
                            arUserData.add(h);
                        }
                    }
                    RecyclerView recyclerView = findViewById(R.id.flower_grid);
                    recyclerView.setLayoutManager(new GridLayoutManager(MedicalRecordList.this, 1));
                    recyclerView.setAdapter(new RecordAdapter(MedicalRecordList.this, arUserData));
                    // A non-"200" status also ends here with an empty list and the toast.
                    if (arUserData.size() == 0) {
                        Toast.makeText(MedicalRecordList.this, "No Records Found.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                CalbevikDetails.showError(MedicalRecordList.this);
            }
        }));
    }

    /**
     * Binds each record map to a medical_record_item row and starts MedicalRecords on tap, reading
     * the same list the activity filled.
     */
    static class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.myViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> data;

        RecordAdapter(Context context, ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new myViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.medical_record_item, parent, false));
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {
            // Only type of record, name, hospital and date are shown here; the other fields travel
            // with the map.
            holder.rectype.setText(data.get(position).get("tofrec"));
            holder.name.setText(data.get(position).get("name"));
            holder.hospital.setText(data.get(position).get("hospital"));
            holder.date.setText(data.get(position).get("dates"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, MedicalRecords.class);
                    // HashMap is Serializable, so the whole record goes as a single "map" extra.
                    in.putExtra("map", data.get(position));
                    context.startActivity(in);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, which the activity fills completely before
            // this adapter is created.
            return data.size();
        }

        static class myViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looked up once per inflated row, so binding does not repeat findViewById.
             */
            TextView rectype, name, hospital, date;

            myViewHolder(View itemView) {
                super(itemView);
                rectype = itemView.findViewById(R.id.rectype);
                name = itemView.findViewById(R.id.name);
                hospital = itemView.findViewById(R.id.hospital);
                date = itemView.findViewById(R.id.date);
            }
        }
    }
}
