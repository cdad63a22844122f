/*
 * Works as a menu for the wallet screens. onCreate binds five cards and a back button, and each
 * card's listener starts one screen with a plain Intent. Adding funds opens PointAddActivity,
 * withdrawing opens Withdrawpoint, bank details opens PBankDetail and deposit history opens
 * DepositHistory. The withdraw-history card also starts Withdrawpoint. This activity does not
 * finish itself, so back from any of them returns to this menu.
 */
package com.rendaza.milangames;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class FundsActivity extends AppCompatActivity {

    ImageView mlnistremtkabackpagebtn;

    CardView cardAddFund;

    CardView cardWithdrawFund;

    CardView cardBankDetails;

    CardView cardAddFundHistory;

    CardView cardWithdrawFundHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funds);
        // Each of these ids must exist in activity_funds, or the listener setup below fails on a
        // null view.
        mlnistremtkabackpagebtn = findViewById(R.id.mlnistremtkabackpagebtn);
        cardAddFund = findViewById(R.id.cardAddFund);
        cardWithdrawFund = findViewById(R.id.cardWithdrawFund);
        cardBankDetails = findViewById(R.id.cardBankDetails);
        cardAddFundHistory = findViewById(R.id.cardAddFundHistory);
        cardWithdrawFundHistory = findViewById(R.id.cardWithdrawFundHistory);

        //user click on back btn
        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //user cardAddFund
        cardAddFund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No extras are attached; every card starts its screen with nothing passed from
                // this menu.
                Intent intent = new Intent(FundsActivity.this, PointAddActivity.class);
                startActivity(intent);
            }
        });

        //user cardWithdrawFund
        cardWithdrawFund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FundsActivity.this, Withdrawpoint.class);
                startActivity(intent);
            }
        });

        //user cardBankDetails
        cardBankDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FundsActivity.this, PBankDetail.class);
                startActivity(intent);
            }
        });

        //user cardAddFundHistory
        cardAddFundHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FundsActivity.this, DepositHistory.class);
                startActivity(intent);
            }
        });

        //user cardWithdrawFundHistory
        cardWithdrawFundHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FundsActivity.this, Withdrawpoint.class);
                startActivity(intent);
            }
        });
    }
}
