/*
 * Shows one row per notification, filling the message and insert date from each NotificationModel
 * into the notificationlist layout. The holder finds its views once per inflated row, and each
 * bind copies the two strings for that position; the list is held by reference, so its size sets
 * the row count.
 */
package com.rendaza.milangames.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rendaza.milangames.Model.NotificationModel;
import com.rendaza.milangames.R;

import java.util.ArrayList;
import java.util.Locale;

public class NoticationAdapter extends RecyclerView.Adapter<NoticationAdapter.MyViewHolder> {
    Locale locale;

    private ArrayList<NotificationModel> result = new ArrayList<>();

    /**
     * The context parameter is not stored; only the list is kept.
     */
    public NoticationAdapter(Context context, ArrayList<NotificationModel> result){
        this.result = result;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notificationlist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The message text goes into the view with the id tvnumber.
        holder.tvnumber.setText(result.get(position).getMsg());
        holder.tvdate.setText(result.get(position).getInsert_date());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return result.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvnumber;
        TextView tvdate;
        RelativeLayout rl;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvnumber = itemView.findViewById(R.id.tvnumber);
            rl = itemView.findViewById(R.id.rl);
            tvdate = itemView.findViewById(R.id.tvdate);

        }
    }

}
