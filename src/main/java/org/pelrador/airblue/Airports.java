/*
 * Lets the user pick an origin and a destination airport from two spinners. Each choice's
 * three-letter code is stored in its own private file as a query-parameter fragment, and the Dates
 * screen opens on request. Both spinners share one selection listener. That listener tells them
 * apart only by the trailing space that every origin entry carries and no destination entry does.
 * Each selection overwrites DC.txt or AC.txt, so those files hold the most recent pick rather than
 * a history.
 */
package org.pelrador.airblue;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the listener for both spinners, so one onItemSelected method handles
 * origin and destination changes alike.
 */
public class Airports extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    private final String TAG = Airports.class.getSimpleName();
    ProgressDialog progressDialog;
    static final int READ_BLOCK_SIZE = 100;
    DatePickerDialog picker;
    EditText departureInput,  returnInput;
    Button btnGet;
    TextView tvw;
    String DD,YYYYMM;

    //Ads
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airports);

        // Starts the Mobile Ads SDK with a callback that does nothing; the banner request below is
        // issued right away rather than from that callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Mobile Ads
        mAdView = findViewById(R.id.adView);
        // A default request with no extra parameters, loaded into the adView of the airports
        // layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Origin & Destination Airports
        //Origin
        Spinner spinner = findViewById(R.id.airports1);// Spinner element
        // With the activity registered here, every origin selection change reaches onItemSelected.
        spinner.setOnItemSelectedListener(this); // Spinner click listener


        // ArrayList; origin entries end with a space to tell them apart in onItemSelected
        List<String> airports1 = new ArrayList<String>();
        // Each label starts with the three-letter code that onItemSelected cuts off with
        // substring(0,3). A new entry must keep that code-first format as well as the trailing
        // space.
        airports1.add("ISB Islamabad ");
        airports1.add("AUH Abu Dhabi ");
        airports1.add("DMM Dammam ");
        airports1.add("DXB Dubai ");
        airports1.add("JED Jeddah ");
        airports1.add("KHI Karachi ");
        airports1.add("LHE Lahore ");
        airports1.add("MED Medina ");
        airports1.add("MUX Multan ");
        airports1.add("MCT Muscat ");
        airports1.add("PEW Peshawar ");
        airports1.add("RYK Rahim Yar Khan ");
        airports1.add("RUH Riyadh ");
        airports1.add("SHJ Sharjah ");
        airports1.add("SKT Sialkot ");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, airports1);
        // Drop down layout style - list view with radio button
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter1);

        //Destination
        Spinner spinner2 = findViewById(R.id.airports2);// Spinner element
        // The same listener as the origin spinner, so destination changes also arrive in
        // onItemSelected.
        spinner2.setOnItemSelectedListener(this); // Spinner click listener

        // Destination labels must not end in a space; if one did, picking it would be stored as
        // the departure code in DC.txt.
        List<String> airports2 = new ArrayList<String>();
        airports2.add("ISB Islamabad");
        airports2.add("DXB Dubai");
        airports2.add("AUH Abu Dhabi");
        airports2.add("DMM Dammam");
        airports2.add("JED Jeddah");
        airports2.add("KHI Karachi");
        airports2.add("LHE Lahore");
        airports2.add("MED Medina");
        airports2.add("MUX Multan");
        airports2.add("MCT Muscat");
        airports2.add("PEW Peshawar");
        airports2.add("RYK Rahim Yar Khan");
        airports2.add("RUH Riyadh");
        airports2.add("SHJ Sharjah");
        airports2.add("SKT Sialkot");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, airports2);
        // Drop down layout style - list view with radio button
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner2.setAdapter(dataAdapter2);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The adapters hold Strings, so toString returns the label exactly as added, including the
        // origin's trailing space.
        String selectedItem = parent.getItemAtPosition(position).toString();

        //filter which spinner called this method
        if(selectedItem.endsWith(" ")){
            //save DC to file
            try {
                // MODE_PRIVATE replaces earlier contents, so DC.txt holds only the latest origin;
                // picking "KHI Karachi " leaves it as "&DC=KHI".
                FileOutputStream fileOutputStream = openFileOutput("DC.txt", MODE_PRIVATE);

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                outputStreamWriter.write("&DC=" + selectedItem.substring(0,3));
                outputStreamWriter.close();

            } catch (Exception e) {
                // A failed write is only logged; the spinner still shows the new choice while the
                // file keeps its earlier value.
                e.printStackTrace();
            }
            //save AC to file
        }else{
            try {
                FileOutputStream fileOutputStream = openFileOutput("AC.txt", MODE_PRIVATE);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                // Picking "LHE Lahore" replaces AC.txt with "&AC=LHE".
                outputStreamWriter.write("&AC=" + selectedItem.substring(0,3));
                outputStreamWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    //dates
    public void dates(View view){

        Intent i = new Intent(this, Dates.class);
        // No extras are attached; the chosen codes stay in DC.txt and AC.txt.
        startActivity(i);

    }
}
