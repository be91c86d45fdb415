/*
 * Binds a list of daily report rows, each a map of string fields, to RecyclerView items, and lets
 * the user open a row for editing or save its image into an AppDownloads folder on external
 * storage. A download click starts GetImages, which fetches the bitmap off the main thread. On
 * success it hands the bitmap to saveToSdCard, which writes the file and then calls
 * ShowNoticification, whose notification opens that file. The download method is a second path: it
 * loads through Picasso and writes the file itself. ImageStorage builds a file path and checks
 * whether that file decodes as an image.
 */
package com.calbevik.pzii.Adapter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Activity.EditDailyReportItem;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import static android.content.ContentValues.TAG;

public class DailyReportAdapter extends RecyclerView.Adapter<DailyReportAdapter.myViewHolder> {

    Context context;
    /**
     * The caller's list is kept as it is, not copied. Every bind and click reads rows from it by
     * position, so each row must carry the keys read below.
     */
    ArrayList<HashMap<String, String>> data;
    // Picasso holds a Target only weakly: download keeps its own here until it is called back.
    private Target downloadTarget;

    public DailyReportAdapter(Context ctx, ArrayList<HashMap<String, String>> data) {
        this.context = ctx;
        this.data = data;
    }


    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_report_item, parent, false);
        myViewHolder vh = new myViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        // The serial number is 1-based, so position 0 shows "1".
        holder.srno.setText((position + 1) + "");
        holder.repname.setText(data.get(position).get("name"));
        holder.repdate.setText(data.get(position).get("dates"));
        // A value that is the text "null" is shown as an empty field. The key must be present,
        // since equals on a missing value would throw.
        if (!data.get(position).get("time").equals("null")) {
            holder.time.setText(data.get(position).get("time"));
        } else {
            holder.time.setText("");
        }
        if (!data.get(position).get("unit").equals("null")) {
            holder.unit.setText(data.get(position).get("unit"));
        } else {
            holder.unit.setText("");
        }

        // The edit icon is shown only when time_status is exactly "1". For any other value it is
        // hidden with GONE, so it takes no space in the row.
        if (data.get(position).get("time_status").equals("1")) {
            holder.edit.setVisibility(View.VISIBLE);
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EditDailyReportItem.class);
                    // The whole row map travels as a Serializable extra, so the edit screen gets
                    // every field of the row.
                    intent.putExtra("map", data.get(position));
                    context.startActivity(intent);
                }
            });

        } else {
            holder.edit.setVisibility(View.GONE);
        }

        // Only "0" reads as NO, shown in red. Any other value, including an empty one, reads as
        // YES, shown in green.
        if (data.get(position).get("medicine").equals("0")) {
            holder.medicine.setText("NO");
            holder.medicine.setTextColor(Color.parseColor("#FFE61403"));
        } else {
            holder.medicine.setText("YES");
            holder.medicine.setTextColor(Color.parseColor("#FF62A223"));
        }
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extension is the text after the last dot, so "x/photo.png" gives "png". With
                // no dot, lastIndexOf returns -1 and the whole string is used.
                String ext = data.get(position).get("image").substring(data.get(position).get("image").lastIndexOf(".") + 1);

                new GetImages(data.get(position).get("image"), data.get(position).get("user_id") + data.get(position).get("time"), ext).execute();
                Log.d(TAG, "onClick: " + data.get(position).get("name") + data.get(position).get("user_id") + data.get(position).get("time"));
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Formats a millisecond timestamp as hours and minutes in the device's default time zone. For
     * example, 3600000 gives "01:00" when the zone is UTC.
     */
    public static String createDate(long big) {
        Calendar calendar = Calendar.getInstance(); // creates calendar
        calendar.setTimeInMillis(big); // sets calendar time/date
        Date date = calendar.getTime();
        String date_ = new SimpleDateFormat("HH:mm").format(date);

        return date_;
    }

    /**
     * Runs one image download. The constructor runs on the calling thread and shows the progress
     * dialog, doInBackground fills bitmap on a worker thread, and onPostExecute reads bitmap back
     * on the main thread.
     */
    private class GetImages extends AsyncTask<Object, Object, Object> {
        private String requestUrl, imageName, ext;
        private FileOutputStream fos;
        private Bitmap bitmap;
        ProgressDialog progressDialog;

        private GetImages(String requestUrl, String imageName, String ext) {
            this.requestUrl = requestUrl;
            // The saved file name is the current date's toString, fixed when the task is created.
            this.imageName = new Date().toString();
            this.ext = ext;
            progressDialog = new ProgressDialog(context, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... objects) {


            try {
                URL url = new URL(requestUrl);
                URLConnection connection = url.openConnection();
                InputStream in = connection.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image. That null is
                // then treated the same as a failed connection.
                bitmap = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                // bitmap stays null when the download fails
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            // A download that produced no bitmap is reported as failed and nothing is saved.
            progressDialog.dismiss();
            if (bitmap == null) {
                Toast.makeText(context, "Failed to download file", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, "File Downloaded", Toast.LENGTH_SHORT).show();
            // The "File Downloaded" toast appears before the write. If the write fails,
            // saveToSdCard returns null and no notification follows.
            saveToSdCard(bitmap, imageName, ext);
            Log.d(TAG, "onPostExecute: " + imageName);
            Log.d(TAG, "onPostExecute: " + ext);
        }
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only sets their text,
     * colour and listeners.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {

        TextView srno, repname, repdate, time, unit, medicine;
        ImageView download, edit;


        public myViewHolder(View itemView) {
            super(itemView);
            srno = (TextView) itemView.findViewById(R.id.srno);
            repname = (TextView) itemView.findViewById(R.id.repname);
            repdate = (TextView) itemView.findViewById(R.id.repdate);
            time = (TextView) itemView.findViewById(R.id.time);
            unit = (TextView) itemView.findViewById(R.id.unit);
            medicine = (TextView) itemView.findViewById(R.id.medicine);
            download = (ImageView) itemView.findViewById(R.id.download);
            edit = (ImageView) itemView.findViewById(R.id.edit);


        }
    }

    /**
     * Loads the image through Picasso and writes it to AppDownloads as JPEG quality 90, named name
     * + current date + ".jpg". Errors while writing are swallowed; a failed load is reported.
     */
    public void download(String image, String name) {
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();
        // Picasso loads the image asynchronously. The dialog is dismissed in whichever callback
        // ends the load, success or failure.
        Picasso.with(context)
                .load(image)
                .into(downloadTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        progressDialog.dismiss();
                        try {
                            String directoryPath = android.os.Environment.getExternalStorageDirectory().toString();
                            File directory = new File(directoryPath + "/AppDownloads");
                            if (!directory.exists()) {
                                directory.mkdirs();
                            }
                            // The date string keeps each saved file name distinct from earlier
                            // saves made under the same name prefix.
                            String trgName = new Date() + ".jpg";
                            File file = new File(directory, name + trgName); //location,filename
                            FileOutputStream ostream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
                            ostream.flush();
                            ostream.close();

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "Failed to download file", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
    }


    /**
     * Returns "success" once the file is written. It returns null, writing nothing, when a file of
     * that name already exists or when the write throws.
     */
    public String saveToSdCard(Bitmap bitmap, String filename, String ext) {

        String stored = null;
        File sdcard = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "AppDownloads");
        // mkdir creates only the last folder level. The external storage root itself must already
        // exist.
        sdcard.mkdir();
        File file = new File(sdcard.getAbsoluteFile(), filename + "." + ext);

        if (file.exists())
            return null;

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            stored = "success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The notification is posted only after a write that succeeded.
        if (stored != null)
            ShowNoticification(file.getAbsolutePath());
        return stored;
    }

    public void ShowNoticification(String src) {
// get notification manager for showing the notification.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
// define the intent to be performed when the user clicks on the notification: view the downloaded file.
        Intent mNotificationIntent = new Intent();
        mNotificationIntent.setAction(android.content.Intent.ACTION_VIEW);
        Uri selectedUri = Uri.fromFile(new File(src));
        mNotificationIntent.setDataAndType(selectedUri, "*/*");
        PendingIntent mContentIntent = PendingIntent.getActivity(context, 0, mNotificationIntent, 0);
        // From Android O on, a notification must name a channel. The channel "channel-01" is
        // registered here before the builder uses that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel-01";
            NotificationChannel channel = new NotificationChannel(channelId, "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Download completed")
                .setContentText("See File")
                .setContentIntent(mContentIntent);
// define a stack builder
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
// add the back stack to the intent. This will add the intent to the appropriate place in the stack
        stackBuilder.addNextIntent(mNotificationIntent);
        // This content intent replaces the one set in the builder above. The tap then goes through
        // the TaskStackBuilder's PendingIntent.
        mBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        // The fixed id 1 means each new download notification replaces the previous one.
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * Static helpers that map an image name to a file and test whether that file holds an image.
     */
    static public class ImageStorage {
        /**
         * Returns null when the external storage root does not exist. Otherwise it returns a File
         * under a hidden folder of that root, whether or not the file is there.
         */
        public static File getImage(String imagename) {

            File mediaImage = null;
            try {
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root);
                if (!myDir.exists())
                    return null;

                // The leading "/" that checkifImageExists adds produces a doubled separator here,
                // which File collapses into one.
                mediaImage = new File(myDir.getPath() + "/.your_specific_directory/" + imagename);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mediaImage;
        }

        /**
         * Returns true only when the file exists and BitmapFactory can decode it. A file that is
         * missing or not an image gives a null bitmap, so the result is false.
         */
        public static boolean checkifImageExists(String imagename, String ext) {
            Bitmap b = null;
            File file = ImageStorage.getImage("/" + imagename + "." + ext);
            String path = file.getAbsolutePath();

            if (path != null)
                b = BitmapFactory.decodeFile(path);

            if (b == null || b.equals("")) {
                return false;
            }
            return true;
        }
    }
}
