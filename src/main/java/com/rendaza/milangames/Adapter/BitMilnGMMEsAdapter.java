/*
 * Lists pending BitformModel bids in rows inflated from bitlist, filling one of two cards
 * according to typescreen, where each row's delete icon removes that bid. On a tap, the listener
 * first reports the row's position, bid id and points to the OnPriceChaged callback. It then
 * removes the entry from the list passed in by reference and animates the removal. The host
 * therefore sees the bid while it is still in the list.
 */
package com.rendaza.milangames.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rendaza.milangames.Model.BitformModel;
import com.rendaza.milangames.R;

import java.util.ArrayList;
import java.util.Locale;

public class BitMilnGMMEsAdapter extends RecyclerView.Adapter<BitMilnGMMEsAdapter.MyViewHolder> {
    Locale locale;
    private ArrayList<BitformModel> result = new ArrayList<>();
    String typescreen;
    /**
     * Receives each deleted bid's position, id and points; it is set once from the constructor's
     * context.
     */
    private final OnPriceChaged OnPriceChaged;

    public BitMilnGMMEsAdapter(Context context, ArrayList<BitformModel> result, String typescreen) {

        this.typescreen = typescreen;
        // The context must implement OnPriceChaged, or construction fails with a
        // ClassCastException.
        OnPriceChaged = (OnPriceChaged) context;
        this.result = result;
    }

    @NonNull
    @Override
    public BitMilnGMMEsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.bitlist, parent, false);
        return new BitMilnGMMEsAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull BitMilnGMMEsAdapter.MyViewHolder holder, int position) {


        // "1" shows session, digits and points in the relatlist card; "1s" below omits the
        // session; any other value uses the rllist1 card with close digits.
        if (typescreen.equals("1")) {
            holder.tvpoints.setText(result.get(position).getPoints() + " Points");
            holder.tvtime.setText(result.get(position).getSession());
            holder.rllist.setVisibility(View.VISIBLE);
            holder.tvdigits.setText(result.get(position).getDigits());
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The callback runs before remove so the entry at position is still the tapped
                    // bid; position is the value captured when this row was bound.
                    OnPriceChaged.changeItemCount(position, result.get(position).getBit_id(), result.get(position).getPoints());
                    result.remove(position);
                    notifyItemRemoved(position);
                    // Rebinding from the removed index on refreshes the positions captured by
                    // later rows' listeners. For example, with rows 0, 1 and 2, tapping row 1
                    // removes it, and the old row 2, now at index 1, is rebound so its listener
                    // uses 1 instead of 2. Otherwise a later tap would remove the wrong entry or
                    // throw IndexOutOfBoundsException.
                    notifyItemRangeChanged(position, result.size());
                }
            });

        } else if (typescreen.equals("1s")) {
            holder.tvdigits.setText(result.get(position).getDigits());
            holder.tvpoints.setText(result.get(position).getPoints() + " Points");
            holder.rllist.setVisibility(View.VISIBLE);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same report, remove and notify order as the "1" branch, for rows without a
                    // session.
                    OnPriceChaged.changeItemCount(position, result.get(position).getBit_id(), result.get(position).getPoints());
                    result.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, result.size());

                }
            });

        } else {

            holder.tvclosedigits1.setText(result.get(position).getDigitsclose());
            holder.tvpoints1.setText(result.get(position).getPoints() + " Points");
            holder.rllist1.setVisibility(View.VISIBLE);
            holder.tvdigits1.setText(result.get(position).getDigits());
            holder.tvtime1.setText(result.get(position).getSession());
            holder.img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The two-value card deletes its bid with the same sequence.
                    OnPriceChaged.changeItemCount(position, result.get(position).getBit_id(), result.get(position).getPoints());
                    result.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, result.size());
                }
            });

        }


    }

    /**
     * Implemented by the hosting context; pos is the adapter position at bind time and points is
     * the model's string, passed on unparsed.
     */
    public interface OnPriceChaged {
        void changeItemCount(int pos, String bid_id, String points);
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {


        /**
         * Field initializers run after super(itemView) has set itemView, so these lookups happen
         * once per holder.
         */
        TextView tvdigits1 = itemView.findViewById(R.id.tvdigits1);
        TextView tvpoints1 = itemView.findViewById(R.id.tvpoints1);
        TextView tvtime1 = itemView.findViewById(R.id.tvtime1);
        ImageView img = itemView.findViewById(R.id.img);
        RelativeLayout rl = itemView.findViewById(R.id.relativ1);
        TextView tvtime = itemView.findViewById(R.id.tvtime);
        CardView rllist = itemView.findViewById(R.id.relatlist);
        TextView tvclosedigits1 = itemView.findViewById(R.id.tvclosedigits1);
        TextView tvdigits = itemView.findViewById(R.id.tv_digits);
        TextView tvpoints = itemView.findViewById(R.id.tv_points);
        ImageView img1 = itemView.findViewById(R.id.img1);
        CardView rllist1 = itemView.findViewById(R.id.rllist1);

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
