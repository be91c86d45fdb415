/*
 * Shows the items stored under "cart" in local storage, sums their amounts, and offers checkout or
 * going back to shopping. When the stored list is missing or empty, the screen closes with a
 * toast. Otherwise a one-column list is filled, the total is shown in rupees, and checkout passes
 * that total as a string to the package details screen. Back and up both start the dashboard.
 */
package com.calbevik.pzii.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.calbevik.pzii.Adapter.CartAdapter;
import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.TinyDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartActivity extends AppCompatActivity {
    RecyclerView recyclerView;

    Button checkout,contine;
    TextView total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        checkout=(Button)findViewById(R.id.checkout);
        contine=(Button)findViewById(R.id.con);
        total=(TextView)findViewById(R.id.total);
        new TinyDB(CartActivity.this).checkForNullKey("cart");
        new TinyDB(CartActivity.this).checkForNullValue("cart");
        getSupportActionBar().setTitle("Cart");
        // The stored cart is read again for each check and again for the list below.
        if(new TinyDB(CartActivity.this).getListHashmap("cart")==null) {
            finish();
            Toast.makeText(CartActivity.this, "No item added", Toast.LENGTH_LONG).show();
        }else{
        if(new TinyDB(CartActivity.this).getListHashmap("cart").size()!=0){

        ArrayList<HashMap<String,String>> arrayList=new ArrayList<>();
        List<LinkedTreeMap<String,String>> gg= new TinyDB(CartActivity.this).getListHashmap("cart");
       CartAdapter cartAdapter=new CartAdapter(CartActivity.this,gg);
        // Set the layout manager
        recyclerView.setLayoutManager(new GridLayoutManager(CartActivity.this, 1));
        recyclerView.setAdapter(cartAdapter);
        int tot=0;
        for(int i=0;i<gg.size();i++){
            // Each amount must parse as a whole number or parseInt throws; amounts "499" and "250"
            // show "₹749".
            tot+=Integer.parseInt(gg.get(i).get("amount"));
        }
        total.setText("₹"+tot);
            // Copied into a final local so the click listener can read it.
            final int finalTot = tot;
            checkout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(CartActivity.this,PackageDetails.class);
                    intent.putExtra("amount",finalTot+"");
                    startActivity(intent);
                }
            });
            contine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(CartActivity.this,PackageServicesActivity.class);
                    // Continue always passes a fixed amount of "1".
                    intent.putExtra("amount","1");
                    startActivity(intent);
                }
            });
        }
        else {
            finish();
            Toast.makeText(CartActivity.this, "No item added", Toast.LENGTH_LONG).show();
        }}
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * super is not called, so back opens the dashboard on top instead of closing this screen.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(CartActivity.this, Dashboard.class));
    }

}
