/*
 * Lists winning history, one row per WinningHistoryModel with its note, request number, amount and
 * winning date in the winningresquesthistorylist layout. Views are found once per inflated row,
 * and each bind copies the values for that position. The row count follows the caller's list.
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

import com.rendaza.milangames.Model.WinningHistoryModel;
import com.rendaza.milangames.R;

import java.util.ArrayList;
import java.util.Locale;

public class WinningHistoryAdapter extends RecyclerView.Adapter<WinningHistoryAdapter.MyViewHolder> {
    Locale locale;
    /**
     * Stored from the constructor; bind itself uses only the list.
     */
    private Context context;

    private ArrayList<WinningHistoryModel> result = new ArrayList<>();

    public WinningHistoryAdapter(Context context, ArrayList<WinningHistoryModel> result){
        this.context = context;
        this.result = result;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.winningresquesthistorylist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvtitle.setText(result.get(position).getTransaction_note());
        holder.tvwith.setText(result.get(position).getTx_request_number());
        // The amount gets a " Points" suffix, so "250" is shown as "250 Points".
        holder.tvamount.setText(result.get(position).getAmount()+" Points");
        // Uses the winning date field, not an insert date as the transaction list does.
        holder.tvdate.setText(result.get(position).getWining_date());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return result.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvtitle;
        TextView tvamount;
        TextView tvdate;
        RelativeLayout rl;
        TextView tvwith;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvtitle = itemView.findViewById(R.id.tvtitle);
            tvamount = itemView.findViewById(R.id.tvamount);
            tvdate = itemView.findViewById(R.id.tvdate);
            rl = itemView.findViewById(R.id.rl);
            tvwith = itemView.findViewById(R.id.tvwith);
        }
    }


}
