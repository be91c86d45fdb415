/*
 * Shows a list of order item titles, putting the "title" value of each map into the single text
 * view of its row. Holders are marked non-recyclable, so each bound row keeps its own view.
 */
package com.calbevik.pzii.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NewOrderDetailsAdapter extends RecyclerView.Adapter<NewOrderDetailsAdapter.myViewHolder>
{
    Context context;
    ArrayList<HashMap<String,String>> data;

    public NewOrderDetailsAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    public static class myViewHolder extends RecyclerView.ViewHolder{
        /**
         * Holds the row's R.id.item view, cast to TextView; despite the field name, only text is
         * set on it.
         */
        TextView checkBox;
        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox=(TextView)itemView.findViewById(R.id.item);
        }
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_adapter_item,parent,false);
        myViewHolder vh = new myViewHolder(v);
        // Keeps each holder out of RecyclerView's reuse pool, so it is never rebound to another
        // position.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int position) {
        // Only "title" is read; any other keys in the map are ignored.
        holder.checkBox.setText(data.get(position).get("title"));
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list draws nothing.
        return data.size();
    }
}
