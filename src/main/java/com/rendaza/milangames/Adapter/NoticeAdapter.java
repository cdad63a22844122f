/*
 * Lists notices, binding each NoticeModel's title, date and message into a row from the noticelist
 * layout. Views are looked up once in the holder, and each bind copies the three strings for that
 * position. The caller's list is kept by reference, so later changes show after the adapter is
 * notified and its size gives the row count.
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

import com.rendaza.milangames.Model.NoticeModel;
import com.rendaza.milangames.R;

import java.util.ArrayList;
import java.util.Locale;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.MyViewHolder> {
    Locale locale;

    private ArrayList<NoticeModel> result = new ArrayList<>();

    /**
     * Only the list is kept; the context argument is not stored.
     */
    public NoticeAdapter(Context context, ArrayList<NoticeModel> result){
        this.result = result;

    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.noticelist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Title, date and message are set on every bind, so a recycled row never keeps text from
        // its earlier item.
        holder.tvtitle.setText(result.get(position).getNotice_title());
        holder.tvdate.setText(result.get(position).getNotice_date());
        holder.tvmsg.setText(result.get(position).getNotice_msg());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return result.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvdate;
        TextView tvtitle;
        TextView tvmsg;
        RelativeLayout rl;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvdate = itemView.findViewById(R.id.tvdate);
            tvtitle = itemView.findViewById(R.id.tvtitle);
            tvmsg = itemView.findViewById(R.id.tvmsg);

            rl = itemView.findViewById(R.id.rl);

        }
    }

}
