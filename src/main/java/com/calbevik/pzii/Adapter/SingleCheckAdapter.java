package com.calbevik.pzii.Adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Only a field type in DoctorPackageDetails; nothing constructs it.
 */
public abstract class SingleCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
