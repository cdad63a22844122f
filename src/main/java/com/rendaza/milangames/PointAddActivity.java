/*
 * Lets a signed-in user buy wallet points, either by handing a UPI payment link to an installed
 * UPI app or by creating an order on a payment gateway and opening its page, and also shows the
 * user's last fund request and the admin deposit account. onCreate reads the user id and mobile
 * from shared preferences and starts four asynchronous Retrofit calls (profile, contact numbers,
 * admin bank details, last fund request). Their callbacks fill the fields that the buttons read
 * later: min_amt and max_amt bound the amount, upi_payment_id is the payee, and whatsapp_no and
 * mobile_1 feed the contact buttons. A payment reported as successful is posted back to the server
 * through apiaddmoneyviaupi. Until the last-request call has parsed its limits, both limits stay
 * 0, so only an amount of 0 passes the range check.
 */
package com.rendaza.milangames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.ProgressRequestBody;
import com.rendaza.milangames.Utility.Utility;
import com.razorpay.PaymentResultListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the upload-progress callbacks of ProgressRequestBody, which drive progressDoalog, and
 * the Razorpay result listener, whose success path reuses the same server call as the UPI flow.
 */
public class PointAddActivity extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks, PaymentResultListener {


    /**
     * Retrofit service obtained in onCreate; every api* method enqueues its call on it, so all
     * results arrive later in callbacks rather than inline.
     */
    APPApi appApi;
    EditText edtpoint;
    AppCompatButton btnsubmit,btnnexts,btnupload;
    /**
     * Filled by network callbacks: user_name and wallet_balance by apigetprofile, the bank fields
     * and upi_payment_id by apiadminbankdetails. Each one stays null until its call succeeds, and
     * readers take whatever value is present at the moment they run.
     */
    String userid,mobile,email,ac_holder_name,account_number,ifsc_code,user_name,wallet_balance,upi_payment_id;
    /**
     * pDialog is the spinner shown while the admin-bank and last-request calls run; progressDoalog
     * is the horizontal bar driven by the upload callbacks.
     */
    ProgressDialog pDialog,progressDoalog;
    SharedPreferences prefs;
    File file;
    LinearLayout mlnistremtkabacklayout;
    ImageView mlnistremtkabackpagebtn;
    RelativeLayout rl,rldetails;
    /**
     * Details of the last fund request, set by apilastfundrequestdetail. request_status starts as
     * an empty string, so comparing it before the call returns gives no match instead of failing
     * on null.
     */
    String fund_request_id, request_amount, request_number, request_status="",insert_date;
    TextView tvrequeststatus,tvtitleamount,tvrequestnumber,tvrequestamount,tvrequestday,mlnistremtkatvrequestview;
    /**
     * Contact numbers set by apigetcontactdetails; a tap on the call or WhatsApp controls before
     * that call succeeds passes null.
     */
    String mobile_1,whatsapp_no;
    AppCompatButton wtsapp;

/**
 * Opens WhatsApp with a prefilled message to whatsapp_no. The package lookup runs before the
 * intent is built, so when WhatsApp is absent the user sees a toast and no other app is asked to
 * handle the send URL.
 */
public void whatappcall(String whatsapp_no) {

    // Plain string concatenation, so any value not yet loaded appears as the text "null"; for
    // example, user_name before apigetprofile returns.
    String s = "USER NAME = " + user_name + " MOBILE NUMBER = " + mobile + " DEPOSIT AMOUNT = " + edtpoint.getText().toString();

    try {
        // Encode the message
        String encodedMessage = URLEncoder.encode(s, "UTF-8");

        // Construct the WhatsApp URL with the encoded message
        String url = "https://api.whatsapp.com/send?phone=" + whatsapp_no + "&text=" + encodedMessage;

        // Throws NameNotFoundException when WhatsApp is not installed
        String packageName = "com.whatsapp";
        getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

        // ACTION_VIEW on the web send URL; with WhatsApp installed the system lets it handle the
        // URL.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        startActivity(intent);

    } catch (PackageManager.NameNotFoundException e) {
        Toast.makeText(this, "WhatsApp app not installed in your phone", Toast.LENGTH_SHORT).show();
        e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
        Toast.makeText(this, "Error encoding message", Toast.LENGTH_SHORT).show();
        e.printStackTrace();
    }
}

    /**
     * Places a phone call with ACTION_CALL, which needs the CALL_PHONE permission. When that
     * permission is missing, the method only asks for it under request code 999 and does not dial
     * afterwards, so the call happens on a later tap once the permission is granted.
     */
    public void callsend(String mobilesend) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobilesend)); // Set the phone number to which you want to make the call
        // NEW_TASK starts the dialer in its own task.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 999);

        } else {
            startActivity(callIntent);

        }

    }

    /**
     * Inclusive amount limits, parsed from the last-fund-request response. Both buttons and pay()
     * compare the typed amount against them.
     */
    int min_amt =0,max_amt=0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the views first, because every listener and callback below looks these fields up.
        setContentView(R.layout.activity_add_app_point);
        edtpoint=findViewById(R.id.edtpoint);
        mlnistremtkabacklayout=findViewById(R.id.mlnistremtkabacklayout);

        tvrequeststatus=findViewById(R.id.tvrequeststatus);
        tvtitleamount=findViewById(R.id.tvtitleamount);
        rl=findViewById(R.id.rl);
        mlnistremtkabackpagebtn=findViewById(R.id.mlnistremtkabackpagebtn);
        // The field named btnsubmit is bound to the view with id btnnext; it is the button that
        // starts the UPI-intent flow.
        btnsubmit=findViewById(R.id.btnnext);
        btnnexts=findViewById(R.id.btnnexts);
        wtsapp=findViewById(R.id.wtsapp);
        tvrequestnumber=findViewById(R.id.tvrequestnumber);
        tvrequestamount=findViewById(R.id.tvrequestamount);
        tvrequestday=findViewById(R.id.tvrequestday);
        rldetails=findViewById(R.id.rldetails);
        btnupload=findViewById(R.id.btnupload);
        mlnistremtkatvrequestview=findViewById(R.id.mlnistremtkatvrequestview);

        // Set up now but shown only when uploadStart runs; tapping outside it does not close it.
        progressDoalog = new ProgressDialog(this);
        progressDoalog.setCanceledOnTouchOutside(false);
        // Dismissed right after creation so it starts hidden; apiadminbankdetails and
        // apilastfundrequestdetail show it again.
        pDialog = Utility.progressDialog(PointAddActivity.this);
        pDialog.dismiss();
        appApi= ApiClient.getClient();
        // userid and mobile may be null if they were never stored; they are still sent as-is in
        // the request bodies and shown in the profile text.
        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        mobile=prefs.getString("mobile", null);
        email=prefs.getString("mail",null);

        // Focus the amount field and ask for the soft keyboard so the user can type straight away.
        // SHOW_IMPLICIT is only a hint, so the keyboard may not appear.
        edtpoint.requestFocus();

        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtpoint, InputMethodManager.SHOW_IMPLICIT);

        // Both calls return at once; whatsapp_no, mobile_1 and the profile views are filled only
        // when their callbacks run.
        apigetprofile();
        apigetcontactdetails();
        CardView rlcall = findViewById(R.id.rlmobile1);
        rlcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mobile_1 is read at tap time, so the call uses whatever apigetcontactdetails has
                // stored by then.
                callsend(mobile_1);
            }
        });

        CardView rlwhatapp = findViewById(R.id.rlwhatapp);
        rlwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatappcall(whatsapp_no);
            }
        });

        // This local variable finds the same view as the wtsapp field and gives it the same
        // WhatsApp action as the card above.
        AppCompatButton wtsapp = findViewById(R.id.wtsapp);
        wtsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatappcall(whatsapp_no);
            }
        });

        // UPI-intent flow. An empty field shows a message. Otherwise the amount must lie within
        // [min_amt, max_amt]; for example, with limits 100 and 5000, "50" shows the range message
        // and "100" calls pay(). Long.parseLong throws NumberFormatException on text that is not a
        // whole number.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hideKeyboard takes the window token of the focused view, and the amount field
                // holds focus from onCreate.
                hideKeyboard();
                if (edtpoint.getText().toString().isEmpty()) {

                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please enter your point", Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();
                } else {

                    if (Long.parseLong(edtpoint.getText().toString())>=min_amt && Long.parseLong(edtpoint.getText().toString())<=max_amt) {
                       pay();

                    } else {
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "minimum point " + min_amt + " and Maximum point "+max_amt, Snackbar.LENGTH_SHORT);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    }
                }
            }
        });


        // Gateway flow. It applies the same empty and range checks as the UPI button, then shows
        // an information dialog and starts the order request at the same time. The dialog does not
        // block the thread, so the request is already running while it is shown.
        btnnexts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (edtpoint.getText().toString().isEmpty()) {

                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "Please enter your point", Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();
                } else {

                    if (Long.parseLong(edtpoint.getText().toString())>=min_amt && Long.parseLong(edtpoint.getText().toString())<=max_amt) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(PointAddActivity.this);
                        alert.setCancelable(false);
                        alert.setTitle("Alert");
                        alert.setMessage("After payment successful come back to app for checking payment status");
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                        alert.show();
                        // The HTTP exchange runs on a worker thread because Android refuses
                        // network I/O on the main thread with NetworkOnMainThreadException.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String key = "YOUR_API_KEY";
                                Random rand = new Random();
                                // nextDouble is in [0, 1), so the product truncated to long is in
                                // 0..8999999999, and adding 1000000000 gives a 10-digit id. For
                                // example, 0.5 gives 4500000000 + 1000000000 = 5500000000.
                                String clientTxnId = String.valueOf((long) (rand.nextDouble() * 9000000000L) + 1000000000L);
                                HttpURLConnection conn = null;
                                try {
                                    JSONObject postData = new JSONObject();
                                    postData.put("key", key);
                                    postData.put("client_txn_id", clientTxnId);
                                    // Reads the amount text at the moment the thread runs, and the
                                    // same text is passed to UpiWebView below.
                                    postData.put("amount", edtpoint.getText().toString());
                                    postData.put("p_info", "wallet");
                                    postData.put("customer_name", "User");
                                    postData.put("customer_email", "customer@app.com");
                                    postData.put("customer_mobile", mobile);
                                    postData.put("redirect_url", "https://www.google.com");
                                    postData.put("udf1", "");
                                    postData.put("udf2", "");
                                    postData.put("udf3", "");
                                    // The order endpoint is the configured gateway base URL with
                                    // "create_order" appended, so the base must end with a path
                                    // separator.
                                    URL url = new URL(AppConstent.paymentGatewayUrl + "create_order");
                                    conn = (HttpURLConnection) url.openConnection();
                                    conn.setRequestMethod("POST");
                                    conn.setRequestProperty("Content-Type", "application/json");
                                    conn.setDoOutput(true);
                                    // try-with-resources closes the output stream once the JSON
                                    // body is written. getBytes() uses the platform default
                                    // charset.
                                    try (OutputStream os = conn.getOutputStream()) {
                                        byte[] input = postData.toString().getBytes();
                                        os.write(input, 0, input.length);
                                    }
                                    // Each response line is trimmed and concatenated into one JSON
                                    // string before parsing.
                                    try (BufferedReader br = new BufferedReader(
                                            new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                                        StringBuilder response = new StringBuilder();
                                        String responseLine;
                                        while ((responseLine = br.readLine()) != null) {
                                            response.append(responseLine.trim());
                                        }

                                        JSONObject response_data = new JSONObject(response.toString());
                                        // getBoolean throws JSONException when "status" is
                                        // missing; the catch below only logs it, so the user sees
                                        // nothing beyond the earlier dialog.
                                        boolean status = response_data.getBoolean("status");
                                        if (status) {
                                            // Only a true status opens the web page. The payment
                                            // URL is read from data.payment_url, and the generated
                                            // client transaction id goes along as "txn" so the
                                            // page can be matched to this order.
                                            String paymentUrl = response_data.getJSONObject("data").getString("payment_url");
                                            Intent upiintent = new Intent(PointAddActivity.this, UpiWebView.class);
                                            upiintent.putExtra("amount",edtpoint.getText().toString());
                                            upiintent.putExtra("txn", clientTxnId);
                                            upiintent.putExtra("url", paymentUrl);
                                            startActivity(upiintent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Runs after the read block whether or not that block failed,
                                    // but is skipped when opening the connection or writing the
                                    // body throws, since those steps jump to the outer catch.
                                    conn.disconnect();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    } else {
                        Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, "minimum point " + min_amt + " and Maximum point "+max_amt, Snackbar.LENGTH_SHORT);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    }
                }
            }
        });

        mlnistremtkabackpagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        // Shows the admin deposit account in a custom dialog, taking the values
        // apiadminbankdetails stored. Fields that have not loaded yet show blank text.
        mlnistremtkatvrequestview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(PointAddActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.dialogbackdtails, null, false);
                // A transparent window background lets the rounded drawable set on the content
                // view give the visible shape.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                v.setBackground(getResources().getDrawable(R.drawable.roundalert));
                // requestWindowFeature must come before setContentView, or the framework throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(v);
                TextView tv = dialog.findViewById(R.id.tv);
                TextView tvifscode = dialog.findViewById(R.id.tvifscode);
                TextView tvaccountnumber = dialog.findViewById(R.id.tvaccountnumber);
                TextView tvacholdername = dialog.findViewById(R.id.tvacholdername);

                SpannableStringBuilder str = new
                        SpannableStringBuilder("Your deposit request is pending and you need to deposit money in the given bank account. Do not forget to enter Request Number as Payment Reference while processing the deposit.\nAfter depositing money, upload a screenshot of transaction.");
                // Bold the payment reference sentence
                str.setSpan(new StyleSpan(Typeface.BOLD), 89, 177, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(str);
                tvacholdername.setText(ac_holder_name);
                tvaccountnumber.setText(account_number);
                tvifscode.setText(ifsc_code);
                dialog.show();
            }
        });
        // Both calls show pDialog, and each dismisses it in its callback, so the spinner
        // disappears when the first of them finishes.
        apiadminbankdetails();
        apilastfundrequestdetail();
    }
    /**
     * Request code passed to startActivityForResult in pay() and matched in onActivityResult.
     */
    final int UPI_PAYMENT = 0;
    int methodchoose = 0;
    /**
     * Re-validates the amount with Integer.parseInt, builds a UPI payment URI and hands it to any
     * app that handles it. The payee is upi_payment_id, read at call time. The amount gets ".00"
     * appended; for example, 250 becomes am=250.00 with currency INR.
     */
    private void pay() {
        String amount = edtpoint.getText().toString().trim();

        if (amount.isEmpty()) {
            toast("Please enter the amount");
            return;
        }

        int amountInt = Integer.parseInt(amount);

        if (amountInt < min_amt || amountInt > max_amt) {
            toast("Amount should be between " + min_amt + " & " + max_amt);
            return;
        }

        try {
            // "TID", then the current epoch milliseconds, then the 11-digit number from
            // generateID. This value is used for both tid and tr, so it is the reference the UPI
            // app reports back.
            String transactionId = "TID" + System.currentTimeMillis() + generateID();
            Uri uri = Uri.parse("upi://pay?pa=" + upi_payment_id +
                    "&pn=" + getString(R.string.app_name) +
                    "&mc=0000&tid=" + transactionId + "&tr=" + transactionId +
                    "&tn=" + getString(R.string.app_name) + "&am=" + amountInt + ".00&cu=INR");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);

            // resolveActivity returns null when no installed app handles the upi scheme, which
            // leads to the toast instead of starting an activity that does not exist.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, UPI_PAYMENT);
            } else {
                toast("No UPI app found, please install one");
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast("Error initiating payment: " + e.getMessage());
        }
    }

    /**
     * Receives the UPI app's result. Only the UPI_PAYMENT request code is handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UPI_PAYMENT) {
            // Get response from UPI app
            String upiResponse = data != null ? data.getStringExtra("response") : "nothing";
            // Called with a String, so the single-string overload runs; it uses the no-argument
            // connectivity check.
            upiPaymentDataOperation(upiResponse); // Handle the response
        }
    }

    /**
     * Parses a UPI response of the form key=value&key=value and posts it to the server only when
     * its Status is success. For example, "txnId=A1&responseCode=00&Status=SUCCESS&txnRef=TID..."
     * gives status "success", and the whole response string is sent as the transaction id.
     */
    private void upiPaymentDataOperation(String upiResponse) {
        if (isConnectionAvailable()) { // Check for internet connection
            Log.e("UPIPAY", "upiPaymentDataOperation: " + upiResponse);
            String status = ""; // Initialize status variable

            // Reached when the result intent has no "response" extra. A null intent instead
            // arrives as "nothing", which has no Status pair, so status stays empty and the
            // failure toast shows.
            if (upiResponse == null) {
                toast("Payment cancelled or failed");
                return;
            }

            // Split the response into key-value pairs
            String[] responseArray = upiResponse.split("&");
            for (String s : responseArray) {
                // Splits on every '=', so only the text between the first and second '=' is kept
                // as the value. The key match ignores case, so "status" and "STATUS" both count.
                String[] keyValue = s.split("=");
                if (keyValue.length >= 2) {
                    if (keyValue[0].equalsIgnoreCase("Status")) {
                        status = keyValue[1].toLowerCase();
                    }
                }
            }

            // Handle payment status
            if (status.equals("success")) {
                // apiaddmoneyviaupi is asynchronous, so the success toast appears before the
                // server replies.
                apiaddmoneyviaupi(upiResponse);
                toast("Transaction successful!");
            } else {
                toast("Transaction failed or was canceled.");
            }
        } else {
            toast("Internet connection is not available.");
        }
    }

    // Always treats the network as available
    private boolean isConnectionAvailable() {
        return true;
    }

    /**
     * These four handlers only show a toast, except onTransactionSuccess, which also posts the
     * transactionId field through apiaddmoneyviaupi.
     */
    public void onTransactionCancelled() {
        toast("Cancelled by user");
    }

    private void onTransactionSuccess() {
        apiaddmoneyviaupi(transactionId);
        toast("Success");
    }

    private void onTransactionSubmitted() {
        toast("Pending | Submitted");
    }

    private void onTransactionFailed() {
        toast("Failed");
    }

    /**
     * Fetches the profile and writes the name, mobile and formatted balance into the header. The
     * body is converted to a Gson JSON string and parsed again with org.json. A status other than
     * "true" shows the server's msg. HTTP 500, any other failure code, and a transport failure
     * each show their own string resource.
     */
    private void apigetprofile(){
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        Call<JsonObject> call1 = appApi.apigetprofile(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        String strsucess = jsob.getString("status");
                        if (strsucess.equals("true")) {
                            JSONArray jsonArray = jsob.getJSONArray("profile");
                            // Each array entry overwrites user_name and wallet_balance, so the
                            // last entry wins.
                            for (int j=0;j<jsonArray.length();j++){
                                JSONObject jobj = jsonArray.getJSONObject(j);
                                user_name=jobj.getString("user_name");
                                wallet_balance=jobj.getString("wallet_balance");
                                TextView userdetails=findViewById(R.id.userdetails);
                                userdetails.setText(user_name+"\n"+mobile);
                                TextView walletBalance=findViewById(R.id.walletBalance);
                                // Parsed as float and formatted with the default locale's
                                // grouping; for example, "12500.5" shows as ₹12,500.5 in an
                                // English locale.
                                walletBalance.setText("\u20B9"+ NumberFormat.getInstance().format(Float.parseFloat(wallet_balance)) +"\nCurrent Balance");
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, jsob.getString("msg"), Snackbar.LENGTH_SHORT);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if(response.code() == 500) {
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else {
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_SHORT);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }


    /**
     * Fetches the support WhatsApp and phone numbers from top-level keys of the response. The call
     * and WhatsApp controls read them at tap time.
     */
    public void apigetcontactdetails(){
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        Call<JsonObject> call1 = appApi.apigetcontactdetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        String strsucess = jsob.getString("status");
                        if (strsucess.equals("true")) {
                            pDialog.dismiss();
                            whatsapp_no=jsob.getString("whatsapp_no");
                            mobile_1=jsob.getString("mobile_1");
                        } else {
                            Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, jsob.getString("msg"), Snackbar.LENGTH_SHORT);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if(response.code() == 500) {
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else {
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_SHORT);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }


    /**
     * Builds an 11-digit number whose first digit is 1–9, so there is no leading zero and the
     * result lies in 10000000000..99999999999, well inside long range. For example, digits "3"
     * then "0472918365" give 30472918365.
     */
    public long generateID() {
        Random rnd = new Random();
        char[] digits = new char[11];
        digits[0] = (char) (rnd.nextInt(9) + '1');
        for (int i = 1; i < digits.length; i++) {
            digits[i] = (char) (rnd.nextInt(10) + '0');
        }
        return Long.parseLong(new String(digits));
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the soft keyboard using the window token of the currently focused view.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) this.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                this.getCurrentFocus().getWindowToken(), 0);
    }
    /**
     * Variant of the UPI-response parser that takes a list, reads element 0 and uses the
     * Context-based connectivity check; it only shows toasts and logs, and never calls the server.
     * A null first element becomes "discard", which has no '=', so it is treated as a user cancel.
     */
    private void upiPaymentDataOperation(ArrayList<String> data) {
        if (isConnectionAvailable(PointAddActivity.this)) {
            String str = data.get(0);
            Log.e("UPIPAY", "upiPaymentDataOperation: " + str);
            String paymentCancel = "";
            if (str == null) str = "discard";
            String status = "";
            String approvalRefNo = "";
            String response[] = str.split("&");

            // Handle cancellation case
            if (str.equals("txnId=&responseCode=ZD&Status=FAILURE&txnRef=")) {
                Toast.makeText(PointAddActivity.this,"Payment cancelled by user.",Toast.LENGTH_SHORT).show();
            } else {
                for (String s : response) {
                    String equalStr[] = s.split("=");
                    String txref[] = response[0].split("=");
                    if (equalStr.length >= 2) {
                        String.valueOf(txref[1]);
                        if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                            status = equalStr[1].toLowerCase();
                        }

                        // txnRef is stored lower-cased in the txnref field, while ApprovalRefNo is
                        // kept as-is and only used in the log lines below.
                        if (equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                            txnref = equalStr[1].toLowerCase();
                        } else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase()) || equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                            approvalRefNo = equalStr[1];
                        }
                    } else {
                        // Any segment without '=' marks a cancel, but a success Status is checked
                        // first, so "Status=SUCCESS&junk" still counts as success.
                        paymentCancel = "Payment cancelled by user.";
                    }
                }
            }

            // Check transaction status
            if (status.equals("success")) {
                // Transaction successful
                Toast.makeText(PointAddActivity.this,"Transaction successful.",Toast.LENGTH_SHORT).show();
                Log.e("UPI", "payment successfull: " + approvalRefNo);
            } else if ("Payment cancelled by user.".equals(paymentCancel)) {
                Toast.makeText(PointAddActivity.this,"Payment cancelled by user.",Toast.LENGTH_SHORT).show();
                Log.e("UPI", "Cancelled by user: " + approvalRefNo);
            } else {
                // Transaction failed
                Toast.makeText(PointAddActivity.this,"Transaction failed.Please try again",Toast.LENGTH_SHORT).show();
                Log.e("UPI", "failed payment: " + approvalRefNo);
            }
        } else {
            // Internet connection is not available
            Log.e("UPI", "Internet issue: ");
            Toast.makeText(PointAddActivity.this,"Internet connection is not available. Please check and try again",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when an active network exists and reports connected, connecting-or-connected and
     * available; a missing ConnectivityManager gives false.
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected() && netInfo.isConnectedOrConnecting() && netInfo.isAvailable();
        }
        return false;
    }
    String transactionId;
    String txnref="";
    String str = "";
    String paymentoption = "0";
    /**
     * Reports a completed payment to the server. The amount is read from the field at the time of
     * this call, not when payment started, and the same string is sent as both txn_id and txn_ref.
     * Every branch dismisses pDialog, and a reply with status "true" or any other status has no
     * further visible effect.
     */
    private void apiaddmoneyviaupi(String txnre){
        pDialog.dismiss();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("amount", edtpoint.getText().toString().trim());
        internalObject.addProperty("txn_id", txnre);
        internalObject.addProperty("txn_ref", txnre);
        Log.e("internalObject", "internalObject " + internalObject);
        Call<JsonObject> call1 = appApi.apiaddmoneyviaupi(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        String strsucess = jsob.getString("status");
                        if (strsucess.equals("true")){
                            pDialog.dismiss();
                        }else {
                            pDialog.dismiss();

                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }

                }else if(response.code() == 500){
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();
                }
                else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_SHORT);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Loads the admin deposit account and the UPI payee id. Later readers (the details dialog and
     * pay()) use whatever this callback last stored, and with several array entries the last one
     * wins.
     */
    private void apiadminbankdetails() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        Call<JsonObject> call1 = appApi.apiadminbankdetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        String status = object.getString("status");
                        Log.e("paymentstatus", "onResponse: " + String.valueOf(response.body()));

                        if (status.equals("true")) {
                            pDialog.dismiss();
                            JSONArray jsonArray = object.getJSONArray("bank_details");
                            for (int j=0;j<jsonArray.length();j++){
                                JSONObject jobj = jsonArray.getJSONObject(j);
                                ac_holder_name = jobj.getString("ac_holder_name");
                                account_number = jobj.getString("account_number");
                                ifsc_code = jobj.getString("ifsc_code");
                                upi_payment_id=jobj.getString("upi_payment_id");
                            }
                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, object.getString("msg"), Snackbar.LENGTH_SHORT);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }else if(response.code() == 500){
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();
                }
                else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_SHORT);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }
    /**
     * Loads the deposit limits and the user's last fund request. The limits are parsed before the
     * status check, so they are set even when status is not "true". A missing limit key throws
     * JSONException, which leaves both limits at 0, and a non-numeric value makes Integer.parseInt
     * throw.
     */
    private void apilastfundrequestdetail() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        Call<JsonObject> call1 = appApi.apilastfundrequestdetail(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        String status = jsob.getString("status");

                        Log.e("paymentstatus", "onResponse: " + String.valueOf(response.body()));

                        min_amt=Integer.parseInt(jsob.getString("min_amt"));
                        max_amt=Integer.parseInt(jsob.getString("max_amt"));

                        // On success the details panel and the upload button are always shown.
                        if (status.equals("true")) {
                            pDialog.dismiss();
                            JSONArray jsonArray = jsob.getJSONArray("last_req_detail");
                            rldetails.setVisibility(View.VISIBLE);
                            btnupload.setVisibility(View.VISIBLE);
                            for (int j=0;j<jsonArray.length();j++){
                                JSONObject jobj = jsonArray.getJSONObject(j);
                                fund_request_id=jobj.getString("fund_request_id");
                                request_amount=jobj.getString("request_amount");
                                request_number=jobj.getString("request_number");
                                request_status=jobj.getString("request_status");
                                insert_date=jobj.getString("insert_date");
                                tvrequestnumber.setText(request_number);
                                tvrequestamount.setText(request_amount+" Points");
                                tvrequestday.setText(insert_date);
                                // Status codes: "0" is pending and also reveals the amount section
                                // and the submit button, "1" is rejected, and any other value is
                                // shown as approved. Only the pending case changes the submit
                                // button's visibility; otherwise it keeps whatever the layout set.
                                if (request_status.equals("0")){
                                    tvrequeststatus.setText("Pending");
                                    rl.setVisibility(View.VISIBLE);
                                    tvtitleamount.setVisibility(View.VISIBLE);
                                    btnsubmit.setVisibility(View.VISIBLE);
                                }else if (request_status.equals("1")){
                                    tvrequeststatus.setText("Rejected");
                                }else {
                                    tvrequeststatus.setText("Approved");
                                }
                            }
                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, jsob.getString("msg"), Snackbar.LENGTH_SHORT);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }else if(response.code() == 500){
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.internalserver, Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();
                }
                else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.error404, Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mlnistremtkabacklayout, R.string.serverError, Snackbar.LENGTH_SHORT);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
    /**
     * Forwards upload percentage (0–100) from ProgressRequestBody to the horizontal progress
     * dialog.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        progressDoalog.setProgress(percentage);
    }

    @Override
    public void onError() {

    }

    /**
     * Forces the bar to full before closing it, so the last visible state is complete.
     */
    @Override
    public void onFinish() {
            progressDoalog.setProgress(100);
            progressDoalog.dismiss();
    }
    /**
     * The horizontal style has to be set before show(), because ProgressDialog fixes its style
     * when it is first displayed.
     */
    @Override
    public void uploadStart() {
        progressDoalog.setMessage("Uploading....");
        progressDoalog.setProgress(0);
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDoalog.show();
        Toast.makeText(this, "Upload started", Toast.LENGTH_SHORT).show();
    }
    /**
     * Razorpay success: the string passed in is forwarded as the transaction id and reference,
     * just like a UPI response string.
     */
    @Override
    public void onPaymentSuccess(String s) {
        apiaddmoneyviaupi(s);
        toast("Success");
    }

    @Override
    public void onPaymentError(int i, String s) {
        toast("Failed");

    }

}
