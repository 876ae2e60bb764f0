/*
 * Shows subscription plan prices and, for a signed-in user, the account's state and tosal values,
 * and turns taps into payment, sign-up, login or external links. onCreate copies the stored user
 * id into ac_config.Ac_User_Id. It then always starts SetDataPrice, starts SetDataAccState only
 * when that id is neither empty nor "0", and wires the click listeners. Each task only enqueues a
 * Volley POST; the listener callbacks parse a JSON array, store fields on the activity and update
 * the views. Because of that, price1, price3 and price12 stay empty until the price response has
 * arrived, and the plan rows read those fields at tap time to decide whether to open the payment
 * page.
 */
package com.talneren.vidbox;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.vidbox.utils.PersianDigitConverter;
import com.talneren.vidbox.utils.ac_config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"ALL", "deprecation", "StatementWithEmptyBody"})
public class activity_account_list extends AppCompatActivity {
    // Views are looked up once in onCreate before either task starts, because the Volley callbacks
    // write into them later and would fail on unassigned fields.
    TextView Txt1_ActAccountList,
            Txt2_ActAccountList,
            Txt3_ActAccountList,
            TxtDes_ActAccountList,
            TxtStateAcc,
            TxtSalAcc,
            Tel,
            film2,
 vlc2,
            canal2,
            iranflix2,

    adm2;

    // These response values are shared between the callbacks and the click handlers. The price
    // fields start as empty strings, which the plan rows treat as not yet loaded: a signed-in user
    // tapping a row before the price response arrives gets no action at all. DataMain holds
    // whichever response body was decoded last, since both tasks write it.
    String price1 = "", price12 = "", price3 = "", des, state, tosal, m_id, DataMain;

    // These are the three plan rows. Row 1 pays post=1 and is gated on price1, row 2 pays post=2
    // and is gated on price3, and row 3 pays post=3 and is gated on price12, which matches the
    // price each of Txt1, Txt2 and Txt3 displays.
    LinearLayout Rel1_ActAccountList, Rel2_ActAccountList, Rel3_ActAccountList;

    // Created and shown in SetDataPrice.onPreExecute and dismissed by either of its Volley
    // callbacks; it is cancelable, so the user can also close it before the response arrives.
    ProgressDialog progress;
    PersianDigitConverter pr;
    HttpResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);

        ImageView ImgBack = findViewById(R.id.ImgBack_ActAccountList);

        Rel1_ActAccountList = findViewById(R.id.Rel1_ActAccountList);
        Rel2_ActAccountList = findViewById(R.id.Rel2_ActAccountList);
        Rel3_ActAccountList = findViewById(R.id.Rel3_ActAccountList);
        LinearLayout LinLogin = findViewById(R.id.LinLogin_ActAccountList);
        LinearLayout LinSignup = findViewById(R.id.LinSignup_ActAccountList);
        LinearLayout LinShowMsgLogin = findViewById(R.id.LinShowMsgLogin_ActAccountList);

        Txt1_ActAccountList = findViewById(R.id.Txt1_ActAccountList);
        Txt2_ActAccountList = findViewById(R.id.Txt2_ActAccountList);
        Txt3_ActAccountList = findViewById(R.id.Txt3_ActAccountList);
        TxtDes_ActAccountList = findViewById(R.id.TxtDes_ActAccountList);
        TxtStateAcc = findViewById(R.id.TxtStateAcc);
        TxtSalAcc = findViewById(R.id.TxtSalAcc);
        Tel = findViewById(R.id.tel2);
        canal2 = findViewById(R.id.canal2);
        adm2 = findViewById(R.id.adm2);
        vlc2 = findViewById(R.id.vlc2);
        iranflix2 = findViewById(R.id.iranflix2);
        film2 = findViewById(R.id.film2);

        // The "id" entry of the "user" preferences defaults to "0", and both "0" and an empty
        // string count as signed out throughout this screen. The value is copied into the shared
        // ac_config field that both requests post as user_id.
        SharedPreferences prfs1 = getSharedPreferences("user", Context.MODE_PRIVATE);
        ac_config.Ac_User_Id = prfs1.getString("id", "0");

        pr = new PersianDigitConverter();

        // The price task runs for everyone, while the account task runs only with a real user id,
        // because it posts that id; an exception while starting either task is only logged.
        try {
            new SetDataPrice(this).execute();
            if(!ac_config.Ac_User_Id.equals("") && !ac_config.Ac_User_Id.equals("0")){
            new SetDataAccState(this).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The chat rows show a toast and then open their link through ACTION_VIEW, so the system
        // picks the app or browser that handles it.
        canal2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "تلگرام را انتخاب بکنید تا به پشتیبان متصل شوید", Toast.LENGTH_LONG).show();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://t.me/example_channel"));
                startActivity(i);
            }
        });

        Tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "تلگرام را انتخاب بکنید تا به پشتیبان متصل شوید", Toast.LENGTH_LONG).show();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://t.me/example_support"));
                startActivity(i);
            }
        });
        film2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "تلگرام را انتخاب بکنید تا به در خواست فیلم متصل شوید ", Toast.LENGTH_LONG).show();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://t.me/example_requests"));
                startActivity(i);
            }
        });
        // These rows open store listing pages the same way, each after its own toast.
        adm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "نرم افزار ADM را دانلود بکنید", Toast.LENGTH_LONG).show();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dv.adm"));
                startActivity(i);
            }
        });
        iranflix2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "نرم افزار ADM را دانلود بکنید", Toast.LENGTH_LONG).show();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tik.flix"));
                startActivity(i);
            }
        });
        vlc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "نرم افزار vlc را دانلود بکنید", Toast.LENGTH_LONG).show();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc"));
                startActivity(i);
            }
        });

        // Sign-up and login replace this screen: finish() removes it, so going back from the next
        // screen does not return here.
        LinSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent IntentSignUp = new Intent(activity_account_list.this, SignUpActivity.class);
                startActivity(IntentSignUp);
                finish();
            }
        });

        LinLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent IntentLogin = new Intent(activity_account_list.this, LoginActivity.class);
                startActivity(IntentLogin);
                finish();
            }
        });

        // Show the login prompt only when no user is signed in
        if (ac_config.Ac_User_Id.equals("") || ac_config.Ac_User_Id.equals("0")) {
            LinShowMsgLogin.setVisibility(View.VISIBLE);
        } else {
            LinShowMsgLogin.setVisibility(View.GONE);
        }

        // A signed-in user with a loaded price is sent to the payment page built from
        // R.string.UrlPay, with the user id and the plan number appended; for user 42 this row
        // gives UrlPay followed by "id=42&post=1". A signed-out user gets a toast and the sign-up
        // screen, and unlike the LinSignup button this screen is not finished, so back returns
        // here.
        Rel1_ActAccountList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!ac_config.Ac_User_Id.equals("") && !ac_config.Ac_User_Id.equals("0")) {
                    if (!price1.equals("")) {
                        // UrlPay is joined directly to "id=", so the resource has to end where a
                        // query parameter can start, for example with '?' or '&'.
                        String url = getString(R.string.UrlPay) + "id=" + ac_config.Ac_User_Id + "&post=1";

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                } else {
                    Toast.makeText(activity_account_list.this, "جهت خرید اشتراک ابتدا باید ثبت نام کنید ", Toast.LENGTH_LONG).show();
                    Intent IntentSignUp1 = new Intent(activity_account_list.this, SignUpActivity.class);
                    startActivity(IntentSignUp1);
                }

            }
        });

        // Same flow as the first row, but gated on price3 and paying with post=2.
        Rel2_ActAccountList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ac_config.Ac_User_Id.equals("") && !ac_config.Ac_User_Id.equals("0")) {
                    if (!price3.equals("")) {
                        String url = getString(R.string.UrlPay) + "id=" + ac_config.Ac_User_Id + "&post=2";

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                } else {
                    Toast.makeText(activity_account_list.this, "جهت خرید اشتراک ابتدا باید ثبت نام کنید ", Toast.LENGTH_LONG).show();
                    Intent IntentSignUp1 = new Intent(activity_account_list.this, SignUpActivity.class);
                    startActivity(IntentSignUp1);
                }

            }
        });
        // Same flow again, gated on price12 and paying with post=3.
        Rel3_ActAccountList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ac_config.Ac_User_Id.equals("") && !ac_config.Ac_User_Id.equals("0")) {
                    if (!price12.equals("")) {
                        String url = getString(R.string.UrlPay) + "id=" + ac_config.Ac_User_Id + "&post=3";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                } else {
                    Toast.makeText(activity_account_list.this, "جهت خرید اشتراک ابتدا باید ثبت نام کنید ", Toast.LENGTH_LONG).show();
                    Intent IntentSignUp1 = new Intent(activity_account_list.this, SignUpActivity.class);
                    startActivity(IntentSignUp1);
                }

            }
        });

        ImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    // Fetches the signed-in user's account state. doInBackground only builds and enqueues the
    // request, so the task itself ends at once and always returns null. The result is handled in
    // the Volley listeners, which Volley delivers on the main thread.
    @SuppressLint("StaticFieldLeak")
    public class SetDataAccState extends AsyncTask<Void, Void, String> {
        Context context;

        public SetDataAccState(Context ctx) {
            context = ctx;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // R.string.UrlAccount must already carry a query string, because the action
                // parameter is appended with '&'.
                final String url = getString(R.string.UrlAccount) + "&action=myaccount";

                // A new queue is created for each task and stopped in both callbacks, so it serves
                // exactly this one request.
                final RequestQueue requestQueue = Volley.newRequestQueue(context);

                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        try {
                            // Re-decode the response body as UTF-8
                            DataMain = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                            JSONArray res = new JSONArray(DataMain);

                            // Only the first array element is read. An empty array or a missing
                            // key throws a JSONException, which the catch below only logs, so the
                            // views keep whatever they showed before.
                            JSONObject jsonObject = res.getJSONObject(0);

                            tosal = jsonObject.getString("tosal");
                            state = jsonObject.getString("state");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Any state other than "T" shows the expired label in red and
                                    // forces the displayed tosal to "0", whatever value the server
                                    // sent.
                                    if (state.equals("T")) {
                                        state = "فعال";
                                    } else {
                                        state = "منقضی شده";
                                        TxtStateAcc.setTextColor(getResources().getColor(R.color.red_400));
                                        tosal = "0";
                                    }

                                    TxtStateAcc.setText(pr.PerisanNumber(state));
                                    TxtSalAcc.setText(pr.PerisanNumber(tosal));

                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error only shows the generic error toast; the account
                        // views keep their layout values.
                        requestQueue.stop();
                        Toast.makeText(getApplicationContext(), getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", ac_config.Ac_User_Id);
                        return params;
                    }
                };


                requestQueue.add(request);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);

        }
    }

    // Loads the three plan prices and the description. It shows the progress dialog before
    // enqueuing and relies on the listeners to close it, so both the success and the error path
    // call progress.dismiss().
    @SuppressLint("StaticFieldLeak")
    public class SetDataPrice extends AsyncTask<Void, Void, String> {
        Context context;

        public SetDataPrice(Context ctx) {
            context = ctx;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog is built from the task's context, which is the activity passed in
                // onCreate; the try keeps a failure to show it from stopping the request.
                progress = new ProgressDialog(context);
                progress.setMessage("در حال بارگذاری ");
                progress.setCancelable(true);
                progress.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                final String url = "http://api.example/ac-users/users.php?key=YOUR_API_KEY&action=accountprice";

                final RequestQueue requestQueue = Volley.newRequestQueue(context);

                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        try {
                            // The dialog is dismissed before parsing, so a malformed body, which
                            // jumps to the catch, still closes it.
                            progress.dismiss();
                            // Re-decode the response body as UTF-8
                            DataMain = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                            JSONArray res = new JSONArray(DataMain);

                            JSONObject jsonObject = res.getJSONObject(0);

                            // All five keys must be present. If, for example, "des" is missing,
                            // price1, price3 and price12 are already assigned when the exception
                            // is thrown, so the plan rows become tappable while the price texts
                            // are never updated.
                            price1 = jsonObject.getString("price1");
                            price3 = jsonObject.getString("price3");
                            price12 = jsonObject.getString("price12");
                            des = jsonObject.getString("des");
                            m_id = jsonObject.getString("id");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Each price passes through pr.PriceNumber and then
                                    // pr.PerisanNumber before the currency suffix is appended; the
                                    // description goes through PerisanNumber only.
                                    Txt1_ActAccountList.setText(pr.PerisanNumber(pr.PriceNumber(price1)) + " تومان");
                                    Txt2_ActAccountList.setText(pr.PerisanNumber(pr.PriceNumber(price3)) + " تومان");
                                    Txt3_ActAccountList.setText(pr.PerisanNumber(pr.PriceNumber(price12)) + " تومان");
                                    TxtDes_ActAccountList.setText(pr.PerisanNumber(des));
                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        // The try keeps a failure in dismiss from skipping the error toast below.
                        try {
                            progress.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Toast.makeText(getApplicationContext(), getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", ac_config.Ac_User_Id);
                        return params;
                    }
                };


                requestQueue.add(request);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);

        }
    }
}
