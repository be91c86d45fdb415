/*
 * Collects an appointment request from the signed-in user and posts it to the server. On create,
 * the services list passed in the intent fills a two-column checkbox grid, the name, mobile and
 * email fields are prefilled from the session, and getData fetches the city and area lists that
 * feed two linked spinners. The area spinner's choice is kept in location as city and area joined
 * by a comma. The submit button checks name, mobile and date, joins the checked services with
 * commas and hands everything to doAppointment, which shows a progress dialog and sends one JSON
 * POST. A "200" status opens the appointments screen and closes this one.
 */
package com.calbevik.pzii.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Adapter.CHeckBoxAdapter;
import com.calbevik.pzii.Employee.Appointments;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SearchableSpinner;
import com.calbevik.pzii.Utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookAppointment extends AppCompatActivity {
    private static final String TAG = "BookAppointment";
    /**
     * One per screen, like names. Entry i holds the area maps for the city key appended to names
     * in the same step.
     */
    public ArrayList<ArrayList<HashMap<String,String>>> subCity = new ArrayList<>();
    /**
     * cities lists the keys of the area response; area is refilled with the chosen city's areas
     * each time a city is picked.
     */
    SearchableSpinner cities, area;
    /**
     * Services for the checkbox grid, replaced in onCreate by the "arraylist" extra of the
     * starting intent before Appointment builds the adapter from it.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * City keys in the order getData reads them; index i here matches subCity entry i and the city
     * spinner's position i.
     */
    final ArrayList<String> names=new ArrayList<>();
    /**
     * Written by the area spinner listener and read by doAppointment when it builds the request
     * body.
     */
    String location="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        setContentView(R.layout.appoinment_dialog);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cities=(SearchableSpinner)findViewById(R.id.cities) ;
        area=(SearchableSpinner)findViewById(R.id.area);
        // Must run before Appointment, which builds the checkbox adapter from this list.
        arrayList= (ArrayList<HashMap<String, String>>) this.getIntent().getSerializableExtra("arraylist");
         Appointment();
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Wires the form: session prefill, checkbox grid, date picker and submit validation. It ends
     * by calling getData, so the spinners fill in only after the area request returns.
     */
    private void Appointment(){
        SessionManager session = new SessionManager(BookAppointment.this);
        HashMap<String, String> user = session.getUserDetails();
         Calendar myCalendar = Calendar.getInstance();
        Button submit=(Button)findViewById(R.id.submit);
        final EditText name=(EditText)findViewById(R.id.name);
        final EditText address=(EditText)findViewById(R.id.address);
        final EditText email=(EditText)findViewById(R.id.email);
        final EditText mobile_no=(EditText)findViewById(R.id.MobileNo);
        final EditText descriptions=(EditText)findViewById(R.id.desc);
        RecyclerView recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        final EditText dt =(EditText)findViewById(R.id.date);
        // The address field is hidden, so the user never fills it in.
        address.setVisibility(View.GONE);
        // Prefill comes from the session map under the keys name, mono and email; the fields stay
        // editable.
        name.setText(user.get("name"));
        mobile_no.setText(user.get("mono"));
        email.setText(user.get("email"));
        Log.d(TAG, "Appointment: "+user.get("mono"));
        final CHeckBoxAdapter adapter=new CHeckBoxAdapter(BookAppointment.this,arrayList);
        recyclerView.setLayoutManager(new GridLayoutManager(BookAppointment.this, 2));
        recyclerView.setAdapter(adapter);
        dt.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // The picker opens on today; the same Calendar is then set to the chosen day so it
               // can be formatted.
               final Calendar mcurrentDate = Calendar.getInstance();
               int mYear = mcurrentDate.get(Calendar.YEAR);
               int mMonth = mcurrentDate.get(Calendar.MONTH);
               int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

               DatePickerDialog mDatePicker = new DatePickerDialog(BookAppointment.this, R.style.DatePickerDialogTheme,new DatePickerDialog.OnDateSetListener() {
                   public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                       // Calendar and DatePicker both count months from 0, so month index 2 with
                       // day 5 is formatted as "05-03-" followed by the four-digit year.
                       SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                       mcurrentDate.set(selectedyear, selectedmonth, selectedday);
                       String selectDate = sdf.format(mcurrentDate.getTime());
                       dt.setText(selectDate);

                   }
               }, mYear, mMonth, mDay);

               // Days before now cannot be picked, so the date field only ever holds today or a
               // later day.
               mDatePicker.getDatePicker().setMinDate(new Date().getTime());
               mDatePicker.show();
           }

       });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Checks run in this order and stop at the first empty field; email and
                    // description may be left empty.
                    if (name.getText().toString().equals("")){
                        Toast.makeText(BookAppointment.this, "Please Enter Name ", Toast.LENGTH_SHORT).show();
                    }else if(mobile_no.getText().toString().equals("")){
                        Toast.makeText(BookAppointment.this, "Please Enter Mobile No. ", Toast.LENGTH_SHORT).show();
                    }else if(dt.getText().toString().equals("")){
                        Toast.makeText(BookAppointment.this, "Please Enter Date..  ", Toast.LENGTH_SHORT).show();
                    }else{
                        String str="";
                        // Each entry gets a trailing comma, so two checked entries a and b build
                        // "a,b,".
                        ArrayList<String> arr = adapter.getArrr();
                        for (int i = 0; i < arr.size(); i++) {
                            str += arr.get(i) + ",";
                        }
                        // Drop the trailing comma; nothing to drop when no service is checked
                        String selected = str.isEmpty() ? "" : str.substring(0, str.length() - 1);
                        // Field text is passed exactly as typed; all checked services travel as
                        // one comma-joined string.
                        doAppointment(name.getText().toString(), email.getText().toString(), mobile_no.getText().toString(), descriptions.getText().toString(), dt.getText().toString(), selected,address.getText().toString());

                    }
                }
        });
        getData();
    }
    /**
     * Sends the booking as one JSON object by POST and reacts through Volley's listeners. The
     * progress dialog is dismissed on both the success path and the error path.
     */
    public void doAppointment(final String name, String email, String  mobile, final String Message, String date, String selectedServices, String address) {

        final ProgressDialog progressDialog = new ProgressDialog(BookAppointment.this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Sending Request...");
        progressDialog.show();

        // A new request queue is created for each submit.
        RequestQueue queue = Volley.newRequestQueue(BookAppointment.this);
        SessionManager session = new SessionManager(BookAppointment.this);
        JSONArray options = new JSONArray();
        JSONObject js = new JSONObject();
        try {
            js.put("name", name);
            js.put("email", email);
            js.put("phone", mobile);
            js.put("dates", date);
            // client_id is read from the session's "id" entry.
            js.put("client_id",session.getUserDetails().get("id"));
            // The whole comma-joined service list goes in s1; s2 to s9 are always sent as empty
            // strings.
            js.put("s1", selectedServices);
            js.put("s2", "");
            js.put("s3", "");
            js.put("s4", "");
            js.put("s5", "");
            js.put("s6", "");
            js.put("s7", "");
            js.put("s8", "");
            js.put("s9", "");
            js.put("message",Message);
            // Empty when the user never picked an area, since location is only set by the area
            // listener.
            js.put("location", location);
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever fields were
            // already set.
            e.printStackTrace();
        }
        options.put(js);
        String url = "https://calbevik.com/ServapiServ/client/appointment.php";
        // The object js is sent as the request body.
        com.android.volley.toolbox.JsonObjectRequest postRequest = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST,url,js,new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.d(TAG, "onResponse: "+response.toString());
                        try {
                            // Only the string "200" counts as success. Any other status shows the
                            // retry toast and leaves the form open for another try.
                            if (response.getString("status").equals("200")) {

                                progressDialog.dismiss();
                                Toast.makeText(BookAppointment.this, "Appointment Done", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(BookAppointment.this, Appointments.class);
                                startActivity(intent);
                                // Finishing here removes this screen, so going back from the
                                // appointments screen does not return to the submitted form.
                                finish();
                            } else {
                                Toast.makeText(BookAppointment.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A missing status key lands here and is handled like a failed status.
                            e.printStackTrace();
                            Toast.makeText(BookAppointment.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("resp", response.toString());
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors also dismiss the dialog, so the form can be
                        // submitted again.
                        progressDialog.dismiss();
                        Toast.makeText(BookAppointment.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                        VolleyLog.e("Error: ", error.getMessage());

                    }
                });
        queue.add(postRequest);
    }

    /**
     * Fetches every city with its areas and builds names and subCity in step, then attaches the
     * city spinner. The area spinner is filled only when a city is selected.
     */
    public void  getData() {
        com.android.volley.RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest strRequest = new StringRequest(Request.Method.GET, "https://calbevik.com/ServapiServ/employee/area.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("response",response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Each key whose value is a JSONArray, apart from "status", is a city
                            // key that maps to its area objects.
                            if (jsonObject.getString("status").equals("200")) {
                                Iterator<String> iter = jsonObject.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    Object value = jsonObject.get(key);
                                    if(value instanceof  JSONArray && !(key.equals("status"))){
                                        JSONArray attribute=jsonObject.getJSONArray(key);
                                        ArrayList anotherSubCity=new ArrayList();
                                        for (int h = 0; h < attribute.length(); h++) {
                                            JSONObject areaObject = attribute.getJSONObject(h);
                                            HashMap<String,String> hashMap=new HashMap<>();
                                            // Every area object needs id, name and c_id. A missing
                                            // key throws into the outer catch, which skips the
                                            // spinner setup below and leaves both spinners empty.
                                            hashMap.put("id",areaObject.getString("id"));
                                            hashMap.put("name",areaObject.getString("name"));
                                            hashMap.put("c_id",areaObject.getString("c_id"));
                                            // Each area starts with "selected" set to "false".
                                            hashMap.put("selected","false");
                                            anotherSubCity.add(hashMap);
                                        }
                                        // Both lists are appended together, so an index into one
                                        // is also valid in the other.
                                        names.add(key);
                                        subCity.add(anotherSubCity);
                                    }
                                }
                              }
                                // This also runs when status is not "200"; in that case the city
                                // spinner gets an empty list.
                                String[] cityNames = new String[names.size()];
                                for (int y = 0; y < names.size(); y++) {
                                    cityNames[y] = names.get(y);
                                }
                            ArrayAdapter<String> adapter1 = new ArrayAdapter<>(BookAppointment.this, R.layout.spinner_item, names.toArray(cityNames));
                            cities.setAdapter(adapter1);
                            // Position sp_pos indexes names and subCity directly, because the
                            // spinner shows names in the same order.
                            cities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int sp_pos, long id) {
                                    ArrayList<String> anotherSorted = new ArrayList<>();
                                    for (int h = 0; h < subCity.get(sp_pos).size(); h++) {
                                        anotherSorted.add(subCity.get(sp_pos).get(h).get("name"));
                                    }
                                    String[] areaNames = new String[anotherSorted.size()];
                                    for (int y = 0; y < anotherSorted.size(); y++) {
                                        areaNames[y] = anotherSorted.get(y);
                                    }
                                    ArrayAdapter<String> adapter2 = new ArrayAdapter<>(BookAppointment.this, R.layout.spinner_item, anotherSorted.toArray(areaNames));
                                    area.setAdapter(adapter2);
                                    // A new area listener is set each time a city is picked, and
                                    // it captures that city's position for building location.
                                    area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int area_pos, long id) {
                                            // For city key C and area name A this gives "C,A".
                                            location=names.get(sp_pos)+","+subCity.get(sp_pos).get(area_pos).get("name");
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed area request is only logged, and both spinners stay empty.
                error.printStackTrace();
            }
        });
        queue.add(strRequest);
    }
}
