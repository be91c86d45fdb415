/*
 * Fills daily_report_item rows from a list of string maps, one map per report, and lets each row
 * open an edit screen or save the report's image to external storage. Binding shows a 1-based
 * serial number, name, date, time, unit and a coloured YES/NO medicine flag, and shows the edit
 * icon only for rows whose "time_status" is "1". The download icon starts GetImages, which fetches
 * the "image" URL on a worker thread and then, on the main thread, hands the bitmap to
 * saveToSdCard. A write that succeeds posts a notification through ShowNoticification, and the
 * context field serves binding, listeners, dialogs and the notification alike.
 */
package com.calbevik.pzii.Employee.Adapter;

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
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import static android.content.ContentValues.TAG;

/**
 * The list is kept by reference and read live by getItemCount and every bind, so it must not
 * change without the adapter being notified.
 */
public class DailyReportAdapter extends RecyclerView.Adapter<DailyReportAdapter.myViewHolder> {
    /**
     * Dialogs are built on this context as well as activities and toasts, so it needs to be an
     * Activity context.
     */
    Context context;
    /**
     * Each map is one report; the keys read here are name, dates, time, unit, time_status,
     * medicine, image and user_id, all as strings.
     */
    ArrayList<HashMap<String,String>> data;

    public DailyReportAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the layout's root parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_report_item,
                parent,false);
        return (new myViewHolder(view));    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        // Serial numbers are 1-based: position 0 shows "1", position 9 shows "10".
        holder.srno.setText(""+(position+1));
        holder.repname.setText(data.get(position).get("name"));
        holder.repdate.setText(data.get(position).get("dates"));

        // A "time" holding the literal text "null" is shown as blank; any other value is shown as
        // it is.
        if(!data.get(position).get("time").equals("null")){
            holder.time.setText(data.get(position).get("time"));
        }else{
            holder.time.setText("");

        }
        // Same rule as time: the text "null" becomes an empty label.
        if(!data.get(position).get("unit").equals("null")){
            holder.unit.setText(data.get(position).get("unit"));
        }else{
            holder.unit.setText("");
        }

        // Only "1" makes the edit icon visible. Both branches are needed because holders are
        // recycled: a holder that last showed an editable row would otherwise keep a visible icon
        // and its old listener.
        if(data.get(position).get("time_status").equals("1")){
            holder.edit.setVisibility(View.VISIBLE);
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EditDailyReportItem.class);
                    // The whole row map goes along as a Serializable extra under "map", so the
                    // edit screen gets every field of the row.
                    intent.putExtra("map",data.get(position));
                    context.startActivity(intent);
                }
            });
        }else{
            holder.edit.setVisibility(View.GONE);
        }

        // Exactly "0" gives a red NO; any other value, including "1" or an empty string, gives a
        // green YES.
        if(data.get(position).get("medicine").equals("0")){
            holder.medicine.setText("NO");
            holder.medicine.setTextColor(Color.parseColor("#FFE61403"));
        }else{
            holder.medicine.setText("YES");
            holder.medicine.setTextColor(Color.parseColor("#FF62A223"));
        }

        // The listener uses the position captured at bind time, so it reads the map that was at
        // that index when the row was bound.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extension is everything after the last dot of the URL: ".../photo.png" gives
                // "png". With no dot, lastIndexOf returns -1, so substring(0) yields the whole
                // URL.
                String ext=data.get(position).get("image").substring(data.get(position).get("image").lastIndexOf(".") + 1);

                // The task shows its progress dialog in its constructor, so it has to be created
                // on the main thread, as it is here inside onClick.
                new GetImages(data.get(position).get("image"),data.get(position).get("user_id")+data.get(position).get("time"),ext).execute();
                Log.d(TAG, "onClick: "+data.get(position).get("name")+data.get(position).get("user_id")+data.get(position).get("time"));
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each view once per inflated row, so binds only set text, colours, visibility and
     * listeners.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView srno,repname,repdate,time,unit,medicine;
        ImageView download,edit;
        public myViewHolder(View itemView) {
            super(itemView);

            srno= itemView.findViewById(R.id.srno);
            repname= itemView.findViewById(R.id.repname);
            repdate= itemView.findViewById(R.id.repdate);
            time= itemView.findViewById(R.id.time);
            unit= itemView.findViewById(R.id.unit);
            medicine= itemView.findViewById(R.id.medicine);
            download= itemView.findViewById(R.id.download);
            edit= itemView.findViewById(R.id.edit);

        }
    }

    /**
     * Formats epoch milliseconds as 24-hour hours and minutes in the device's default time zone;
     * with UTC as default, 3,600,000 gives "01:00" and 45,000,000 gives "12:30".
     */
    public static String createDate(final long time) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        final Date date = cal.getTime();
        final String date_text = new SimpleDateFormat("HH:mm")
                .format(date);
        return date_text;
    }

    /**
     * Saves the image into the CalbeVik folder as <userid><Date.toString()>.jpg. Any exception
     * inside the save is caught and dropped.
     */
    public void download(String imgUrl,String userid){
        // The dialog is shown before the load starts; Picasso delivers the bitmap later through
        // the Target callbacks on the main thread.
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();

        Picasso.with(context).load(imgUrl)

                .into(new Target() {

                    @Override

                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        try {

                            /*
                             * Get the external storage directory path and create the
                             * "CalbeVik" folder in it if it doesn't exist.
                             */

                            String path = Environment.getExternalStorageDirectory().toString();

                            // mkdirs also creates missing parent folders; its result is not
                            // checked, so a failure surfaces only as an exception from
                            // FileOutputStream, which the catch drops.
                            File file = new File(path + "/CalbeVik");

                            if (!file.exists())

                                file.mkdirs();

                            /*
                             * Creating the file name.
                             */

                            String userFileName = new Date().toString();
                            // For userid "42" the name is "42", then the Date string, then ".jpg";
                            // the Date string has seconds resolution, so two saves for the same
                            // user in one second share a name and the later write replaces the
                            // earlier file.
                            String filename = userid+ userFileName+ ".jpg";

                            file = new File(file, filename);

                            FileOutputStream ostream = new FileOutputStream(file);

                            /*
                             * Compress the bitmap.
                             */

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);

                            ostream.flush();

                            ostream.close();

                        } catch (Exception e) {

                        }



                    }

                    @Override

                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override

                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }

                });

    }

    /**
     * Returns "success" after a write and null otherwise. Only a write that succeeded posts the
     * notification; an existing file returns early without one.
     */
    public String saveToSdCard(Bitmap bitmap, String filename,String ext) {

        // Stays null unless every step of the write completes, so it doubles as the success flag.
        String stored = null;


        // The folder is CalbeVik directly under the external storage root, the same folder
        // download writes to.
        File sdcard = new File (Environment.getExternalStorageDirectory().getAbsoluteFile(), "CalbeVik") ;

        // mkdir creates only this one level and returns false when the folder already exists; the
        // result is ignored, and a failure shows up later as an exception in the write.
        sdcard.mkdir();
        // An existing file is left untouched
        File file = new File(sdcard.getAbsoluteFile(),filename+"."+ext) ;

        if (file.exists())
            return null;

        try {

            FileOutputStream out = new FileOutputStream(file);
            // The bytes are always JPEG at quality 90 whatever ext is, so ext only sets the file
            // name: ext "png" gives a .png file holding JPEG data.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // Reached only after flush and close return without an exception.
            stored = "success";

        } catch (Exception e) {
            // A failed write is logged and leaves stored null, so no notification is posted and
            // null is returned.
            e.printStackTrace();
        }

        if (stored != null)
            ShowNoticification(file.getAbsolutePath());

        return stored ;
    }

    /**
     * Static helpers that only build paths and read files; they share no state with the adapter.
     */
    public static class ImageStorage {

        /**
         * Returns null when the storage root does not exist; otherwise a File pointing into
         * .your_specific_directory, whether or not that file exists.
         */
        public static File getImage(String imagename) {

            File mediaImage = null;

            try {

                String root = Environment.getExternalStorageDirectory().toString();

                File myDir = new File(root);

                if (!myDir.exists())

                    return null;

                // java.io.File collapses the doubled separator that checkifImageExists adds, so
                // "/42.jpg" becomes ".../.your_specific_directory/42.jpg".
                mediaImage = new File(myDir.getPath() + "/.your_specific_directory/" + imagename);

            } catch (Exception e) {

                e.printStackTrace();

            }

            return mediaImage;

        }

        /**
         * An image counts as existing only if the file decodes to a bitmap; a missing, empty or
         * non-image file returns false.
         */
        public static boolean checkifImageExists(String imagename,String ext) {

            Bitmap b = null;

            File file = ImageStorage.getImage("/"+imagename+"."+ext);

            String path = file.getAbsolutePath();

            if (path != null)

                b = BitmapFactory.decodeFile(path);


            if(b == null ||  b.equals(""))

                return false;

            return true;

        }

    }

    /**
     * Runs in three steps: the constructor shows the dialog on the calling thread, doInBackground
     * downloads on a worker thread, and onPostExecute saves and reports on the main thread. The
     * bitmap field carries the result between the last two.
     */
    private class GetImages extends AsyncTask<Object, Object, Object>

    {

        private String requestUrl,ext;

        private FileOutputStream fos;

        private Bitmap bitmap;

        private String imageName;

        ProgressDialog progressDialog;

        private GetImages(String url,String name,String extens)

        {

            this.requestUrl = url;

            // The saved name is the Date.toString() of the moment the task is built, which
            // contains spaces and colons and has seconds resolution.
            this.imageName = new Date().toString();
            this.ext = extens;
            progressDialog = new ProgressDialog(context, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();

        }

        @Override

        protected Object doInBackground(Object... objects)

        {

            try

            {

                // decodeStream returns null when the response is not a decodable image; any
                // exception, such as a malformed URL or an I/O failure, is dropped, and in both
                // cases bitmap stays null.
                bitmap = BitmapFactory.decodeStream(new URL(requestUrl).openConnection().getInputStream());

            }

            catch(Exception e){ }

            return null;

        }

        @Override

        protected void onPostExecute(Object o)

        {

            // Dismissed on every outcome, before the result toast is shown.
            progressDialog.dismiss();
            // A failed fetch leaves bitmap null: nothing is saved and the failure is shown.
            if (bitmap != null && saveToSdCard(bitmap, imageName,ext) != null) {
                Toast.makeText(context, "File Downloaded", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Failed to download file", Toast.LENGTH_SHORT).show();
            }

            Log.d(TAG, "onPostExecute: "+imageName);
            Log.d(TAG, "onPostExecute: "+ext);

        }

    }

    /**
     * Posts a notification whose tap sends an ACTION_VIEW intent for the saved file.
     */
    public void ShowNoticification(String path)
    {

        // A fixed ID, so each new download notification replaces the previous one instead of
        // stacking.
        int id = 1;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(path);
        intent.setDataAndType(Uri.fromFile(file), "*/*");


        // Set on the builder but replaced below by the task-stack PendingIntent before build, so
        // the notification does not use this one.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

        String CHANNEL_ID = "channel-01";
        String CHANNEL_NAME = "Channel Name";

        // Channels exist only from API 26; there a notification on an uncreated channel is not
        // shown, so the channel is created first, and creating it again with the same ID on later
        // calls is allowed.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Download completed")
                .setContentText("See File")
                .setContentIntent(pIntent);

        // A back stack holding only the view intent; its PendingIntent is the one the notification
        // fires when tapped.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        builder.setContentIntent(stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(id, builder.build());

    }

}
