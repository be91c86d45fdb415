/*
 * Lets a signed-in employee choose which areas they work in, grouped by city, and send the choice
 * back to the server. onCreate starts a shimmer placeholder and calls getOldCity, which loads the
 * ids already assigned to the user into arOld. Only then does it call getData, which loads every
 * area, marks the assigned ones as selected, and fills the parallel lists names and subCity.
 * Picking a city in the spinner sets mainPos and rebuilds the list adapter, which reads and writes
 * the "selected" flags of subCity.get(mainPos). Submit runs UpdateSchedule, which posts the
 * selected ids grouped by city.
 */
package com.calbevik.pzii.Employee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkArea extends AppCompatActivity {

    private static final String TAG = "WorkArea";
    NetworkInfo activeNetwork;
    ConnectivityManager cm;

    /**
     * One inner list per city group, in the same order as names; each map holds string values for
     * "id", "name", "c_id" and "selected", where "selected" is "true" or "false".
     */
    public static ArrayList<ArrayList<HashMap<String, String>>> subCity = new ArrayList<>();

    SearchableSpinner city;
    TextView selectare;
    CheckBox selectAll;
    RecyclerView gridView;
    /**
     * Replaced with a new instance on every spinner selection, so it always belongs to the city at
     * mainPos.
     */
    CHeckBoxAdapter adapter;
    RecyclerView.LayoutManager recyclerLayoutManager;
    ArrayList<HashMap<String, String>> arUserData = new ArrayList<>();
    Button submit;
    /**
     * Index of the city being shown, used for both names and subCity; the spinner listener sets it
     * and the adapter and select-all checkbox read it.
     */
    int mainPos = 0;
    /**
     * City keys in the order the area response lists them; spinner position i matches subCity
     * index i because both lists are appended together.
     */
    final ArrayList<String> names = new ArrayList<>();

    LinearLayout ll;

    AlphaAnimation outAnimation;

    /**
     * Ids of areas already assigned to this user; getData checks it to preselect checkboxes.
     */
    ArrayList<String> arOld = new ArrayList<>();

    ShimmerFrameLayout container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_area);
        city = findViewById(R.id.city);
        selectare = findViewById(R.id.selectArea);
        selectAll = findViewById(R.id.selectAll);
        ll = findViewById(R.id.ll);
        // Stays hidden until getData receives status "200".
        ll.setVisibility(View.GONE);
        submit = findViewById(R.id.submit);

        container = findViewById(R.id.shimmer_view_container);

        // Raised above its siblings so the placeholder covers the form while the requests run.
        container.bringToFront();

        container.startShimmer();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateSchedule();
            }
        });

        // Starts the request chain; getData is called only from getOldCity's success handler, so
        // arOld is filled before any area is marked.
        getOldCity();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Starts Dashboard rather than calling the default back behaviour.
        Intent intent = new Intent(WorkArea.this, Dashboard.class);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the action-bar up arrow down the same path as the back button.
        onBackPressed();
        return true;
    }

    /**
     * GETs the user's current areas, using the id from the session. Every "id" in every
     * array-valued key is added to arOld. A JSON parse error stops the chain, because getData is
     * never reached. A network or HTTP error opens the error dialog.
     */
    public void getOldCity() {
        RequestQueue requestQueue = Volley.newRequestQueue(WorkArea.this);
        SessionManager sessionManager = new SessionManager(WorkArea.this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.example/employee/getareabyid.php?user_id=" + sessionManager.getUserDetails().get("id"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("response", response);
                            // Hidden before parsing, so the placeholder is gone even when parsing
                            // then fails.
                            container.stopShimmer();
                            container.setVisibility(View.GONE);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("200")) {
                                Iterator iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String key = (String) iterator.next();
                                    // Only array values hold area records; the status key is
                                    // skipped even if it were an array.
                                    if (jsonObject.get(key) instanceof JSONArray) {
                                        if (!key.equals("status")) {
                                            JSONArray jsonArray = jsonObject.getJSONArray(key);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                arOld.add(jsonObject1.getString("id"));
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs whatever the status was, so a non-200 answer still loads the
                            // full list, just with nothing preselected.
                            getData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showError();
            }
        });

        requestQueue.add(stringRequest);
    }

    /**
     * GETs every area, grouped by city. Each array-valued key becomes one spinner entry and one
     * subCity list. It also installs the spinner and select-all listeners that drive the checkbox
     * list.
     */
    public void getData() {
        RequestQueue requestQueue = Volley.newRequestQueue(WorkArea.this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.example/employee/area.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("response", response);
                            container.stopShimmer();
                            container.setVisibility(View.GONE);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("200")) {
                                ll.setVisibility(View.VISIBLE);
                                // subCity is static; drop lists left over from an earlier screen so indices match names
                                subCity.clear();
                                Iterator iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String key = (String) iterator.next();
                                    // Key order from the JSON object decides the spinner order.
                                    if (jsonObject.get(key) instanceof JSONArray) {
                                        if (!key.equals("status")) {
                                            JSONArray jsonArray = jsonObject.getJSONArray(key);
                                            ArrayList<HashMap<String, String>> arrData = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                HashMap<String, String> userData = new HashMap<>();
                                                userData.put("id", jsonObject1.getString("id"));
                                                userData.put("name", jsonObject1.getString("name"));
                                                userData.put("c_id", jsonObject1.getString("c_id"));
                                                // Preselection by id, for example arOld ["7"] makes
                                                // the area with id "7" start with "selected" =
                                                // "true" and every other area "false".
                                                if (arOld.contains(jsonObject1.getString("id"))) {
                                                    userData.put("selected", "true");
                                                } else {
                                                    userData.put("selected", "false");
                                                }
                                                arrData.add(userData);
                                            }
                                            // Appended together: keys "A" then "B" give names [A,
                                            // B] and subCity [areas of A, areas of B].
                                            names.add(key);
                                            subCity.add(arrData);
                                        }
                                    }
                                }
                            }
                            // Runs even when status is not "200", so the spinner is then set up
                            // from whatever names already holds.
                            String[] items = new String[names.size()];
                            for (int i = 0; i < names.size(); i++) {
                                items[i] = names.get(i);
                            }
                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(WorkArea.this, R.layout.spinner_item, names.toArray(items));

                            city.setAdapter(spinnerAdapter);
                            city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                                    // Set before the adapter is built, because getItemCount and
                                    // onBindViewHolder index subCity with mainPos.
                                    mainPos = pos;

                                    gridView = findViewById(R.id.flower_grid);
                                    // Set the layout manager of the grid view
                                    recyclerLayoutManager = new GridLayoutManager(WorkArea.this, 1);
                                    // Instantiate the custom adapter class
                                    adapter = new CHeckBoxAdapter(WorkArea.this);
                                    // Set the number of items to cache below and above visible area
                                    gridView.setItemViewCacheSize(25);
                                    // Enable or disable drawing cache
                                    gridView.setDrawingCacheEnabled(true);
                                    // Specify the drawing cache quality
                                    gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    gridView.setLayoutManager(recyclerLayoutManager);
                                    // Set the adapter for grid view
                                    gridView.setAdapter(adapter);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                            selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        for (int i = 0; i < subCity.get(mainPos).size(); i++) {
                                            subCity.get(mainPos).get(i).put("selected", "true");
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        for (int i = 0; i < subCity.get(mainPos).size(); i++) {
                                            subCity.get(mainPos).get(i).put("selected", "false");
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showError();
            }
        });

        requestQueue.add(stringRequest);

    }

    /**
     * Stores the connectivity service and its current active network in fields;
     * getActiveNetworkInfo returns null when no network is active.
     */
    void checkInternetConnection() {
        //Check internet connection:
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();
    }

    /**
     * Shows a dialog that cannot be cancelled, so the only way out is OK, which dismisses it and
     * opens Dashboard. Both load requests use it on a network or HTTP error.
     */
    private void showError() {
        final Dialog dialog = new Dialog(WorkArea.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog_emp);
        dialog.setCancelable(false);
        Button btn = dialog.findViewById(R.id.ok);
        TextView internet = dialog.findViewById(R.id.error_msg);
        internet.setText("Something Went Wrong !!! ");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(WorkArea.this, Dashboard.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * POSTs the selection as {"user_id": id, "l_id": {c_id: [area ids]}}. For example, if a city's
     * areas carry c_id "3" and areas "10" and "12" are checked, l_id gets "3": ["10", "12"].
     * Cities with no checked area are left out of l_id. A progress dialog stays up until the
     * request answers.
     */
    public void UpdateSchedule() {

        final ProgressDialog progressDialog = new ProgressDialog(WorkArea.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Adding WorkArea...");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(WorkArea.this);
        SessionManager sessionManager = new SessionManager(WorkArea.this);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(getIntent().getStringExtra("id"));


            JSONObject jsonObject1 = new JSONObject();

            for (int i = 0; i < subCity.size(); i++) {
                JSONArray jsonArrayId = new JSONArray();
                String c_id = "";
                for (int j = 0; j < subCity.get(i).size(); j++) {
                    // Flags are strings, so they are compared as text rather than as booleans.
                    if (subCity.get(i).get(j).get("selected").equals("true")) {
                        jsonArrayId.put(subCity.get(i).get(j).get("id"));
                    }
                    // The group's c_id is read from its first entry and assumed to be the same for
                    // all entries. An empty group keeps "", but it adds no ids and so is skipped
                    // below.
                    c_id = subCity.get(i).get(0).get("c_id");
                }
                if (jsonArrayId.length() != 0) {
                    jsonObject1.put(c_id, jsonArrayId);
                }
            }

            jsonObject.put("user_id", sessionManager.getUserDetails().get("id"));
            jsonObject.put("l_id", jsonObject1);
        } catch (JSONException e) {
            // Logged only; the request still goes out with whatever fields were added before the
            // exception.
            e.printStackTrace();
        }

        Log.d(TAG, "sendPass: " + jsonObject);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://api.example/employee/add_area.php", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.d(TAG, "onResponse: " + response.toString());
                        try {

                            // Only "200" counts as success, which shows a toast and opens
                            // Dashboard. Any other status, or a missing one, shows a retry toast
                            // and leaves the user on this screen.
                            if (response.getString("status").equals("200")) {
                                progressDialog.dismiss();
                                Toast.makeText(WorkArea.this, "Work Area Updated", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(WorkArea.this, Dashboard.class);
                                startActivity(intent);
                            } else {
                                if (response.getString("status").equals("100")) {
                                    Toast.makeText(WorkArea.this, "Retry!!! Some Problem Occurred", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(WorkArea.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(WorkArea.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp", response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed and the screen stays open, so the user can submit again.
                progressDialog.dismiss();
                Toast.makeText(WorkArea.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        requestQueue.add(jsonObjReq);
    }

    //MyAdapter
    public class CHeckBoxAdapter extends RecyclerView.Adapter<CHeckBoxAdapter.myViewHolder> {

        Context context;
        /**
         * Starts empty, and nothing in this adapter adds to it; getArrr returns this same list
         * object.
         */
        ArrayList<String> arrr = new ArrayList<>();

        /**
         * Holds no rows of its own; every call reads subCity.get(mainPos) from the enclosing
         * activity, so it shows whichever city mainPos named when the adapter was set.
         */
        public CHeckBoxAdapter(Context c) {
            context = c;

        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.checkbox_item, parent, false);
            myViewHolder mh = new myViewHolder(view);
            // Holders are never reused, so each bound row has a newly inflated view with no
            // earlier listener. That is why binding only needs to tick the selected entries.
            mh.setIsRecyclable(false);
            return mh;
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {

            holder.checkBox.setText(subCity.get(mainPos).get(position).get("name"));

            Log.d(TAG, "onBindViewHolder: " + subCity.get(mainPos).get(position).get("selected"));
            if (subCity.get(mainPos).get(position).get("selected").equals("true")) {
                holder.checkBox.setChecked(true);
            }

            // Attached after the initial setChecked, so restoring a saved tick does not write
            // back. Later taps store "true" or "false" into the shared map that UpdateSchedule and
            // select-all also use.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        subCity.get(mainPos).get(position).put("selected", "true");
                    } else {
                        subCity.get(mainPos).get(position).put("selected", "false");
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Row count is the size of the current city's list.
            return subCity.get(mainPos).size();
        }

        public ArrayList<String> getArrr() {
            return arrr;
        }

        public class myViewHolder extends RecyclerView.ViewHolder {

            CheckBox checkBox;

            public myViewHolder(View v) {
                super(v);

                // Each row's layout exposes a single checkbox, which carries both the area name
                // and its selection.
                checkBox = (CheckBox) v.findViewById(R.id.cb);

            }

        }
    }
}
