/*
 * Shows a list of BitformModel bids in rows inflated from R.layout.bitlist, filling one of the
 * layout's two cards according to the typescreen string given to the constructor. The adapter
 * keeps the list reference it is given, so getItemCount and every bind read that same list. The
 * delete icon on the first card only triggers a full rebind and leaves the list unchanged.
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

public class Bit1Adapter extends RecyclerView.Adapter<Bit1Adapter.MyViewHolder> {
    Locale locale;
    private ArrayList<BitformModel> result = new ArrayList<>();
    String typescreen;
    /**
     * typescreen is read on every bind: "1" and "1s" fill the relatlist card, and any other value
     * fills the rllist1 card. A null typescreen makes onBindViewHolder throw a
     * NullPointerException at equals.
     */
    public Bit1Adapter(Context context, ArrayList<BitformModel> result, String typescreen) {

        this.typescreen = typescreen;
        this.result = result;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies the root's layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.bitlist, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


        // For "1", session, digits and points are shown; for example, points "20" appears as "20
        // Points".
        if (typescreen.equals("1")) {
            holder. rllist.setVisibility(View.VISIBLE);
            holder.tvtime.setText(result.get(position).getSession());
            holder.tvdigits.setText(result.get(position).getDigits());
            holder.tvpoints.setText(result.get(position).getPoints() + " Points");
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rebinds every row from the unchanged list, so no bid is removed here.
                    notifyDataSetChanged();

                }
            });

        } else if (typescreen.equals("1s")) {
            // "1s" fills the same card as "1" but never sets tvtime.
            holder.tvdigits.setText(result.get(position).getDigits());
            holder.tvpoints.setText(result.get(position).getPoints() + " Points");
            holder. rllist.setVisibility(View.VISIBLE);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    notifyDataSetChanged();
                }
            });

        } else {

            // Any other typescreen uses the second card, which adds the close digits beside the
            // open digits and session.
            holder.tvclosedigits1.setText(result.get(position).getDigitsclose());
            holder.tvpoints1.setText(result.get(position).getPoints() + " Points");
            holder. rllist1.setVisibility(View.VISIBLE);
            holder.tvdigits1.setText(result.get(position).getDigits());
            holder.tvtime1.setText(result.get(position).getSession());
            holder.img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

        }


    }


    @Override
    public int getItemCount() {
        return result.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {


        /**
         * Field initializers run after super(itemView) has set itemView, so each view is looked up
         * once per holder here.
         */
        TextView tvpoints = itemView.findViewById(R.id.tv_points);
        TextView tvtime = itemView.findViewById(R.id.tvtime);
        ImageView img = itemView.findViewById(R.id.img);
        RelativeLayout rl = itemView.findViewById(R.id.relativ1);
        TextView tvdigits = itemView.findViewById(R.id.tv_digits);
        TextView tvdigits1 = itemView.findViewById(R.id.tvdigits1);
        TextView tvpoints1 = itemView.findViewById(R.id.tvpoints1);
        CardView rllist = itemView.findViewById(R.id.relatlist);
        TextView tvclosedigits1 = itemView.findViewById(R.id.tvclosedigits1);
        CardView rllist1 = itemView.findViewById(R.id.rllist1);
        TextView tvtime1 = itemView.findViewById(R.id.tvtime1);
        ImageView img1 = itemView.findViewById(R.id.img1);

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
