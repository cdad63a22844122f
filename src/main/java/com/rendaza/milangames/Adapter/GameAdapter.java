package com.rendaza.milangames.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rendaza.milangames.Model.GameModel;
import com.rendaza.milangames.R;

import java.util.ArrayList;

/**
 * Lists games, each with an amount field. Typed amounts are gathered in the static selectedGame
 * list, which is shared across all instances and can be read from outside the class.
 */
public class GameAdapter extends RecyclerView.Adapter<GameAdapter.viewModel> {

    //create active activity context
    private Context context = null;

    //Game Model array list
    private static ArrayList<GameModel> gameModels;
    public static ArrayList<GameModel> selectedGame = new ArrayList<>();


    //Adapter constructor
    public GameAdapter(Context context, ArrayList<GameModel> games) {
        // gameModels is static, so building a new adapter replaces the games for every user of
        // the class.
        this.context = context;
        gameModels = games;

    }

    /**
     * Resets selectedGame to one entry per game, with amount "0" and the list index as id. A
     * constructor must have run first, or gameModels is null and this throws.
     */
    public static void resetSelectedGames() {
        selectedGame.clear();

        for (int i = 0; i < gameModels.size(); i++) {

            selectedGame.add(new GameModel(i, gameModels.get(i).getGameName(), "0"));

        }
        int totalamount = 0;
        for (int i = 0; i < selectedGame.size(); i++) {
            totalamount += Integer.parseInt(selectedGame.get(i).getGameAmount());

        }


    }


    @NonNull
    @Override
    public viewModel onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false);
        return new viewModel(view);
    }


    @Override
    public void onBindViewHolder(@NonNull viewModel holder, int position) {
        // The row's game is looked up by adapter position. The watcher below compares names
        // against this captured gameModel; it replaces the watcher of the holder's previous bind.
        GameModel gameModel = gameModels.get(holder.getAdapterPosition());

        holder.txtGameName.setText(gameModel.getGameName());

        holder.edtGameAmount.removeTextChangedListener(holder.watcher);
        holder.edtGameAmount.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                String amountText = holder.edtGameAmount.getText().toString().trim();
                // An emptied field counts as 0; skip negative amounts
                if (amountText.isEmpty()) {
                    amountText = "0";
                } else if (Integer.parseInt(amountText) < 0) {
                    return;
                }

                // Create a new GameModel object with updated amount
                GameModel updatedGameModel = new GameModel(holder.getAdapterPosition(), holder.txtGameName.getText().toString(), amountText);

                // Update the selectedGame ArrayList with the updated GameModel object
                boolean found = false;
                // Entries are matched by game name, not index, so two games with the same name
                // share one entry. For example, typing 50 replaces the "0" entry set by
                // resetSelectedGames with "50"; a name not in the list is appended.
                for (int i = 0; i < selectedGame.size(); i++) {
                    if (selectedGame.get(i).getGameName().equals(gameModel.getGameName())) {
                        selectedGame.set(i, updatedGameModel);
                        found = true;
                        break;
                    }
                }
                // If the game is not found in the selectedGame ArrayList, add the updated GameModel object to the list
                if (!found) {
                    selectedGame.add(updatedGameModel);
                }

                int totalamount = 0;
                for (int i = 0; i < selectedGame.size(); i++) {
                    totalamount += Integer.parseInt(selectedGame.get(i).getGameAmount());

                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        holder.btnGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public int getItemCount() {

        return gameModels.size();
    }

    /**
     * This is an inner class, so each holder keeps a reference to its adapter.
     */
    public class viewModel extends RecyclerView.ViewHolder {


        private TextView txtGameName;
        private EditText edtGameAmount;
        private LinearLayout btnGame;
        private TextWatcher watcher;


        public viewModel(@NonNull View itemView) {
            super(itemView);

            txtGameName = itemView.findViewById(R.id.txt_paymentName);
            edtGameAmount = itemView.findViewById(R.id.edt_paymentAmount);
            btnGame = itemView.findViewById(R.id.btnGame);


        }
    }
}
