/*
 * Renders bid history rows from BidHistoryModel entries into R.layout.bidresquesthistorylist,
 * turning each bid's game, pana type, digits, close digits, id and date into text. The pana string
 * picks the label in front of the digits. Together with whether close digits are empty, it also
 * decides whether tvclosedigit or tvtxid carries the bid id. The close-digit and session checks
 * set visibility in both branches, so a recycled holder keeps none from its previous row.
 */
package com.rendaza.milangames.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rendaza.milangames.Model.BidHistoryModel;
import com.rendaza.milangames.R;

import java.util.ArrayList;
import java.util.Locale;

public class BitHistorystarAdapter extends RecyclerView.Adapter<BitHistorystarAdapter.MyViewHolder> {
    Locale locale;
    private ArrayList<BidHistoryModel> result = new ArrayList<>();

    /**
     * The list is kept by reference and the context is not stored.
     */
    public BitHistorystarAdapter(Context context, ArrayList<BidHistoryModel> result) {

        this.result = result;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.bidresquesthistorylist, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


        // Points get a suffix; for example, "150" becomes "150 Points".
        holder.tvamount.setText(result.get(position).getPoints() + " Points");


        // The title joins game name, pana type and session; for example, game "A", pana "Jodi
        // Digit" and session "Open" give "A (Jodi Digit) Open".
        holder.tvnumber.setText(result.get(position).getGame_name() + " (" + result.get(position).getPana() + ") " + result.get(position).getSession());

        // Matches exact pana strings: Single Digit, Jodi Digit and Half Sangam get "Digit: ", Full
        // Sangam gets "Open Paana: ", and any other value falls to "Paana: ". A null pana throws a
        // NullPointerException in the switch.
        switch (result.get(position).getPana()) {
            case "Single Digit":
            case "Jodi Digit":
                holder.tvdigit.setText("Digit: " + result.get(position).getDigits());
                break;
            case "Half Sangam":
                holder.tvdigit.setText("Digit: " + result.get(position).getDigits());
                break;
            case "Full Sangam":
                holder.tvdigit.setText("Open Paana: " + result.get(position).getDigits());
                break;
            default:
                holder.tvdigit.setText("Paana: " + result.get(position).getDigits());
                break;
        }

        // An empty closedigits means a single-value bid, so the bid id goes in the close-digit
        // line instead and tvtxid is hidden.
        if (result.get(position).getClosedigits().equals("")) {

            holder.tvclosedigit.setText("Bid#-" + result.get(position).getBid_tx_id());
            holder.tvclosedigit.setVisibility(View.VISIBLE);
            holder.tvtxid.setVisibility(View.GONE);


        } else {

            // With close digits present, the close-digit line is always shown, and only Full
            // Sangam also shows the bid id.
            holder.tvclosedigit.setVisibility(View.VISIBLE);


            if (result.get(position).getPana().equals("Full Sangam")) {

                // For Full Sangam the bid id moves to tvtxid, freeing tvclosedigit for the close
                // paana, for example "Close Paana: 123".
                holder.tvtxid.setText("Bid#-" + result.get(position).getBid_tx_id());
                holder.tvtxid.setVisibility(View.VISIBLE);
                holder.tvclosedigit.setText("Close Paana: " + result.get(position).getClosedigits());
            } else {
                // Other pana types show close digits with the plain "Paana: " label and no bid id.
                holder.tvclosedigit.setText("Paana: " + result.get(position).getClosedigits());
                holder.tvtxid.setVisibility(View.GONE);
            }
        }

        // Concatenation logs a null session as the text "null", but the equals check below would
        // throw on null.
        Log.e("Session print", result.get(position).getSession() + "");

        // An empty session hides rl1; the bid date is shown in both cases.
        if (result.get(position).getSession().equals("")) {

            holder.tvdate1.setVisibility(View.VISIBLE);
            holder.tvdate1.setText(result.get(position).getBid_date());
            holder.rl1.setVisibility(View.GONE);

        } else {
            holder.rl1.setVisibility(View.VISIBLE);
            holder.tvdate1.setVisibility(View.VISIBLE);
            holder.tvdate1.setText(result.get(position).getBid_date());
        }
    }


    @Override
    public int getItemCount() {
        return result.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {


        /**
         * These lookups run in field initializers after super(itemView) has set itemView.
         */
        TextView tvdate1 = itemView.findViewById(R.id.tvdate1);
        TextView tvclosedigit = itemView.findViewById(R.id.tvclosedigit);
        RelativeLayout rl = itemView.findViewById(R.id.rl);
        TextView tvnumber = itemView.findViewById(R.id.tvnumber);
        TextView tvamount = itemView.findViewById(R.id.tvamount);
        RelativeLayout rl1 = itemView.findViewById(R.id.rl1);
        TextView tvtxid1 = itemView.findViewById(R.id.tvtxid1);
        TextView tvtxid = itemView.findViewById(R.id.tvtxid);
        TextView tvdate = itemView.findViewById(R.id.tvdate);
        TextView tvsession = itemView.findViewById(R.id.tvsession);
        TextView tvdigit = itemView.findViewById(R.id.tvdigit);

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
