// Stand-in for android-image-cropper's crop screen, with no cropping UI: it asks the system picker
// for an image, copies it into the app's cache and returns it as a file Uri (see CropImage).
// Result codes: RESULT_OK with the Uri, RESULT_CANCELED when nothing is picked,
// CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error when the copy fails.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the picker is already open
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            finishWithError(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            File file = copyToCache(data.getData());
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_URI, Uri.fromFile(file)));
            finish();
        } catch (IOException | SecurityException e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception e) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        finish();
    }

    private File copyToCache(Uri source) throws IOException {
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "." + extensionOf(source));
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot open " + source);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /** The extension of the picked content's type, else of its name, else "jpg". */
    private String extensionOf(Uri source) {
        String type = getContentResolver().getType(source);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (ext == null) {
            String name = source.getLastPathSegment();
            int dot = name == null ? -1 : name.lastIndexOf('.');
            ext = dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "jpg";
        }
        return ext;
    }
}
