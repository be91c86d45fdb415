// Stand-in for storagechooser's StorageChooser (not served by any registry): a file picker in a
// dialog that starts at the external storage root; tapping a folder opens it, ".." goes up, and
// tapping a file reports its absolute path to the listener. The choice always comes later, from a
// tap, never inside show(), so the listener may be set after show().
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class StorageChooser {

    public static final String FILE_PICKER = "file";

    public interface OnSelectListener {
        void onSelect(String path);
    }

    private final Activity activity;
    private OnSelectListener listener;

    private StorageChooser(Activity activity) {
        this.activity = activity;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        showFolder(Environment.getExternalStorageDirectory());
    }

    private void showFolder(final File folder) {
        final File root = Environment.getExternalStorageDirectory();
        File[] found = folder.listFiles();
        final List<File> entries = new ArrayList<>(Arrays.asList(found == null ? new File[0] : found));
        entries.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        if (!folder.equals(root) && folder.getParentFile() != null) {
            entries.add(0, folder.getParentFile());
        }
        String[] names = new String[entries.size()];
        for (int i = 0; i < names.length; i++) {
            File entry = entries.get(i);
            names[i] = entry.equals(folder.getParentFile()) ? ".."
                    : entry.isDirectory() ? entry.getName() + "/" : entry.getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(folder.getAbsolutePath())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File picked = entries.get(which);
                        if (picked.isDirectory()) {
                            showFolder(picked);
                        } else if (listener != null) {
                            listener.onSelect(picked.getAbsolutePath());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private Activity activity;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** Not needed: the picker is a plain dialog. */
        public Builder withFragmentManager(FragmentManager fragmentManager) {
            return this;
        }

        /** No effect: the picker shows no memory bar. */
        public Builder withMemoryBar(boolean show) {
            return this;
        }

        /** No effect: every folder under the storage root can be browsed. */
        public Builder allowCustomPath(boolean allow) {
            return this;
        }

        /** Only FILE_PICKER ("file") is asked for, and files are what the picker returns. */
        public Builder setType(String type) {
            return this;
        }

        public StorageChooser build() {
            return new StorageChooser(activity);
        }
    }
}
