// Stand-in for nice-spinner's NiceSpinner (not served by any registry): a TextView that shows
// item 0 after attachDataSource and, when tapped, lists the items; the picked one is shown and
// reported to the listener with its position.
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {

    private final List<String> items = new ArrayList<>();
    private OnSpinnerItemSelectedListener listener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showItems();
            }
        });
    }

    public void attachDataSource(List<String> dataSource) {
        items.clear();
        items.addAll(dataSource);
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showItems() {
        new AlertDialog.Builder(getContext())
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        setText(items.get(position));
                        if (listener != null) {
                            listener.onItemSelected(NiceSpinner.this, NiceSpinner.this, position, position);
                        }
                    }
                })
                .show();
    }
}
