/*
 * Shows a user's saved payout details (a Paytm, Google Pay and PhonePe number plus a bank account)
 * and lets the user add or change each one. On creation the activity reads the stored user id and
 * fetches the saved details, which fill both the on-screen labels and a set of cached fields. A
 * tap on any "add" label opens one shared dialog, configured by a code: "1" Paytm, "2" Google Pay,
 * "3" PhonePe, "4" bank. After local validation the dialog posts the entry to the server and, on a
 * "true" status, fetches the details again so the labels refresh. One progress dialog is shown
 * before every request and dismissed on every callback path.
 */
package com.rendaza.milangames;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.CircleImagview;
import com.rendaza.milangames.Utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for managing payout details; extends BaseActivity and talks to the server only through
 * the APPApi client.
 */
public class PointAccount extends BaseActivity {
    /**
     * Row containers; mlnistremtkabacklayout is also the anchor view for every Snackbar message on
     * this screen.
     */
    LinearLayout mlnistremtkabacklayout,lvgooglepay,lvpaytm,lvphonepe,lvbank;
    /**
     * Last values fetched from the server; the dialog pre-fills its number field from
     * paytm_number, google_pay_number or phone_pay_number, and phone_pay_number starts as null
     * rather than "" until the first fetch.
     */
    String userid="",google_pay_number="",bank_detail_id = "", bank_name = "", branch_address = "", ac_holder_name = "", ac_number = "", ifsc_code = "", paytm_number = "",phone_pay_number;
    TextView tvgooglepaynumber,tvgoogleadd,tvphonepenumber,tvaddphonepe,tvpaytmnumber,tvaddpaytm,tvbanknumber,tvaddbank;
    /**
     * Bank-form inputs, reassigned to the newly inflated views each time dailogview runs, so
     * apiadduserbankdetails reads whichever dialog was built most recently.
     */
    EditText edtcode1,edtacholdername,edtbankname,edtnumber,edtaddress1,edtnumberconfirm;
    APPApi appApi;
    /**
     * One progress dialog shared by all three requests; each request shows it and each response
     * path dismisses it.
     */
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_app_account);
        // Reads the user id saved earlier under this preferences file; it is null if nothing was
        // stored, and that value is sent as user_id in every request.
        SharedPreferences sharedPreferences = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        userid = sharedPreferences.getString("userid",null);

        appApi = ApiClient.getClient();

        mlnistremtkabacklayout = findViewById(R.id.mlnistremtkabacklayout);
        lvgooglepay = findViewById(R.id.lvgooglepay);
        lvpaytm = findViewById(R.id.lvpaytm);
        lvphonepe = findViewById(R.id.lvphonepe);
        lvbank = findViewById(R.id.lvbank);


        tvgooglepaynumber = findViewById(R.id.tvgooglepaynumber);
        tvgoogleadd = findViewById(R.id.tvgoogleadd);
        tvphonepenumber = findViewById(R.id.tvphonepenumber);
        tvaddphonepe = findViewById(R.id.tvaddphonepe);
        tvpaytmnumber = findViewById(R.id.tvpaytmnumber);
        tvaddpaytm = findViewById(R.id.tvaddpaytm);
        tvbanknumber = findViewById(R.id.tvbanknumber);
        tvaddbank = findViewById(R.id.tvaddbank);



        // Built once here and hidden straight away, so later calls only toggle its visibility with
        // show and dismiss.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();



        // Each "add" label opens the same dialog with its own code: Paytm "1", bank "4", Google
        // Pay "2", PhonePe "3".
        tvaddpaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailogview("1");
            }
        });

        tvaddbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailogview("4");
            }
        });

        tvgoogleadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailogview("2");
            }
        });

        tvaddphonepe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailogview("3");
            }
        });


        // The first fetch fills the cached fields and labels; until it returns, the dialog opens
        // with empty number fields.
        apigetuserpaymentdetails();


    }
    /**
     * Builds and shows the entry dialog for one payout type. upi is "4" for the bank form and "1",
     * "2" or "3" for a phone-number form; any other value gets the bank icon and title but the
     * phone-number layout.
     */
    public void dailogview(String upi) {


        final Dialog dialog = new Dialog(this);

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi= li.inflate(R.layout.dialogupidtails, null, false);
        // The transparent window background lets the rounded drawable set on the inflated view
        // show as the dialog's visible shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        vi.setBackground(getResources().getDrawable(R.drawable.roundalertblack));
        final EditText edtcode=vi.findViewById(R.id.edtcode);

        AppCompatButton btnnext=vi.findViewById(R.id.btnnext);
        CircleImagview imgicon=vi.findViewById(R.id.imgicon);
        RelativeLayout rlbankdetails=vi.findViewById(R.id.rlbankdetails);
        RelativeLayout rllastname=vi.findViewById(R.id.rllastname);
        edtbankname=vi.findViewById(R.id.edtbankname);
        edtaddress1=vi.findViewById(R.id.edtaddress1);
        edtacholdername=vi.findViewById(R.id.edtacholdername);
        edtnumber=vi.findViewById(R.id.edtnumber);
        edtcode1=vi.findViewById(R.id.edtcode1);
        edtnumberconfirm=vi.findViewById(R.id.edtnumberconfirm);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(vi);
        // Taps on the root view's background close the dialog; taps on child inputs and the button
        // are handled by those views instead.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

         // Only the bank code shows the multi-field bank section; every other code shows the
         // single number field.
         if(upi.equals("4")){
            rlbankdetails.setVisibility(View.VISIBLE);
            rllastname.setVisibility(View.GONE);
        }

        else {
            rlbankdetails.setVisibility(View.GONE);
            rllastname.setVisibility(View.VISIBLE);
        }


        // Sets the icon and button text and pre-fills the number from the cached fields; the bank
        // case pre-fills nothing.
        switch(upi){
            case "1":
                imgicon.setImageResource(R.drawable.paytm);
                btnnext.setText("ADD PAYTM");
                edtcode.setText(paytm_number);
                break;
            case "2":
                imgicon.setImageResource(R.drawable.gpy);
                btnnext.setText("ADD GOOGLE PAY");
                edtcode.setText(google_pay_number);
                break;

            case "3":
                imgicon.setImageResource(R.drawable.phonepe);
                btnnext.setText("ADD PHONEPE");
                edtcode.setText(phone_pay_number);
                break;
            default:
                imgicon.setImageResource(R.drawable.bnkicon);
                btnnext.setText("ADD Bank Detail");
        }


        // Validates the form when the button is tapped; the request is sent and the dialog closed
        // only once every check passes, otherwise one red Snackbar names the first failing field
        // and the dialog stays open.
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {




                // Bank checks run in this order: holder name, account number present, account
                // number at least 5 characters, confirmation present, confirmation equal, IFSC
                // present, IFSC at least 11 characters. Bank name and branch address are not
                // checked and are sent as typed.
                if(upi.equals("4")) {
                    if(edtacholdername.getText().toString().isEmpty()){
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please Enter your Bank account holder name", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                    else if(edtnumber.getText().toString().isEmpty()){
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please Enter your Bank account number", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                    else if(edtnumber.length()<5){
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please Enter a vaild Bank account number", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                    else if(edtnumberconfirm.getText().toString().isEmpty()){
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please Enter your confirm Bank account number", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                    else if((!(edtnumber.getText().toString().toString()).equals(edtnumberconfirm.getText().toString().toString()))){
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Account number Not matching", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                    else if(edtcode1.getText().toString().isEmpty()){
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please Enter your Bank IFSC Code", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }

                    else if(edtcode1.length()<11){
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please Enter a valid IFSC Code of your bank", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }


                    else {
                        // The request runs asynchronously, so the dialog closes before the server
                        // answers and any result appears as a Snackbar on the activity.
                        apiadduserbankdetails();
                        dialog.dismiss();
                    }

                }

                else {
                    // Phone-number payout types need a non-empty number of at least 10 characters;
                    // for example "98765" fails the second check.
                    if(edtcode.getText().toString().isEmpty()){
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.errorPhone, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                    else if(edtcode.getText().length()<10){
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.errorPhoneLength, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                    else {
                        // The trimmed number is sent together with the type code, which decides
                        // which server field receives it.
                        apiadduserupidetails(edtcode.getText().toString().trim(), upi);
                        dialog.dismiss();
                    }

                }
            }
        });

        // Cancelable, so the back button also closes the dialog without sending anything.
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Sends the bank form to the server. It reads the bank EditText fields directly, so it relies
     * on dailogview("4") having inflated them first.
     */
    public void apiadduserbankdetails(){
        pDialog.show();
        JsonObject internalObject=new JsonObject();

        // The app key and user id go in every request alongside the form values.
        internalObject.addProperty("app_key",AppConstent.APPKeyCode);
        internalObject.addProperty("user_id",userid);
        internalObject.addProperty("bank_name",edtbankname.getText().toString().toString());
        internalObject.addProperty("branch_address",edtaddress1.getText().toString().toString());
        internalObject.addProperty("ac_holder_name",edtacholdername.getText().toString().toString());
        internalObject.addProperty("ac_number",edtnumber.getText().toString().toString());
        internalObject.addProperty("ifsc_code",edtcode1.getText().toString());


        // Enqueued, so the callbacks below run later on the main thread while the progress dialog
        // stays up.
        Call<JsonObject> call1 = appApi.apiadduserbankdetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    try {
                        // The Gson body is turned into a string and parsed with org.json; a body
                        // that cannot be parsed, or lacks "status" or "msg", throws JSONException
                        // and lands in the catch below.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // Success is the status value read as the string "true"; the details are
                        // then fetched again so the bank label shows the new account number, and
                        // the server's msg is shown.
                        if(jsob.getString("status").equals("true")){
                            apigetuserpaymentdetails();
                            Snackbar.make(mlnistremtkabacklayout,jsob.getString("msg"), Snackbar.LENGTH_SHORT).show();
                        }

                        else {
                            Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout,jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }



                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }
                else if(response.code()==500){
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
                else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            // Network or conversion failures end here, with no HTTP response at all.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }


    /**
     * Saves one phone-number payout method. All three number keys are always sent; only the one
     * matching upi_type carries the number and the other two are empty strings.
     */
    public void apiadduserupidetails(String mobile, String upi_type){

        pDialog.show();
        JsonObject internalObject=new JsonObject();

        // Example: upi_type "2" with mobile "9876543210" sends google_pay_no "9876543210",
        // paytm_no "" and phon_pay_no "".
        if(upi_type.equals("1")){
            internalObject.addProperty("upi_type",upi_type);
            internalObject.addProperty("paytm_no",mobile);
            internalObject.addProperty("app_key",AppConstent.APPKeyCode);
            internalObject.addProperty("user_id",userid);
            internalObject.addProperty("google_pay_no","");
            internalObject.addProperty("phon_pay_no","");

        }
        else if(upi_type.equals("2")) {
            internalObject.addProperty("upi_type", upi_type);
            internalObject.addProperty("paytm_no","");
            internalObject.addProperty("google_pay_no",mobile);
            internalObject.addProperty("app_key", AppConstent.APPKeyCode);
            internalObject.addProperty("user_id", userid);
            internalObject.addProperty("phon_pay_no","");

        }
        else {
            internalObject.addProperty("app_key",AppConstent.APPKeyCode);
            internalObject.addProperty("user_id",userid);
            internalObject.addProperty("upi_type",upi_type);
            internalObject.addProperty("paytm_no","");
            internalObject.addProperty("google_pay_no","");
            internalObject.addProperty("phon_pay_no",mobile);
        }


        // Response handling matches the bank request: the same status check, error strings and
        // progress-dialog dismissal.
        Call<JsonObject> call1 = appApi.apiadduserupidetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // Here the message is shown before the refetch, the reverse of the bank
                        // request; the refetch shows the progress dialog again until it returns.
                        if(jsob.getString("status").equals("true")){
                            Snackbar.make(mlnistremtkabacklayout,jsob.getString("msg"), Snackbar.LENGTH_SHORT).show();
                            apigetuserpaymentdetails();
                        }

                        else {
                            Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout,jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }



                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }
                else if(response.code()==500){
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
                else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }

    /**
     * Fetches the saved payout details and copies them into the cached fields and row labels. It
     * runs on creation and after each successful save.
     */
    public void apigetuserpaymentdetails(){
        pDialog.show();
        JsonObject internalObject=new JsonObject();

        internalObject.addProperty("app_key",AppConstent.APPKeyCode);
        internalObject.addProperty("user_id",userid);
        Call<JsonObject> call1 = appApi.apigetuserpaymentdetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if(jsob.getString("status").equals("true")){

                            // Every element overwrites the same fields, so when the array holds
                            // several entries the last one wins; a key missing from an element
                            // throws and stops the loop.
                            JSONArray mainjsonArray = jsob.getJSONArray("payment_details");
                            for (int j = 0; j < mainjsonArray.length(); j++) {
                                JSONObject jobject = mainjsonArray.getJSONObject(j);
                                ac_holder_name = jobject.getString("ac_holder_name");
                                ac_number = jobject.getString("ac_number");
                                ifsc_code = jobject.getString("ifsc_code");
                                paytm_number = jobject.getString("paytm_number");
                                bank_detail_id = jobject.getString("bank_detail_id");
                                bank_name = jobject.getString("bank_name");
                                branch_address = jobject.getString("branch_address");
                                google_pay_number = jobject.getString("google_pay_number");
                                phone_pay_number = jobject.getString("phone_pay_number");
                                // Labels change only for non-empty values, so an empty value
                                // leaves the label's current text (and its "add" wording) as it
                                // was.
                                if (!paytm_number.equals("")) {
                                    tvpaytmnumber.setText(paytm_number);
                                    tvaddpaytm.setText("Change");
                                }

                                if (!google_pay_number.equals("")) {

                                    tvgooglepaynumber.setText(google_pay_number);
                                    tvgoogleadd.setText("Change");
                                }
                                if (!phone_pay_number.equals("")) {
                                    tvphonepenumber.setText(phone_pay_number);
                                    tvaddphonepe.setText("Change");
                                }
                                // The bank row is keyed on the holder name but displays the
                                // account number: holder "A" with number "12345" shows "12345" and
                                // "Change".
                                if (!ac_holder_name.equals("")) {
                                    tvbanknumber.setText(ac_number);
                                    tvaddbank.setText("Change");
                                }

                            }




                        }

                        else {
                            Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout,jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }



                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }
                else if(response.code()==500){
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
                else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            // On failure the cached fields keep their earlier values, so the dialog still
            // pre-fills from the last successful fetch.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

}
