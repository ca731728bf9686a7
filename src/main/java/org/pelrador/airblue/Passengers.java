/*
 * Lets the user pick adult, child and infant counts on three spinners and builds a query string
 * for a search from small text files in the app's private storage. Each spinner pick stores one
 * "&XX=n" fragment in its own file (PA.txt, PC.txt or PI.txt), picked by the number of trailing
 * spaces on the chosen entry. search then joins a fixed chain of fragment files, each step reading
 * the previous step's output and the next fragment, and writes the final string to url.txt before
 * opening Website. The files are the only state shared between the listener and search, so a count
 * must have been selected before search for its fragment to exist.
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

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen holding a banner ad, the three passenger-count spinners and the search action; it listens
 * to all three spinners itself, so one callback serves all of them.
 */
public class Passengers extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private final String TAG = Passengers.class.getSimpleName();

    /**
     * Banner view found in onCreate and given one ad request there.
     */
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;


    /**
     * Number of chars asked for per read call; every read loop below appends chunks, so files
     * longer than this are still read completely.
     */
    static final int READ_BLOCK_SIZE = 4096;
    TextView tvw;

    ProgressDialog progressDialog;

    Button btnGet;

    EditText departureInput;
    EditText returnInput;
    DatePickerDialog picker;

    /**
     * Sets the layout, starts ad setup, loads the banner, and fills the three spinners. The
     * trailing spaces on each entry are the only thing onItemSelected uses to tell the spinners
     * apart: adult entries end in two spaces, child entries in one, infant entries in none.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passengers);

        // The completion callback is empty and the banner request below is sent without waiting
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Spinner element
        Spinner spinner = findViewById(R.id.Adults);

        // Spinner click listener
        spinner.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // Two trailing spaces mark an adult count, so a pick from this spinner is stored in
        // PA.txt. The range is 1 to 6, with no zero entry.
        categories.add("1  ");
        categories.add("2  ");
        categories.add("3  ");
        categories.add("4  ");
        categories.add("5  ");
        categories.add("6  ");


        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);


        // Spinner element
        Spinner spinner1 = findViewById(R.id.Children);

        // Spinner click listener
        spinner1.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        List<String> categories1 = new ArrayList<>();
        // One trailing space marks a child count, stored in PC.txt. The range is 0 to 6.
        categories1.add("0 ");
        categories1.add("1 ");
        categories1.add("2 ");
        categories1.add("3 ");
        categories1.add("4 ");
        categories1.add("5 ");
        categories1.add("6 ");


        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories1);

        // Drop down layout style - list view with radio button
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner1.setAdapter(dataAdapter1);

        // Spinner element
        Spinner spinner2 = findViewById(R.id.Infants);

        // Spinner click listener
        spinner2.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        List<String> categories2 = new ArrayList<String>();
        // No trailing space marks an infant count, stored in PI.txt. The range is 0 to 6.
        categories2.add("0");
        categories2.add("1");
        categories2.add("2");
        categories2.add("3");
        categories2.add("4");
        categories2.add("5");
        categories2.add("6");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories2);

        // Drop down layout style - list view with radio button
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner2.setAdapter(dataAdapter2);

    }

    /**
     * Decides which spinner fired from the suffix of the chosen text and overwrites that spinner's
     * file with "&PA=", "&PC=" or "&PI=" followed by the first character. For example, "3  " gives
     * "&PA=3", "0 " gives "&PC=0" and "2" gives "&PI=2". Only one character is kept, so the scheme
     * works only while every entry is a single digit.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        String item = parent.getItemAtPosition(position).toString();

        // A two-space entry also ends in one space, so this test must stay apart from the child
        // test, which excludes the double space explicitly.
        if(item.endsWith("  ")){
            try{
                // MODE_PRIVATE replaces the file's content, so only the latest adult pick is kept.
                FileOutputStream fos = openFileOutput("PA.txt", MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                osw.write("&PA=" + item.substring(0, 1));
                // Closing the writer flushes it. Without the close the fragment may never reach
                // the file.
                osw.close();
            }catch(Exception e){
                // A failed write is only printed, and the file keeps whatever it held before.
                e.printStackTrace();
            }
        }

        // Exactly one trailing space: a child entry.
        if(item.endsWith(" ") && !item.endsWith("  ")){
            try{
                // MODE_PRIVATE truncates the file, so PC.txt holds just the latest selection.
                FileOutputStream fos = openFileOutput("PC.txt", MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                osw.write("&PC=" + item.substring(0, 1));
                osw.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // No trailing space at all: an infant entry. The three tests are mutually exclusive, so
        // each pick writes exactly one file.
        if(!item.endsWith(" ")){
            try{
                FileOutputStream fos = openFileOutput("PI.txt", MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                osw.write("&PI=" + item.substring(0, 1));
                osw.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing is cleared when the selection goes away, so the three files keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Builds url.txt in ten chained steps: ab_search+TT→StepTT, +DC→StepDC, +AC→StepAC,
     * +AM→StepAM, +AD→StepAD, +RM→StepRM, +RD→StepRD, +PA→StepPA, +PC→StepPC, +PI→url.txt. Each
     * step reads its whole input file into s and the fragment file into ss, then overwrites the
     * step file with s+ss. The write sits inside both read loops, so the last write of a step
     * holds the full join. If a file is missing or empty, the loop body never writes and the step
     * file keeps its content from an earlier call.
     */
    public void search(View view){
        // Each step appends one parameter file to the previous step's result and stores it in the next step file
        try{
            // ab_search.txt and TT.txt are only read by this class. Their content is taken as
            // given.
            FileInputStream fis = openFileInput("ab_search.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] InputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;

            // read returns -1 at end of file. An empty file ends the loop at once, with no write.
            while ((charRead = isr.read(InputBuffer)) > 0) {
                String readString = String.copyValueOf(InputBuffer, 0, charRead);
                s += readString;
                try {
                    FileInputStream fi = openFileInput("TT.txt");
                    InputStreamReader i = new InputStreamReader(fi);
                    char[] InputBuf = new char[READ_BLOCK_SIZE];
                    String ss = "";
                    int charRe;

                    while ((charRe = i.read(InputBuf)) > 0) {
                        String readSt = String.copyValueOf(InputBuf, 0, charRe);
                        ss += readSt;
                        // When the TT text contains "OW", RM.txt and RD.txt are overwritten with
                        // bare "&RM=" and "&RD=" before the later RM and RD steps read them. This
                        // step must therefore stay ahead of those steps, or their previous values
                        // would reach url.txt.
                        if(ss.contains("OW")){
                            try {
                                FileOutputStream fout = openFileOutput("RM.txt", MODE_PRIVATE);
                                OutputStreamWriter oc = new OutputStreamWriter(fout);
                                oc.write("&RM=");
                                oc.close();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try {
                                FileOutputStream foutp = openFileOutput("RD.txt", MODE_PRIVATE);
                                OutputStreamWriter ocp = new OutputStreamWriter(foutp);
                                ocp.write("&RD=");
                                ocp.close();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        try {
                            FileOutputStream fot = openFileOutput("StepTT.txt", MODE_PRIVATE);
                            OutputStreamWriter ot = new OutputStreamWriter(fot);
                            // For example, s="Q" and ss="&T1" store "Q&T1". The next step treats
                            // this whole string as its own s.
                            ot.write(s + ss);
                            ot.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Second step: appends DC.txt to the StepTT result. Failures are caught per step, so a
        // later step still runs even if this one fails.
        try{
            FileInputStream fis = openFileInput("StepTT.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] InputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;

            while ((charRead = isr.read(InputBuffer)) > 0) {
                s += String.copyValueOf(InputBuffer, 0, charRead);
                try {
                    FileInputStream fi = openFileInput("DC.txt");
                    InputStreamReader i = new InputStreamReader(fi);
                    char[] InputBuf = new char[READ_BLOCK_SIZE];
                    String ss = "";
                    int charRe;

                    while ((charRe = i.read(InputBuf)) > 0) {
                        ss += String.copyValueOf(InputBuf, 0, charRe);
                        try {
                            FileOutputStream fot = openFileOutput("StepDC.txt", MODE_PRIVATE);
                            OutputStreamWriter ot = new OutputStreamWriter(fot);
                            ot.write(s + ss);
                            ot.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Third step: appends AC.txt to StepDC.
        try{
            FileInputStream fis = openFileInput("StepDC.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] InputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;

            while ((charRead = isr.read(InputBuffer)) > 0) {
                s += String.copyValueOf(InputBuffer, 0, charRead);
                try {
                    FileInputStream fi = openFileInput("AC.txt");
                    InputStreamReader i = new InputStreamReader(fi);
                    char[] InputBuf = new char[READ_BLOCK_SIZE];
                    String ss = "";
                    int charRe;

                    while ((charRe = i.read(InputBuf)) > 0) {
                        ss += String.copyValueOf(InputBuf, 0, charRe);
                        try {
                            FileOutputStream fot = openFileOutput("StepAC.txt", MODE_PRIVATE);
                            OutputStreamWriter ot = new OutputStreamWriter(fot);
                            ot.write(s + ss);
                            ot.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Fourth step: appends AM.txt to StepAC.
        try{
            FileInputStream fis = openFileInput("StepAC.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] InputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;

            while ((charRead = isr.read(InputBuffer)) > 0) {
                s += String.copyValueOf(InputBuffer, 0, charRead);
                try {
                    FileInputStream fi = openFileInput("AM.txt");
                    InputStreamReader i = new InputStreamReader(fi);
                    char[] InputBuf = new char[READ_BLOCK_SIZE];
                    String ss = "";
                    int charRe;

                    while ((charRe = i.read(InputBuf)) > 0) {
                        ss += String.copyValueOf(InputBuf, 0, charRe);
                        try {
                            FileOutputStream fot = openFileOutput("StepAM.txt", MODE_PRIVATE);
                            OutputStreamWriter ot = new OutputStreamWriter(fot);
                            ot.write(s + ss);
                            ot.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Fifth step: appends AD.txt to StepAM.
        try{
            FileInputStream fis = openFileInput("StepAM.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] InputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;

            while ((charRead = isr.read(InputBuffer)) > 0) {
                s += String.copyValueOf(InputBuffer, 0, charRead);
                try {
                    FileInputStream fi = openFileInput("AD.txt");
                    InputStreamReader i = new InputStreamReader(fi);
                    char[] InputBuf = new char[READ_BLOCK_SIZE];
                    String ss = "";
                    int charRe;

                    while ((charRe = i.read(InputBuf)) > 0) {
                        ss += String.copyValueOf(InputBuf, 0, charRe);
                        try {
                            FileOutputStream fot = openFileOutput("StepAD.txt", MODE_PRIVATE);
                            OutputStreamWriter ot = new OutputStreamWriter(fot);
                            ot.write(s + ss);
                            ot.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Sixth step: appends RM.txt, which may have just been reset to "&RM=" by the first step.
        try{
            FileInputStream fis = openFileInput("StepAD.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] InputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;

            while ((charRead = isr.read(InputBuffer)) > 0) {
                s += String.copyValueOf(InputBuffer, 0, charRead);
                try {
                    FileInputStream fi = openFileInput("RM.txt");
                    InputStreamReader i = new InputStreamReader(fi);
                    char[] InputBuf = new char[READ_BLOCK_SIZE];
                    String ss = "";
                    int charRe;

                    while ((charRe = i.read(InputBuf)) > 0) {
                        ss += String.copyValueOf(InputBuf, 0, charRe);
                        try {
                            FileOutputStream fot = openFileOutput("StepRM.txt", MODE_PRIVATE);
                            OutputStreamWriter ot = new OutputStreamWriter(fot);
                            ot.write(s + ss);
                            ot.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Seventh step: appends RD.txt, reset the same way as RM.txt.
        try{
            FileInputStream fis = openFileInput("StepRM.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] InputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;

            while ((charRead = isr.read(InputBuffer)) > 0) {
                s += String.copyValueOf(InputBuffer, 0, charRead);
                try {
                    FileInputStream fi = openFileInput("RD.txt");
                    InputStreamReader i = new InputStreamReader(fi);
                    char[] InputBuf = new char[READ_BLOCK_SIZE];
                    String ss = "";
                    int charRe;

                    while ((charRe = i.read(InputBuf)) > 0) {
                        ss += String.copyValueOf(InputBuf, 0, charRe);
                        try {
                            FileOutputStream fot = openFileOutput("StepRD.txt", MODE_PRIVATE);
                            OutputStreamWriter ot = new OutputStreamWriter(fot);
                            ot.write(s + ss);
                            ot.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Eighth step: appends the adult fragment PA.txt written by onItemSelected. If no adult
        // count was ever picked, the file is absent and StepPA.txt is not rewritten.
        try{
            FileInputStream fis = openFileInput("StepRD.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] InputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;

            while ((charRead = isr.read(InputBuffer)) > 0) {
                s += String.copyValueOf(InputBuffer, 0, charRead);
                try {
                    FileInputStream fi = openFileInput("PA.txt");
                    InputStreamReader i = new InputStreamReader(fi);
                    char[] InputBuf = new char[READ_BLOCK_SIZE];
                    String ss = "";
                    int charRe;

                    while ((charRe = i.read(InputBuf)) > 0) {
                        ss += String.copyValueOf(InputBuf, 0, charRe);
                        try {
                            FileOutputStream fot = openFileOutput("StepPA.txt", MODE_PRIVATE);
                            OutputStreamWriter ot = new OutputStreamWriter(fot);
                            ot.write(s + ss);
                            ot.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Ninth step: appends the child fragment PC.txt.
        try{
            FileInputStream fis = openFileInput("StepPA.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] InputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;

            while ((charRead = isr.read(InputBuffer)) > 0) {
                s += String.copyValueOf(InputBuffer, 0, charRead);
                try {
                    FileInputStream fi = openFileInput("PC.txt");
                    InputStreamReader i = new InputStreamReader(fi);
                    char[] InputBuf = new char[READ_BLOCK_SIZE];
                    String ss = "";
                    int charRe;

                    while ((charRe = i.read(InputBuf)) > 0) {
                        ss += String.copyValueOf(InputBuf, 0, charRe);
                        try {
                            FileOutputStream fot = openFileOutput("StepPC.txt", MODE_PRIVATE);
                            OutputStreamWriter ot = new OutputStreamWriter(fot);
                            ot.write(s + ss);
                            ot.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Last step: appends the infant fragment and writes the finished string to url.txt instead
        // of another Step file.
        try{
            FileInputStream fis = openFileInput("StepPC.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] InputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;

            while ((charRead = isr.read(InputBuffer)) > 0) {
                s += String.copyValueOf(InputBuffer, 0, charRead);
                try {
                    // PI.txt is written when an infant entry is selected. If PI.txt does not
                    // exist, this block fails and url.txt is not rewritten.
                    FileInputStream fi = openFileInput("PI.txt");
                    InputStreamReader i = new InputStreamReader(fi);
                    char[] InputBuf = new char[READ_BLOCK_SIZE];
                    String ss = "";
                    int charRe;

                    while ((charRe = i.read(InputBuf)) > 0) {
                        ss += String.copyValueOf(InputBuf, 0, charRe);
                        try {
                            // Overwrites url.txt, so it holds only the string from this call, or
                            // the previous one if this step failed.
                            FileOutputStream fot = openFileOutput("url.txt", MODE_PRIVATE);
                            OutputStreamWriter ot = new OutputStreamWriter(fot);
                            ot.write(s + ss);
                            ot.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Website is started even if some steps failed, so it may see a url.txt from an earlier
        // search.
        Intent narsearch = new Intent(this, Website.class);
        startActivity(narsearch);

    }

}
