/*
 * Collects two dates through date-picker dialogs tied to the departDate and returnDate fields, and
 * opens the Passengers screen on request. Each chosen date is stored as a year-month fragment and
 * a zero-padded day fragment, in AM.txt and AD.txt for the first field and in RM.txt and RD.txt
 * for the second. Tapping either read-only field builds a new dialog seeded with today's date. The
 * dialog's callback fills the field with a day/month/year label and overwrites that field's two
 * files. A banner loads on creation, and one interstitial is requested and shown when it arrives.
 */
package org.pelrador.airblue;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class Dates extends AppCompatActivity {
    private final String TAG = Dates.class.getSimpleName();
    ProgressDialog progressDialog;
    static final int READ_BLOCK_SIZE = 100;
    DatePickerDialog picker;
    EditText departureInput,  returnInput;
    Button btnGet;
    TextView tvw;
    String RD,RM,AD,AM;
    //Ads
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dates);


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Interstitial Ads
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id comes from the string resource R.string.in; the load starts here, and its
        // outcome is delivered to the listener attached below.
        mInterstitialAd.setAdUnitId(getString(R.string.in));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //Mobile Ads
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            // loadAd is called only once in onCreate and never again after show, so at most one
            // interstitial appears per creation of this activity.
            @Override
            public void onAdLoaded() {
                // Show the interstitial as soon as it has loaded.
                mInterstitialAd.show();

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });


        //Create instance of DatePickerDialog for both date pickers
        departureInput = findViewById(R.id.departDate);
        // TYPE_NULL keeps the soft keyboard from opening, so the field changes only through the
        // date-picker callback.
        departureInput.setInputType(InputType.TYPE_NULL);
        departureInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calendar.getInstance gives the device's current date; it is used only to
                // preselect today in the dialog.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(Dates.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, hence the +1. The label is not
                                // padded, so dayOfMonth 5 with monthOfYear 2 shows as "5/3/"
                                // followed by the year.
                                departureInput.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                // For year Y, monthOfYear 2 and dayOfMonth 5, this gives AM "Y-03"
                                // and AD "05", because %02d pads single digits to two.
                                AM = String.valueOf(year)+"-"+String.format("%02d", (monthOfYear+1));
                                AD = String.format("%02d", dayOfMonth);
                                //save AM into file
                                try {
                                    // MODE_PRIVATE replaces the previous file, so choosing another
                                    // date overwrites the fragment; for the example above, AM.txt
                                    // holds "&AM=Y-03".
                                    FileOutputStream fileOutputStream = Dates.this.openFileOutput("AM.txt", MODE_PRIVATE);

                                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                                    outputStreamWriter.write("&AM=" + AM);
                                    outputStreamWriter.close();

                                } catch (Exception e) {
                                    // A failure is only logged. The field text has already been
                                    // set, and the AD write below is still attempted.
                                    e.printStackTrace();
                                }
                                //save AD into file
                                try {
                                    FileOutputStream fileOutputStream = Dates.this.openFileOutput("AD.txt", MODE_PRIVATE);

                                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                                    outputStreamWriter.write("&AD=" + AD);
                                    outputStreamWriter.close();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, year, month, day);
                // Each tap creates and shows a new dialog and overwrites the picker field, so that
                // field refers only to the latest dialog.
                picker.show();
            }
        });

        returnInput = findViewById(R.id.returnDate);
        // The same read-only setup as the departDate field; the two listeners differ only in the
        // field, variables and files they write.
        returnInput.setInputType(InputType.TYPE_NULL);
        returnInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(Dates.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                returnInput.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                // The same formatting as the first picker: monthOfYear 11 with
                                // dayOfMonth 9 gives RM "Y-12" and RD "09".
                                RM = String.valueOf(year)+"-"+String.format("%02d", (monthOfYear+1));
                                RD = String.format("%02d", dayOfMonth);
                                //save RM to file
                                try {
                                    // RM.txt and RD.txt are written in separate try blocks, so if
                                    // the second write fails, RM is updated while RD keeps its
                                    // prior value.
                                    FileOutputStream fileOutputStream = Dates.this.openFileOutput("RM.txt", MODE_PRIVATE);

                                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                                    outputStreamWriter.write("&RM=" + RM);
                                    outputStreamWriter.close();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //save RD to file
                                try {
                                    FileOutputStream fileOutputStream = Dates.this.openFileOutput("RD.txt", MODE_PRIVATE);

                                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                                    outputStreamWriter.write("&RD=" + RD);
                                    outputStreamWriter.close();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }, year, month, day);
                picker.show();
            }
        });
    }

    //Passenger
    public void passengers(View view){

        Intent i = new Intent(this, Passengers.class);
        // Passengers is started with no extras; the chosen dates remain in the four files and in
        // this activity's fields.
        startActivity(i);

    }

}
