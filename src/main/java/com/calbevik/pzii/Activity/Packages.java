/*
 * Lists the packages offered for one service and lets the client put one into a locally stored
 * cart. onCreate builds a map from service id to title out of the passed service list, starts the
 * shimmer and calls getData. getData fetches the packages, works out each one's discounted amount
 * and fills arUserData. The nested PackageAdapter renders one package per row and turns the s1 to
 * s6 ids into titles through that map. Its Add button appends a trimmed copy of the row to the
 * "cart" list through TinyDB, then opens CartActivity. If the server returns no packages, the
 * screen closes itself.
 */
package com.calbevik.pzii.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.calbevik.pzii.Utils.TinyDB;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.internal.LinkedTreeMap;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The packages of one service (extras "id", "name"; "ar" is the service list, used to name the
 * services a package includes). Add to Cart stores the package in the "cart" and opens the cart.
 */
public class Packages extends AppCompatActivity {
    ShimmerFrameLayout container;
    /**
     * Filled once from the response; the adapter holds this same list object.
     */
    ArrayList<HashMap<String, String>> arUserData = new ArrayList<>();
    /**
     * Maps service id to title and is used to name the s1 to s6 slots of each package. It stays
     * empty when no "ar" extra is passed.
     */
    HashMap<String, String> serviceTitles = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ArrayList<HashMap<String, String>> ar = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("ar");
        if (ar != null) {
            for (HashMap<String, String> service : ar) {
                // If the same id appears twice, the later title overwrites the earlier one.
                serviceTitles.put(service.get("id"), service.get("title"));
            }
        }
        container = findViewById(R.id.shimmer_view_container);
        container.bringToFront();
        container.startShimmer();
        getData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void getData() {
        // The service id from the extras selects which packages the server returns.
        String URL = "https://portal.example/api/client/package.php?sid=" + getIntent().getStringExtra("id");
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("response", response);
                    // The placeholder is hidden before parsing, so it is gone even when the reply
                    // is not valid JSON.
                    container.stopShimmer();
                    container.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("200")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject json = data.getJSONObject(i);
                            HashMap<String, String> h = new HashMap<>();
                            // Every field is required: getString throws on a missing key, which
                            // ends the loop and skips the grid set-up below. Rows added before
                            // that point remain in the list.
                            for (String field : new String[]{"id", "name", "duration", "mrp_price", "disc_price", "s1", "s2", "s3", "s4", "s5", "s6", "image", "description"}) {
                                h.put(field, json.getString(field));
                            }
                            int mrp = Integer.parseInt(h.get("mrp_price"));
                            // Price after a percentage discount, in integer arithmetic, evaluated
                            // as mrp - (disc * mrp / 100). For example, mrp 999 and disc 15 give
                            // 14985 / 100 = 149, so the amount is 850. Both prices must be whole
                            // numbers.
                            h.put("amount", "" + (mrp - Integer.parseInt(h.get("disc_price")) * mrp / 100));
                            arUserData.add(h);
                        }
                    }
                    RecyclerView recyclerView = findViewById(R.id.flower_grid);
                    // One package per row.
                    recyclerView.setLayoutManager(new GridLayoutManager(Packages.this, 1));
                    recyclerView.setAdapter(new PackageAdapter(Packages.this, arUserData, serviceTitles));
                    // With no packages, the screen finishes right after the toast and returns to
                    // the previous one.
                    if (arUserData.size() == 0) {
                        Toast.makeText(Packages.this, "No packages added.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                CalbevikDetails.showError(Packages.this);
            }
        }));
    }

    /**
     * Binds package rows. It reads the arUserData list and the title map it was given by
     * reference.
     */
    static class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.myViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> data;
        HashMap<String, String> serviceTitles;

        PackageAdapter(Context context, ArrayList<HashMap<String, String>> data, HashMap<String, String> serviceTitles) {
            this.context = context;
            this.data = data;
            this.serviceTitles = serviceTitles;
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new myViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.package_item, parent, false));
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {
            final HashMap<String, String> row = data.get(position);
            holder.name.setText(row.get("name"));
            holder.duration.setText(row.get("duration") + " Days");
            // Shows the discounted amount followed by the struck-through list price, for example
            // ₹850 (999).
            holder.price.setText(Html.fromHtml("₹" + row.get("amount") + " (<strike>" + row.get("mrp_price") + "</strike>)"));
            String services = "";
            // Walks slots s1 to s6 in order and skips any slot whose id has no title in the map.
            // The remaining titles are joined with commas.
            for (int s = 1; s <= 6; s++) {
                String title = serviceTitles.get(row.get("s" + s));
                if (title != null) {
                    services += (services.isEmpty() ? "" : ", ") + title;
                }
            }
            holder.services.setText(services);
            holder.desc.setText(Html.fromHtml(row.get("description")));
            // The stored file name is appended to the upload path, and the placeholder shows until
            // the image loads.
            Picasso.with(context).load("https://portal.example/upload/" + row.get("image")).placeholder(R.drawable.placeeee).into(holder.img);
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TinyDB tinyDB = new TinyDB(context);
                    // The cart is stored as a list of Gson LinkedTreeMaps; a null result is
                    // replaced by a new list.
                    ArrayList<LinkedTreeMap<String, String>> cart = tinyDB.getListHashmap("cart");
                    if (cart == null) {
                        cart = new ArrayList<>();
                    }
                    LinkedTreeMap<String, String> item = new LinkedTreeMap<>();
                    // Only these five fields go into the cart. amount is the discounted price
                    // worked out in getData.
                    for (String field : new String[]{"id", "name", "duration", "amount", "image"}) {
                        item.put(field, row.get(field));
                    }
                    // Adding the same package again appends a second entry.
                    cart.add(item);
                    // The whole list is written back, replacing the stored cart.
                    tinyDB.putListHashmap("cart", cart);
                    Toast.makeText(context, "Added to Cart", Toast.LENGTH_SHORT).show();
                    // context is the Packages activity, so startActivity needs no new-task flag.
                    context.startActivity(new Intent(context, CartActivity.class));
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        static class myViewHolder extends RecyclerView.ViewHolder {
            TextView name, duration, price, services, desc;
            ImageView img;
            Button add;

            myViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                duration = itemView.findViewById(R.id.duration);
                price = itemView.findViewById(R.id.price);
                services = itemView.findViewById(R.id.services);
                desc = itemView.findViewById(R.id.desc);
                img = itemView.findViewById(R.id.image);
                add = itemView.findViewById(R.id.add);
            }
        }
    }
}
