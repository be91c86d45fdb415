/*
 * Shows buyable packages with a picture, name, duration and a price after discount, with the list
 * price struck through. The discounted price is worked out in whole rupees at bind time from two
 * integer strings in the row. Only the Buy button reacts to taps, and it starts PaymentPage for
 * that package's id. The list belongs to the caller and is read when rows are bound.
 */
package com.calbevik.pzii.Employee.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.pzii.Employee.PaymentPage;
import com.calbevik.pzii.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per package: image, name, duration and the price after its discount percentage. "Buy"
 * opens PaymentPage with "packageid" and an empty "coupanid" (no coupon is chosen here).
 */
public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.myViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> data;

    public PackageAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_item_emp, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {
        // The row map is fetched once and used for every field below.
        HashMap<String, String> row = data.get(position);
        holder.name.setText(row.get("name"));
        // Duration is shown as a count of days, so "30" appears as "30 Days".
        holder.duration.setText(row.get("duration") + " Days");
        // disc_price is a percentage of mrp_price, e.g. 1000 at 10 gives 900.
        int mrp = Integer.parseInt(row.get("mrp_price"));
        // The multiplication happens before the division, so integer rounding drops only the final
        // fraction. For mrp 999 at 15, that gives 999 - 14985/100 = 999 - 149 = 850. Done the
        // other way, 15/100 would already be 0 and no discount would show. Both fields must be
        // whole-number strings, because parseInt throws on "" or "12.5".
        int pay = mrp - Integer.parseInt(row.get("disc_price")) * mrp / 100;
        // Html.fromHtml turns the strike tag into a struck-through span. A row then reads "₹ 850
        // (999)" with 999 crossed out.
        holder.price.setText(Html.fromHtml("₹ " + pay + " (<strike>" + mrp + "</strike>)"));
        Picasso.with(context)
                .load("https://portal.example/upload/" + row.get("image"))
                .placeholder(R.drawable.placeeee)
                .into(holder.img);
        // The listener goes on the Buy button, not on itemView, so tapping elsewhere on the row
        // does nothing.
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, PaymentPage.class);
                // The id is read from the list at tap time, using the position captured at this
                // bind.
                it.putExtra("packageid", data.get(position).get("id"));
                // An empty string is sent rather than leaving the extra out, so
                // getStringExtra("coupanid") in PaymentPage returns "" and not null.
                it.putExtra("coupanid", "");
                context.startActivity(it);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        TextView name, duration, price;
        ImageView img;
        Button buy;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            duration = itemView.findViewById(R.id.duration);
            price = itemView.findViewById(R.id.price);
            img = itemView.findViewById(R.id.img);
            buy = itemView.findViewById(R.id.buy);
        }
    }
}
