/*
 * Shows the images of the client whose id comes in the extra "id" as a two-column grid. getData
 * asks the server for the list and fills two parallel lists, full image URLs and names. The
 * adapter is attached only after the reply arrives. The inner ImageAdapter reads those two
 * activity lists directly. If no images are found, the screen shows a toast and closes.
 */
package com.calbevik.pzii.Employee;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbevik.pzii.Gallery.Gallery;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gallery of the client whose id comes in the extra "id", as a grid; a tap opens Gallery at
 * that picture, with the same extras Dashboard gives it for the client's own images.
 */
public class All_Images extends AppCompatActivity {
    /**
     * image and names are parallel: entry i of each belongs to the same picture, because getData
     * appends to both in the same loop pass.
     */
    ArrayList<String> image = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_media_emp);
        getSupportActionBar().setTitle("Images");
        // Only starts the request. The RecyclerView gets no adapter until the response arrives.
        getData();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void getData() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // The client id is appended to the query string without encoding.
        String url = "https://carenest.example/ServapiServ/client/addc-image.php?client_id=" + getIntent().getStringExtra("id");
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("response", response);
                try {
                    JSONObject mresp = new JSONObject(response);
                    // If the status is not "200", both lists stay empty, which leads to the "No
                    // Images" path below.
                    if (mresp.getString("status").equals("200")) {
                        JSONArray array = mresp.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Each "image" value is a file name, turned into a full URL by joining
                            // it to the upload base.
                            image.add("https://carenest.example/upload/" + array.getJSONObject(i).getString("image"));
                            names.add(array.getJSONObject(i).getString("name"));
                        }
                    }
                    RecyclerView recyclerView = findViewById(R.id.flower_grid);
                    // Two columns, so the images fill the grid row by row: 0 and 1, then 2 and 3,
                    // and so on.
                    recyclerView.setLayoutManager(new GridLayoutManager(All_Images.this, 2));
                    recyclerView.setAdapter(new ImageAdapter(All_Images.this));
                    // Checked after the adapter is attached. With no images, the toast shows and
                    // the screen closes. A JSONException skips both, leaving an empty screen with
                    // the dialog already dismissed.
                    if (image.size() == 0) {
                        Toast.makeText(All_Images.this, "No Images Found...", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(All_Images.this, "Some Error Occured..", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * A non-static inner class, so it reads the activity's image and names lists without copying
     * them. getItemCount uses image.size, which is safe for names only because both lists grow in
     * pairs.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.myViewHolder> {
        Context context;

        ImageAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new myViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_emp, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {
            holder.name.setText(names.get(position));
            // Image URLs are already complete, so Picasso loads them directly and shows the
            // loading drawable until each one arrives.
            Picasso.with(context).load(image.get(position)).placeholder(R.drawable.loading).into(holder.img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Gallery.class);
                    // Both whole lists go across as String arrays, along with the tapped position.
                    // Tapping the third tile sends index 2.
                    intent.putExtra("files", image.toArray(new String[0]));
                    intent.putExtra("names", names.toArray(new String[0]));
                    intent.putExtra("index", position);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return image.size();
        }

        class myViewHolder extends RecyclerView.ViewHolder {
            ImageView img;
            TextView name;

            myViewHolder(@NonNull View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
                name = itemView.findViewById(R.id.name);
            }
        }
    }
}
