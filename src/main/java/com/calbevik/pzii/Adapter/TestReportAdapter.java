/*
 * Shows report rows from a list of string maps and lets each row's download icon save the report
 * image to external storage. onBindViewHolder fills the text fields from the "name", "dates",
 * "time" and "unit" keys. On a tap it takes the extension from the "image" URL and starts
 * GetImages. GetImages shows a progress dialog, decodes the image on a background thread, then on
 * the main thread calls saveToSdCard, which writes the file and, on success, calls
 * ShowNoticification to post a notification that opens it.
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

import com.calbevik.pzii.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class TestReportAdapter extends RecyclerView.Adapter<TestReportAdapter.myViewHolder> {
    Context context;
    /**
     * Kept by reference, so the adapter reads the caller's list directly. Every map needs "time"
     * and "unit" values, since equals is called on them, and "image" for the download tap.
     */
    ArrayList<HashMap<String, String>> data;

    public TestReportAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //here we are inflating view as we have created already we will use here
        View row= LayoutInflater.from(parent.getContext()).inflate(R.layout.test_report_items,parent,false);
        myViewHolder holder=new myViewHolder(row);
        return holder;
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        // Serial numbers start at 1: position 0 shows "1".
        holder.srno.setText(""+(position+1));
        holder.repname.setText(data.get(position).get("name"));
        holder.repdate.setText(data.get(position).get("dates"));
        // A literal "null" string or an empty value clears the time text, so the word "null" is
        // not shown. Setting the text in both branches also matters because a recycled holder
        // keeps the previous row's text.
        if(data.get(position).get("time").equals("null") || data.get(position).get("time").equals("")){
            holder.time.setText("");
        }else{
            holder.time.setText(data.get(position).get("time"));
        }
        // Only the literal "null" string is checked here; an empty unit is set as-is, which shows
        // nothing anyway.
        if(data.get(position).get("unit").equals("null")){
            holder.unit.setText("");
        }else{
            holder.unit.setText(data.get(position).get("unit"));
        }


        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extension is everything after the last '.', e.g. ".../rep7.png" gives "png".
                // A URL with no dot yields the whole string, because lastIndexOf returns -1 and
                // substring then starts at 0.
                String ext = data.get(position).get("image").substring(data.get(position).get("image").lastIndexOf(".") + 1);

                // Created inside the click handler, on the UI thread, which the constructor needs
                // because it shows the dialog.
                new GetImages(data.get(position).get("image"),"",ext).execute();
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView repname,srno,repdate,time,unit;
        ImageView download;

        public myViewHolder(View itemView) {
            super(itemView);

            srno=itemView.findViewById(R.id.srno);
            repname=itemView.findViewById(R.id.repname);
            repdate=itemView.findViewById(R.id.repdate);
            time=itemView.findViewById(R.id.time);
            unit=itemView.findViewById(R.id.unit);
            download=itemView.findViewById(R.id.download);
        }
    }

    /**
     * Formats an epoch-millisecond value as 24-hour "HH:mm" in the default time zone, dropping the
     * date; a timestamp at half past two in the afternoon gives "14:30".
     */
    public static String createDate(long timestamp)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        Date today = calendar.getTime();

        return formatter.format(today);
    }

    /**
     * Saves the bitmap under "MyReports" on external storage. Returns "success" only when the
     * write completes, and null when the file already exists or the write throws; only a completed
     * write posts the notification, and a failed one leaves no file. The bytes are always JPEG at
     * quality 90, whatever extension the name carries.
     */
    public String saveToSdCard(Bitmap bitmap, String filename,String extension) {

        String stored = null;

        // mkdir creates just this one level; should it fail, opening the stream below throws and
        // the catch yields null.
        File sdcard = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "MyReports");
        if (!sdcard.exists()) sdcard.mkdir();

        // Names come from GetImages' Date().toString(), which has one-second resolution, so a
        // second download started in the same second maps to the same file and returns null at the
        // exists check.
        File file = new File(sdcard.getAbsoluteFile(), filename+"."+extension);
        if (file.exists()) return stored;

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            stored = "success";
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }

        if (stored != null) ShowNoticification(file.getAbsolutePath());

        return stored;
    }

    /**
     * Posts a notification whose tap opens the given file path with ACTION_VIEW and a wildcard
     * MIME type.
     */
    public void ShowNoticification(String filename){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent target = new Intent();
        target.setAction(android.content.Intent.ACTION_VIEW);
        target.setDataAndType(Uri.fromFile(new File(filename)), "*/*");
        PendingIntent intent = PendingIntent.getActivity(context, 0, target, 0);
        // Channels exist only from API 26 (O); below that the compat builder ignores the channel
        // id.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            NotificationChannel notificationChannel = new NotificationChannel( "channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH );
            mNotificationManager.createNotificationChannel( notificationChannel );
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder( context, "channel-01" )
                .setSmallIcon( R.drawable.icon )
                .setContentTitle( "Download completed" )
                .setContentText( "See File" )
                .setContentIntent( intent );
        // The TaskStackBuilder PendingIntent replaces the content intent set above, so it is the
        // one a tap fires.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create( context );
        stackBuilder.addNextIntent( target );
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        mBuilder.setContentIntent( resultPendingIntent );
        // The fixed id 1 makes each new download notification replace the previous one rather than
        // stack.
        mNotificationManager.notify( 1, mBuilder.build() );
    }

    /**
     * Fetches the image off the main thread and saves it in onPostExecute on the main thread. The
     * progress dialog is shown in the constructor, so instances must be created on the UI thread.
     * Any download error leaves bitmap null, and is then reported instead of saved.
     */
    private class GetImages extends AsyncTask<Object, Object, Object> {
        /**
         * imageName is Date().toString(), a second-resolution text with spaces and colons, used as
         * the saved file's base name.
         */
        private String requestUrl,imageName,ext;
        private FileOutputStream fos;
        /**
         * Written by doInBackground and read in onPostExecute; AsyncTask runs the latter after the
         * former returns.
         */
        private Bitmap bitmap;

        ProgressDialog progressDialog;

        private GetImages(String requestUrl,String sub,String ext) {
            this.requestUrl = requestUrl;
            this.imageName = new Date().toString();
            this.ext = ext;

            progressDialog = new ProgressDialog(context,R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                URL url = new URL(requestUrl);
                // decodeStream returns null for data it cannot decode, and any exception is
                // swallowed, so both cases reach onPostExecute as a null bitmap.
                bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());

            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Dismissed first, so the dialog closes whether or not the save succeeds.
            progressDialog.dismiss();
            // The toast tells whether the fetched image was written.
            Toast.makeText(context, bitmap != null && saveToSdCard(bitmap, imageName, ext) != null ? "File Downloaded" : "Failed to download file", Toast.LENGTH_SHORT).show();
            Log.d("ContentValues", "onPostExecute: " + imageName);
            Log.d("ContentValues", "onPostExecute: " + ext);
        }
    }

    public static class ImageStorage{
        /**
         * Returns null when the external storage root is missing, otherwise a File under a hidden
         * directory at that root. Creating the File object touches no disk, so it may name a file
         * that does not exist.
         */
        public static File getImage(String imageName) {
            File mediaImage=null;
            try {

                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root);
                if (!myDir.exists())
                    return null;

                mediaImage = new File(myDir.getPath() + "/.your_specific_directory/" +imageName);
            }catch(Exception e) {
                e.printStackTrace();
            }
            return mediaImage;
        }

        /**
         * Decodes the whole file just to test it: true only when decodeFile yields a bitmap, so a
         * missing, empty or non-image file gives false.
         */
        public static boolean checkifImageExists(String imagename,String ext)
        {
            Bitmap b = null;
            // The lookup goes through DailyReportAdapter's ImageStorage, not this class's
            // getImage, with a leading '/' added to the name.
            File file = DailyReportAdapter.ImageStorage.getImage("/"+imagename+"."+ext);
            String path = file.getAbsolutePath();

            if (path != null)
                b = BitmapFactory.decodeFile(path);

            if (b == null || b.equals("")){
                return false;
            }
            else
            {
                return true;
            }
        }
    }
}
