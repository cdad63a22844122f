/*
 * Shows withdrawal requests as rows, one WithdrawTransactionModel per row, and turns coded status
 * and payment-method strings into readable labels with matching colors and account numbers.
 * onCreateViewHolder inflates each row, onBindViewHolder fills it from the model at that position,
 * and getItemCount reports the list size. The adapter reads the caller's list directly, so rows
 * change only when that list changes and the RecyclerView is told to rebind. Tapping a row opens
 * ImageDisplay with the payment receipt when a receipt path is present.
 */
package com.rendaza.milangames.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendaza.milangames.ImageDisplay;
import com.rendaza.milangames.Model.WithdrawTransactionModel;
import com.rendaza.milangames.R;
import com.rendaza.milangames.Utility.AppConstent;

import java.util.ArrayList;
import java.util.Locale;

public class WithdrawTransactionAdapter extends RecyclerView.Adapter<WithdrawTransactionAdapter.MyViewHolder> {
    Locale locale;

    /**
     * After construction this holds the caller's list itself, and every bind and count reads it.
     */
    private ArrayList<WithdrawTransactionModel> categorylist = new ArrayList<>();
    /**
     * Supplies the status colors and starts the receipt screen when a row is tapped.
     */
    private final Context context;

    public WithdrawTransactionAdapter(Context context, ArrayList<WithdrawTransactionModel> categorylist) {
        this.context = context;
        this.categorylist = categorylist;
    }

    /**
     * The field initializers run after super(view) has set itemView, so each holder looks up its
     * views once, when it is created, and not again on each bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvstatus = itemView.findViewById(R.id.tvstatus);
        TextView tvpayment = itemView.findViewById(R.id.tvpayment);
        TextView tvamount = itemView.findViewById(R.id.tvamount);
        RelativeLayout rl = itemView.findViewById(R.id.rl);
        TextView tvwith = itemView.findViewById(R.id.tvwith);
        TextView tvnumber = itemView.findViewById(R.id.tvnumber);
        TextView tvdate = itemView.findViewById(R.id.tvdate);
        TextView tvtitle = itemView.findViewById(R.id.tvtitle);


        public MyViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public WithdrawTransactionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.withdraw_app_transactionlist, parent, false);
        return new WithdrawTransactionAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final WithdrawTransactionAdapter.MyViewHolder holder, final int position) {
        holder.tvdate.setText(categorylist.get(position).getInsert_date());
        holder.tvwith.setText(categorylist.get(position).getRemark());
        holder.tvtitle.setText(categorylist.get(position).getRequest_number());
        holder.tvamount.setText("- " + categorylist.get(position).getRequest_amount());
        // A status of "0" shows as Pending in blue and "1" as Rejected. Any other value, for
        // example "2" or "9", shows as Approved in green. The status must not be null, because
        // equals is called on it.
        if (categorylist.get(position).getRequest_status().equals("0")) {
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.blue));
            holder.tvstatus.setText("Pending");
        } else if (categorylist.get(position).getRequest_status().equals("1")){
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.hometext));
            holder.tvstatus.setText("Rejected");
        } else {
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.green));
            holder.tvstatus.setText("Approved ");
        }
        // Each method code pairs a label with its own account field. For example, "2" shows PayTM
        // and the Paytm number. Any code outside "1" to "3" falls through to PhonePe and the
        // PhonePe number.
        if (categorylist.get(position).getPayment_method().equals("1")) {
            holder.tvpayment.setText("Bank Transfer");
            holder.tvnumber.setText(categorylist.get(position).getAc_number());
        } else if (categorylist.get(position).getPayment_method().equals("2")){
            holder.tvpayment.setText("PayTM");
            holder.tvnumber.setText(categorylist.get(position).getPaytm_number());
        } else if(categorylist.get(position).getPayment_method().equals("3")) {
            holder.tvpayment.setText("Google Pay");
            holder.tvnumber.setText(categorylist.get(position).getGoogle_pay_number());
        } else {
            holder.tvpayment.setText("PhonePe");
            holder.tvnumber.setText(categorylist.get(position).getPhone_pay_number());
        }

        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens when the receipt is empty or equals the bare upload-folder URL
                // with no file name after it.
                if (!categorylist.get(position).getPayment_receipt().equals("") && !categorylist.get(position).getPayment_receipt().equals(AppConstent.baseUrl + "uploads/file/")) {
                    Intent intent = new Intent(context, ImageDisplay.class);
                    intent.putExtra("image", categorylist.get(position).getPayment_receipt());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categorylist.size();
    }

}
