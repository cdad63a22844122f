/*
 * Lists wallet transactions, binding each TransactionModel's note, request number and date into a
 * transactionlist row. The amount is prefixed with a sign from the transaction type, and its
 * colour is picked from a separate amount status. The context is kept to resolve colour resources
 * during bind.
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

import com.rendaza.milangames.Model.TransactionModel;
import com.rendaza.milangames.R;

import java.util.ArrayList;
import java.util.Locale;

public class TransactAdapter extends RecyclerView.Adapter<TransactAdapter.MyViewHolder> {
    Locale locale;
    private final Context context;

    private ArrayList<TransactionModel> result = new ArrayList<>();

    public TransactAdapter(Context context, ArrayList<TransactionModel> result){
        this.result = result;
        // Needed in onBindViewHolder to fetch colour resources.
        this.context=context;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transactionlist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The request number is shown in the tvwith view.
        holder.tvtitle.setText(result.get(position).getTransaction_note());
        holder.tvwith.setText(result.get(position).getTx_request_number());
        holder.tvdate.setText(result.get(position).getInsert_date());

       // 1 credit
        // 2 debit
        if (result.get(position).getTransaction_type().equals("1")){
            holder.tvamount.setText("+ "+result.get(position).getAmount());
        }else if (result.get(position).getTransaction_type().equals("2")){
            holder.tvamount.setText("- "+result.get(position).getAmount());

        }
        // Colour is picked from amount_status on its own, separate from the credit/debit sign: "1"
        // is green, "2" is red, and "3" or any other value is blue.
        switch (result.get(position).getAmount_status()) {
            case "1":
                holder.tvamount.setTextColor(context.getResources().getColor(R.color.green));
                break;
            case "2":
                holder.tvamount.setTextColor(context.getResources().getColor(R.color.red));
                break;
            case "3":
                holder.tvamount.setTextColor(context.getResources().getColor(R.color.blue));
                break;
            default:
                holder.tvamount.setTextColor(context.getResources().getColor(R.color.blue));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return result.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvdate;
        TextView tvtitle;
        TextView tvamount;
        TextView tvwith;
        RelativeLayout rl;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvdate = itemView.findViewById(R.id.tvdate);
            tvtitle = itemView.findViewById(R.id.tvtitle);
            tvamount = itemView.findViewById(R.id.tvamount);
            tvwith = itemView.findViewById(R.id.tvwith);

            rl = itemView.findViewById(R.id.rl);

        }
    }

}
