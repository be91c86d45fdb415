// Stand-in for nice-spinner's selection callback (not served by any registry).
package org.angmarch.views;

import android.view.View;

public interface OnSpinnerItemSelectedListener {

    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
