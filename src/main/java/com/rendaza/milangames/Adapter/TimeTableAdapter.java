/*
 * Shows a timetable of games, one card per HomeModel with its open time, close time and English
 * game name. Tapping a card opens WebViewActivity and passes that game's chart URL under the extra
 * key "id". The adapter holds the caller's list by reference, so its size sets the row count.
 */
package com.rendaza.milangames.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rendaza.milangames.Model.HomeModel;
import com.rendaza.milangames.R;
import com.rendaza.milangames.WebViewActivity;

import java.util.ArrayList;

public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.MyViewHolder> {
    /**
     * The same HomeModel list type the home screen uses; only the time, name and chart URL fields
     * are read here.
     */
    private final ArrayList<HomeModel> categorylist;
    /**
     * Used to start WebViewActivity from the click handler.
     */
    private final Context context;


    public TimeTableAdapter(Context activity, ArrayList<HomeModel> categorylist) {
        this.categorylist = categorylist;
        this.context = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timetablelist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.opentime.setText(categorylist.get(position).getOpen_time());
        holder.closetime.setText(categorylist.get(position).getClose_time());
        holder.txttitle.setText(categorylist.get(position).getGame_name());
        // The listener captures the bound position and reads the list at that index when the card
        // is tapped; there is no status check, so every card opens its chart.
        holder.card.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                    final Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("id",categorylist.get(position).getWeb_chart_url());
                    context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no cards.
        return categorylist.size();
    }

    /**
     * Looks up the three text views and the tappable card once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView opentime, closetime, txttitle;
        CardView card;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            opentime = itemView.findViewById(R.id.opentime);
            closetime = itemView.findViewById(R.id.closetime);
            card = itemView.findViewById(R.id.card);
            txttitle = itemView.findViewById(R.id.txttitle);
        }
    }
}
