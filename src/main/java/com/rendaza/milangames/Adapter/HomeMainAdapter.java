/*
 * Fills a scrolling list of game rows from HomeModel entries, showing open and close times, a
 * result string and a market status. The language is taken from the locale read when a row view is
 * inflated: English gets raw times and English status text, and any other language gets localized
 * time labels and the Hindi game name. A status flag passed at construction ("0") hides the status
 * text and makes every tap do nothing. Otherwise, a row whose msg_status is "1" opens Dashboard
 * with the game id and name, and any other row vibrates and shakes. Each bind starts a looping
 * title colour animation kept on the holder, which onViewRecycled cancels.
 */
package com.rendaza.milangames.Adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import com.rendaza.milangames.Dashboard;
import com.rendaza.milangames.Model.HomeModel;
import com.rendaza.milangames.R;
import com.rendaza.milangames.Utility.LocaleManager;
import com.rendaza.milangames.WebViewActivity;

import java.util.ArrayList;
import java.util.Locale;

public class HomeMainAdapter extends RecyclerView.Adapter<HomeMainAdapter.MyViewHolder> {
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder; RecyclerView creates a holder before
     * it binds it, so the locale is set before the first bind.
     */
    Locale locale;
    private final ArrayList<HomeModel> categorylist;
    private final Context context;
    ProgressDialog pDialog;
    /**
     * "0" hides the status text and turns all three click handlers into no-ops; any other value
     * enables them.
     */
    String rvstatus;
    /**
     * The list is kept by reference, so the caller's later changes appear once the adapter is
     * notified.
     */
    public HomeMainAdapter(Context activity, ArrayList<HomeModel> categorylist, String rvstatus, ProgressDialog pDialog) {
        this.categorylist = categorylist;
        this.rvstatus=rvstatus;
        this.context = activity;
        this.pDialog=pDialog;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homelist, parent, false);
        Resources res = context.getResources();
        // Read again for every newly inflated row, so rows created after a language change pick up
        // the new locale.
        locale = LocaleManager.getLocale(res);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Only the exact language code "en" takes the English branch; every other language falls
        // to the localized branch below.
        if (locale.getLanguage().equals("en")) {
            holder.opentime.setText(categorylist.get(position).getOpen_time());
            holder.closetime.setText(categorylist.get(position).getClose_time());
            // With rvstatus "0" both the status text and the play icon are hidden, so the row
            // shows only times, title and result.
            if(rvstatus.equals("0")){
                holder.txtmktstts.setVisibility(View.INVISIBLE);
                holder.btnplimg.setVisibility(View.INVISIBLE);
            }else {
                holder.btnplimg.setVisibility(View.VISIBLE);
                // msg_status "1" means the market is running and shows the plys icon; any other
                // value shows the remove icon with the closed text.
                if (categorylist.get(position).getMsg_status().equals("1")) {
                    holder.txtmktstts.setVisibility(View.VISIBLE);
                    holder.txtmktstts.setText("MARKET RUNNING");
                    holder.btnplimg.setImageResource(R.drawable.plys);
                } else {/*closed*/
                    holder.txtmktstts.setText("MARKET CLOSE");
                    holder.btnplimg.setImageResource(R.drawable.remove);
                }
            }
            holder.txttitle.setText(categorylist.get(position).getGame_name());
        } else {
            // A localized label, a space, then the time, for example the label followed by " 10:00
            // AM"; the close time below is built the same way.
            holder.opentime.setText(holder.opentime.getResources().getText(R.string.orpntime)+" " + categorylist.get(position).getOpen_time());
            holder.closetime.setText(holder.opentime.getResources().getText(R.string.colosetime)+" " + categorylist.get(position).getClose_time());
            if(rvstatus.equals("0")){
                holder.txtmktstts.setVisibility(View.INVISIBLE);
            }else {
                holder.txtmktstts.setVisibility(View.VISIBLE);
            }
            holder.txttitle.setText(categorylist.get(position).getGame_name_hindi());
        }


        // Runs for both languages: msg_status "1" enables the play icon and colours the status
        // green; anything else disables it and colours the status red.
        if ((categorylist.get(position).getMsg_status()).equals("1")) {
            holder.btnplimg.setEnabled(true);
            holder.txtmktstts.setTextColor(holder.btnplimg.getResources().getColor(R.color.greenhome));
        } else {
            holder.btnplimg.setEnabled(false);
            holder.txtmktstts.setTextColor(holder.btnplimg.getResources().getColor(R.color.homered));
        }

        // Builds the result from the open and close parts, with "#" standing in for a missing
        // half: both empty gives "##", "123" and "" gives "123#", "" and "45" gives "#45", and
        // "123" and "45" are joined with no separator as "12345".
        if((categorylist.get(position).getOpen_result()).equals("")&&(categorylist.get(position).getClose_result()).equals("")){
            holder.tvstar.setText("##");
        }else if(!(categorylist.get(position).getOpen_result()).equals("")&&!(categorylist.get(position).getClose_result()).equals("")){
            holder.tvstar.setText(categorylist.get(position).getOpen_result()+categorylist.get(position).getClose_result());
        }else if(!(categorylist.get(position).getOpen_result()).equals("")){
            holder.tvstar.setText(categorylist.get(position).getOpen_result()+"#");
        }else{
            holder.tvstar.setText("#"+categorylist.get(position).getClose_result());
        }

        // ArgbEvaluator blends each colour channel between the two values, so the title text fades
        // smoothly between them rather than jumping.
        ObjectAnimator colorAnim = ObjectAnimator.ofObject(holder.txttitle,"textColor", new ArgbEvaluator(),

                Color.parseColor("#020980") ,
                Color.parseColor("#E00F00"));

        // 2500 ms per pass with REVERSE repeat, so the colour goes out and back every 5000 ms for
        // as long as the animator runs.
        colorAnim.setDuration(2500);
        colorAnim.setRepeatCount(Animation.INFINITE);
        colorAnim.setRepeatMode(ValueAnimator.REVERSE);
        // A new animator is created and started on every bind of this holder; onViewRecycled
        // cancels it before the holder is bound again.
        colorAnim.start();
        // Kept on the holder so onViewRecycled can reach this bind's animator.
        holder.colorAnim = colorAnim;

        // The listener captures the bound position and reads the list at that index when tapped.
        holder.linerback.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Closed markets give feedback instead of navigation: a 500 ms vibration plus the
                // shake animation on the whole row.
                if(!rvstatus.equals("0")) {
                    if (categorylist.get(position).getMsg_status().equals("1")) {
                        final Intent intent = new Intent(context, Dashboard.class);
                        intent.putExtra("id", categorylist.get(position).getGame_id());
                        intent.putExtra("title", categorylist.get(position).getGame_name());
                        context.startActivity(intent);
                    } else {
                        // Get instance of Vibrator from current Context
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                        // Vibrate for 500 milliseconds
                        if (Build.VERSION.SDK_INT >= 26) {
                            // API 26 and above need a VibrationEffect; older devices use the plain
                            // millisecond overload.
                            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(500);
                        }
                        // load the animation
                        Animation animShake = AnimationUtils.loadAnimation(context,
                                R.anim.shake);
                        // start animation
                        holder.linerback.startAnimation(animShake);

                    }
                }

            }
        });

        // Same decision as the row tap, so tapping the play icon or the row behaves identically.
        holder.btnplimg.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if(!rvstatus.equals("0")) {
                    if (categorylist.get(position).getMsg_status().equals("1")) {
                        final Intent intent = new Intent(context, Dashboard.class);
                        intent.putExtra("id", categorylist.get(position).getGame_id());
                        intent.putExtra("title", categorylist.get(position).getGame_name());
                        context.startActivity(intent);
                    } else {
                        // Get instance of Vibrator from current Context
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                        // Vibrate for 500 milliseconds
                        if (Build.VERSION.SDK_INT >= 26) {
                            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(500);
                        }
                        Animation animShake = AnimationUtils.loadAnimation(context,
                                R.anim.shake);
                        // start animation
                        holder.linerback.startAnimation(animShake);
                    }
                }
            }
        });
        // The chart opens whatever the msg_status is, gated only by rvstatus; the chart URL
        // travels under the extra key "id".
        holder.imgchart.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if(!rvstatus.equals("0")){
                    final Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("id",categorylist.get(position).getWeb_chart_url());
                    context.startActivity(intent);

                }

            }
        });

    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        // Without this cancel, the old infinite animator would keep running and fight the next
        // bind's animator over the same title colour.
        holder.colorAnim.cancel();
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size; an empty list shows no rows.
        return categorylist.size();
    }

    /**
     * Looks each child view up once per inflated row so binds only set values; of the tvstar
     * views, bind writes only tvstar.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView opentime, closetime, txttitle, txtmktstts,tvstar3,tvstar4,tvstar6,tvstar7,tvstar8,tvstar9,tvstar2,tvstar,tvstar1,tvstar5;
        ImageView btnplimg;
        LinearLayout linerback;
        ImageView imgchart;
        /**
         * The animator started by the most recent bind of this holder.
         */
        ObjectAnimator colorAnim;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            opentime = itemView.findViewById(R.id.opentime);
            closetime = itemView.findViewById(R.id.closetime);
            btnplimg = itemView.findViewById(R.id.btnplimg);
            txttitle = itemView.findViewById(R.id.txttitle);
            txtmktstts = itemView.findViewById(R.id.txtmktstts);
            linerback = itemView.findViewById(R.id.linerback);
            imgchart = itemView.findViewById(R.id.imgchart);
            tvstar3 = itemView.findViewById(R.id.tvstar3);
            tvstar4 = itemView.findViewById(R.id.tvstar4);
            tvstar6 = itemView.findViewById(R.id.tvstar6);
            tvstar7 = itemView.findViewById(R.id.tvstar7);
            tvstar8 = itemView.findViewById(R.id.tvstar8);
            tvstar = itemView.findViewById(R.id.tvstar);
            tvstar1 = itemView.findViewById(R.id.tvstar1);
            tvstar2 = itemView.findViewById(R.id.tvstar2);
            tvstar9 = itemView.findViewById(R.id.tvstar9);
            tvstar5 = itemView.findViewById(R.id.tvstar5);
        }
    }

}
