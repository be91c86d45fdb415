package com.calbevik.pzii.Adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The service checkboxes with nothing pre-checked; getArrr() gives the checked ids. A null list
 * (the services not loaded yet) shows no boxes.
 */
public class CHeckBoxAdapter extends EditCheckboxAdapter {

    public CHeckBoxAdapter(Context ctx, ArrayList<HashMap<String, String>> data) {
        super(ctx, data == null ? new ArrayList<HashMap<String, String>>() : data, new ArrayList<String>());
    }
}
