package com.calbevik.pzii.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calbevik.pzii.Adapter.AllAssociateAdapter;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllAssociateActivity extends AppCompatActivity {
    ShimmerFrameLayout container;
    FloatingActionButton fab;
    ArrayList<HashMap<String,String>> blogData=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_blogs);
        getSupportActionBar().setTitle("Associates");
        container = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        fab=(FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(AllAssociateActivity.this,AddBlogPatient.class);
                startActivity(i);
            }
        });
        fab.setVisibility(View.GONE);
        container.bringToFront();
        container.startShimmer();
        getBlogs();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    public void getBlogs(){
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        SessionManager sessionManager=new SessionManager(this);
        StringRequest str=new StringRequest(Request.Method.GET, "https://backend.example/api/client/client_orders.php?client_id=" +sessionManager.getUserDetails().get("id"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("response",response);
                            container.stopShimmer();
                            container.setVisibility(View.GONE);
                            JSONObject jsonObject=new JSONObject(response);
                            if(jsonObject.getString("status").equals("200")){
                                JSONArray jsonArray=jsonObject.getJSONArray("data");
                                for(int i=0 ;i < jsonArray.length();i++){
                                    JSONObject object=jsonArray.getJSONObject(i);
                                    HashMap<String,String> blogdata=new HashMap<>();
                                    blogdata.put("id",object.getString("id"));
                                    blogdata.put("orderid",object.getString("orderid"));
                                    blogdata.put("package_id",object.getString("package_id"));
                                    blogdata.put("eid",object.getString("eid"));
                                    blogdata.put("amount",object.getString("amount"));
                                    blogdata.put("coupon_amount",object.getString("coupon_amount"));
                                    blogdata.put("order_id",object.getString("order_id"));
                                    blogdata.put("booking_date",object.getString("booking_date"));
                                    blogdata.put("expiry_date",object.getString("expiry_date"));
                                    blogdata.put("coupon_id",object.getString("coupon_id"));
                                    blogdata.put("emp_id",object.getString("emp_id"));
                                    blogdata.put("pin",object.getString("pin"));
                                    blogdata.put("ref_amount",object.getString("ref_amount"));
                                    blogdata.put("assign_date",object.getString("assign_date"));
                                    blogdata.put("assign_user",object.getString("assign_user"));
                                    blogdata.put("status",object.getString("status"));
                                    blogdata.put("description",object.getString("description"));
                                    blogdata.put("refund_status",object.getString("refund_status"));
                                    blogdata.put("refund_date",object.getString("refund_date"));
                                    blogdata.put("refund_amount",object.getString("refund_amount"));
                                    blogdata.put("duration",object.getString("duration"));
                                    blogdata.put("area_id",object.getString("area_id"));
                                    blogdata.put("total_amount",object.getString("total_amount"));
                                    blogdata.put("pname",object.getString("pname"));
                                    blogdata.put("image",object.getString("image"));
                                    blogdata.put("object",object.toString());
                                    blogData.add(blogdata);

                                }

                            }
                            RecyclerView recyclerView=(RecyclerView)findViewById(R.id.flower_grid);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(AllAssociateActivity.this, 1);
                            AllAssociateAdapter adapter = new AllAssociateAdapter(AllAssociateActivity.this, blogData);
                            recyclerView.setItemViewCacheSize(25);
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.setAdapter(adapter);
                            if(blogData.size()==0){
                                Toast.makeText(AllAssociateActivity.this,"No Associate added.",Toast.LENGTH_SHORT).show();
                            }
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
        requestQueue.add(str);
    }
    private void showError() {

        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.internet_check_dialog);
        d.setCancelable(false);
        Button ok = (Button)d.findViewById(R.id.ok);
        TextView errmsg = (TextView)d.findViewById(R.id.error_msg);
        errmsg.setText("Something Went Wrong !!! ");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                Intent intent=new Intent(AllAssociateActivity.this, Dashboard.class);
                startActivity(intent);
            }
        });
        d.show();
    }
}
