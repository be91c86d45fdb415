/*
 * Collects a list of KYC document rows and uploads them for the signed-in employee. Each row has a
 * type picked from a fixed list, a typed description and a chosen file. Rows are shown by the
 * inner RecyclerView adapter, whose listeners write user input straight into the activity's
 * parallel lists, and new rows come from the options menu. The submit button checks those lists
 * and then calls uploadToSever, which sends the files as a multipart request; sendDoc is a
 * JSON-body variant that checks connectivity first. Cropped images returned to onActivityResult
 * are scaled, Base64-encoded and stored in the row at index key.
 */
package com.calbevik.pzii.Employee;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.codekidlabs.storagechooser.StorageChooser;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calbevik.pzii.Activity.CompleteKyc;
import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;
import com.calbevik.pzii.Utils.SearchableSpinner;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for attaching KYC documents. Each row's data lives at the same index across the lists
 * arrayList, names, desc, files and bitmap, so every add or remove must touch all of them together.
 * The row count comes from arrayList.
 */
public class AddKycDocument extends AppCompatActivity {

    FloatingActionButton fab;
    Button submit;
    RecyclerView recyclerView;
    Adapter adapter;
    ArrayList<String> arrayList = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> desc = new ArrayList<>();
    ArrayList<File> files = new ArrayList<>();
    ArrayList<Bitmap> bitmap = new ArrayList<>();
    /**
     * Row index that onActivityResult stores a cropped image at; starts at 0.
     */
    int key = 0;
    /**
     * Choices for each row's document-type spinner. A row's entry in names holds the chosen title,
     * and onBindViewHolder maps it back to an index here to restore the selection.
     */
    String[] docTitles = {"Aadhar Card", "Educational Certificate", "Pan Card", "Bank Details", "Training Certification", "Experience letter", "Psychometric Test", "English Reading", "Police Verification", "Medical Certificate"};
    /**
     * Filled by checkInternetConnection; a null activeNetwork means there is no active network,
     * and sendDoc then shows the error dialog instead of sending.
     */
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    private static final String TAG = "AddKycDocument" ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_kyc_document_emp);
        fab = findViewById(R.id.fab);
        submit = findViewById(R.id.submit);
        recyclerView = findViewById(R.id.recyclerview);
        // Seeds one empty row in every list so the screen opens with a single entry; the empty
        // string and null mark fields not yet filled, which is what the submit checks look for.
        arrayList.add("");
        names.add("");
        desc.add("");
        files.add(null);
        bitmap.add(null);
        adapter = new Adapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);

        // Appends an empty row to every list together so indices stay aligned, then redraws all
        // rows.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arrayList.add("");
                names.add("");
                desc.add("");
                files.add(null);
                bitmap.add(null);
                adapter.notifyDataSetChanged();
            }
        });
        // The button is hidden, so rows are added through the menu's action_add item instead.
        fab.setVisibility(View.GONE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: "+arrayList.toString());
                Log.d(TAG, "onClick: "+names.toString());
                Log.d(TAG, "onClick: "+desc.toString());
                Log.d(TAG, "onClick: "+bitmap.toString());
                // Checks run in the order files, titles, descriptions, and only the first failure
                // is reported. For example, with every file chosen but one title still empty, the
                // user sees "Fill All Document Desc" and nothing is sent.
                if (files.contains(null)) {
                    Toast.makeText(AddKycDocument.this, "Fill All Document Image", Toast.LENGTH_SHORT).show();
                } else {
                    if (names.contains("")) {
                        Toast.makeText(AddKycDocument.this, "Fill All Document Desc", Toast.LENGTH_SHORT).show();
                    } else {
                        if (desc.contains("")) {
                            Toast.makeText(AddKycDocument.this, "Fill All Document Description", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only reached when no row has a null file or an empty title or
                            // description.
                            try {
                                uploadToSever();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow behave like the back button.
        onBackPressed();
        return true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the crop screen are handled; other request codes and
        // cancelled results leave every list untouched.
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The cropped file is decoded, scaled so its longer side is 512 px, and stored
                // twice at index key. It goes into arrayList as a Base64 PNG string, which sendDoc
                // sends, and into bitmap as a Bitmap, which onBindViewHolder shows.
                Bitmap bb = getResizedBitmap(BitmapFactory.decodeFile(result.getUri().getPath()), 512);
                arrayList.set(key, convert(bb));
                bitmap.set(key, bb);
                adapter.notifyDataSetChanged();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }


    /**
     * Encodes the bitmap as PNG and then Base64. PNG is lossless, so the quality value 100 has no
     * effect, and Base64.DEFAULT inserts line breaks into the output.
     */
    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Keeps the aspect ratio and makes the longer side exactly maxSize, which also enlarges images
     * smaller than that.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        // A ratio above 1 means landscape: 2000x1000 gives ratio 2.0, so width 512 and height 256.
        // Otherwise height is fixed: 1000x2000 gives ratio 0.5, so height 512 and width 256, and a
        // square image becomes 512x512. The int casts drop any fraction.
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }


    /**
     * Binds one list row per entry in arrayList and writes edits back to the activity's lists at
     * the row's position.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.myViewHolder> {

        Context context;
        int count;

        public Adapter(Context context) {
            this.context = context;
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kycdocumentadd_item_emp, parent, false);
            myViewHolder viewHolder = new myViewHolder(v);
            // Holders are never reused, so listeners attached in onBindViewHolder, above all the
            // TextWatcher, don't pile up on a view that later shows a different row.
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final myViewHolder holder, final int position) {
            // Shows a 1-based serial number; position 0 shows "1.".
            holder.srno.setText(position + 1 + ".");
            holder.btnImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a file picker. The chosen path is stored as a File at this row's index
                    // in files, which uploadToSever sends.
                    final StorageChooser chooser = new StorageChooser.Builder()
                            .withActivity(AddKycDocument.this)
                            .withFragmentManager(getFragmentManager())
                            .withMemoryBar(true)
                            .allowCustomPath(true)
                            .setType(StorageChooser.FILE_PICKER)
                            .build();

                    chooser.show();
                    chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                        @Override
                        public void onSelect(String path) {
                            // The extension is the text after the last dot and is matched
                            // case-sensitively: "/docs/id.pdf" gives "pdf" and is accepted, while
                            // "/docs/id.PDF" gives "PDF" and is rejected. A path with no dot
                            // yields the whole path, which is rejected. On rejection, files keeps
                            // its previous value for this row.
                            String extension = path.substring(path.lastIndexOf(".") + 1);

                            if(extension.equals("pdf")||extension.equals("xml")||extension.equals("doc")||extension.equals("docx")||extension.equals("jpg")||extension.equals("jpeg")||extension.equals("png")) {
                                File file = new File(path);
                                files.set(position, file);
                                holder.path.setText("Selected File : "+path);
                                Log.e("SELECTED_PATH", path);
                            }else {
                                Toast.makeText(context, "Invalid file", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            });

            // The first row gets no delete button, so it can't be removed from the list.
            if (position == 0) {
                holder.delete.setVisibility(View.GONE);
            }
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddKycDocument.this, R.style.dialog);
                    builder.setTitle("Delete Item");
                    builder.setMessage("Are you sure you want to delete?");
                    // On confirmation, removes this row's entries from the lists and redraws every
                    // row.
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            arrayList.remove(position);
                            names.remove(position);
                            desc.remove(position);
                            files.remove(position);
                            bitmap.remove(position);
                            bitmap.add(null);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });
            // The saved description is set before the TextWatcher below is attached, so filling
            // the field here does not fire that watcher.
            holder.desc.setText(desc.get(position));
            // Rows without a cropped image keep the layout's default image.
            if (bitmap.get(position) != null) {
                holder.img.setImageBitmap(bitmap.get(position));
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddKycDocument.this, android.R.layout.simple_spinner_dropdown_item, docTitles);
            holder.name.setAdapter(dataAdapter);
            holder.name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Stores the chosen title for this row; pos indexes docTitles because the
                    // spinner's adapter is built from that array.
                    names.set(position, "" + docTitles[pos]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Restores the earlier choice by finding the title stored in names. An empty string
            // matches no entry, so a new row keeps the spinner's default selection.
            for (int i = 0; i < docTitles.length; i++) {
                if (docTitles[i].equals(names.get(position))) {
                    holder.name.setSelection(i);
                    break;
                }
            }

            holder.desc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Copies every edit into desc at this row, so the text survives rebinding and
                    // the submit check sees it.
                    desc.set(position, "" + s);
                    Log.d("textchange", "onTextChanged: " + position);
                    Log.d("textchange", "onTextChanged: " + s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class myViewHolder extends RecyclerView.ViewHolder {

            SearchableSpinner name;
            TextView srno;
            EditText desc;
            ImageView img;
            Button delete,btnImage;
            TextView path;


            public myViewHolder(View itemView) {
                super(itemView);
                name = (SearchableSpinner) itemView.findViewById(R.id.name);
                srno = (TextView) itemView.findViewById(R.id.srno);
                desc = (EditText) itemView.findViewById(R.id.desc);
                img = (ImageView) itemView.findViewById(R.id.image);
                delete = (Button) itemView.findViewById(R.id.delete);
                btnImage = (Button) itemView.findViewById(R.id.btn_image);
                path = (TextView) itemView.findViewById(R.id.path);

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kyc_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Menu action that appends an empty row to every list, like the hidden fab, keeping
        // indices aligned.
        if (id == R.id.action_add) {
            arrayList.add("");
            names.add("");
            desc.add("");
            bitmap.add(null);
            files.add(null);
            adapter.notifyDataSetChanged();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the rows as one JSON body made of parallel arrays title, description and doc, plus
     * user_id from the session. The doc array holds the Base64 images from arrayList, indexed like
     * the rows. An active network is checked first.
     */
    public void sendDoc() {
        checkInternetConnection();
        if (activeNetwork != null) {
            final ProgressDialog progressDialog = new ProgressDialog(this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Adding Documents...");
            progressDialog.show();
            progressDialog.setCancelable(false);

            RequestQueue queue = Volley.newRequestQueue(this);
            SessionManager sessionManager = new SessionManager(AddKycDocument.this);
            JSONArray params = new JSONArray();
            JSONObject pass = new JSONObject();
            try {
                JSONArray jsondocs = new JSONArray();
                JSONArray jsontitles = new JSONArray();
                JSONArray jsondescs = new JSONArray();
                for (int i=0;i<arrayList.size();i++) {
                    jsondocs.put(arrayList.get(i));
                    jsontitles.put(names.get(i));
                    jsondescs.put(desc.get(i));
                }
                pass.put("title",jsontitles);
                pass.put("description",jsondescs);
                pass.put("doc",jsondocs);
                // user_id is read from the session's user details map under the key "id".
                pass.put("user_id", sessionManager.getUserDetails().get("id"));
            } catch (JSONException j) {
                j.printStackTrace();
            }
            Log.d(TAG, "sendPass: " + pass);
            params.put(pass);

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://portal.example/ServapiServ/employee/update_doc.php", pass,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            Log.d(TAG, "onResponse: " + response.toString());
                            try {
                                // Status "200" means success and opens CompleteKyc. A status of
                                // "100", any other status, or a missing status field shows the
                                // same retry message and leaves the screen as it is.
                                if (response.getString("status").equals("200")) {
                                    progressDialog.dismiss();
                                    Toast.makeText(AddKycDocument.this, "Documnets Added.", Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(AddKycDocument.this, CompleteKyc.class);
                                    startActivity(i);

                                } else if (response.getString("status").equals("100")) {
                                    Toast.makeText(AddKycDocument.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(AddKycDocument.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(AddKycDocument.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                            }
                            Log.d("resp", response.toString());

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(AddKycDocument.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                    VolleyLog.e("Error: ", error.getMessage());
                }
            });
            queue.add(jsObjRequest);
            // Timeout of 60 000 ms with one retry; the backoff multiplier of 1.0 gives the retry
            // the same timeout.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(1 * 60 * 1000, 1, 1.0f));
        } else {
            showErrorDialog();
        }
    }

    /**
     * Sends a multipart request: all files as repeated "doc[]" parts in row order, one text part
     * per row named with its index, and user_id. For example, two rows give "title[0]",
     * "title[1]", "description[0]" and "description[1]". No connectivity check is made here;
     * network failures arrive at onError.
     */
    public void uploadToSever() throws JSONException {
            final ProgressDialog progressDialog = new ProgressDialog(this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Adding Report...");
            progressDialog.show();
            progressDialog.setCancelable(false);

            RequestQueue queue = Volley.newRequestQueue(this);
            SessionManager sessionManager = new SessionManager(AddKycDocument.this);
            JSONObject pass = new JSONObject();
            Map<String, String> param = new HashMap<>();

            JSONArray jsondocs = new JSONArray();
            JSONArray jsontitles = new JSONArray();
            JSONArray jsondescs = new JSONArray();
            // Index i ties each title and description to the file at the same position among the
            // doc[] parts.
            for (int i=0;i<arrayList.size();i++) {
                jsondocs.put(arrayList.get(i));
                jsontitles.put(names.get(i));
                jsondescs.put(desc.get(i));
                param.put("description"+"["+i+"]", desc.get(i));
                param.put("title"+"["+i+"]", names.get(i));
            }
            param.put("user_id", sessionManager.getUserDetails().get("id"));

            Log.d(TAG, "uploadToSever: "+param);
            Log.d(TAG, "uploadToSever: "+files.toString());
            AndroidNetworking.upload("https://portal.example/ServapiServ/employee/update_doc.php")
                    .addMultipartFileList("doc[]", files)
                    .addMultipartParameter(param)
                    .setPriority(Priority.HIGH)
                    .build()
                    .setUploadProgressListener(new UploadProgressListener() {
                        @Override
                        public void onProgress(long bytesUploaded, long totalBytes) {
                        }
                    })
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            Log.d(TAG, "onResponse: " + response.toString());
                            try {
                                // On "200" the Dashboard screen opens. Other statuses only show
                                // the retry message, and the progress dialog has already been
                                // dismissed in every case.
                                if (response.getString("status").equals("200")) {
                                    progressDialog.dismiss();
                                    Toast.makeText(AddKycDocument.this, "Report Uploaded", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(AddKycDocument.this,Dashboard.class);
                                    startActivity(intent);

                                } else if (response.getString("status").equals("100")) {
                                    Toast.makeText(AddKycDocument.this, "Retry!!! Some Problem Occurred", Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(AddKycDocument.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(AddKycDocument.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                            }
                            Log.d("resp", response.toString());
                        }
                        @Override
                        public void onError(ANError anError) {
                            anError.printStackTrace();
                            // Dismissing here as well as in onResponse makes the non-cancelable
                            // progress dialog close on failure too.
                            progressDialog.dismiss();
                            Toast.makeText(AddKycDocument.this, "Retry!!! Some Problem Occurred.", Toast.LENGTH_SHORT).show();
                        }
                    });
            Log.d(TAG, "sendPass: " + pass);
    }

    void checkInternetConnection() {
        // Refreshes both fields on each call; getActiveNetworkInfo returns null when no network is
        // active.
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();
    }

    private void showErrorDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_check_dialog_emp);
        // Non-cancelable, so only the OK button closes it.
        dialog.setCancelable(false);

        final Button ok = (Button) dialog.findViewById(R.id.ok);
        TextView msg = (TextView) dialog.findViewById(R.id.error_msg);
        msg.setText("Please Check Your Internet Connection");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
