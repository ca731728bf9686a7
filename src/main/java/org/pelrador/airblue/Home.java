/*
 * Acts as the menu screen: each button handler prepares private files and then starts another
 * activity. booking copies link_search.txt into ab_search.txt, resets ten parameter files to an
 * empty "&KEY=" fragment, and then opens Route. status and miles copy a stored link into url.txt
 * and open Website, so url.txt holds whichever link was copied last. manage opens Input without
 * touching any file. File errors are only logged and do not stop the next activity from starting.
 */
package org.pelrador.airblue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Home extends AppCompatActivity {
    private final String TAG = Home.class.getSimpleName();
    ProgressDialog progressDialog;
    /**
     * Reads happen in blocks of up to 1000 chars; a longer file simply takes more loop passes.
     */
    static final int READ_BLOCK_SIZE = 1000;

    //Ads
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        //Mobile Ads
        mAdView = findViewById(R.id.adView);
        // A default request loaded into the adView of the home layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * The order is: copy the link, clear the parameter files, then start Route. As a result, each
     * parameter file whose reset succeeded holds only its empty fragment when Route starts.
     */
    public void booking(View view){

        // openFileInput throws if link_search.txt does not exist; the outer catch then skips the
        // copy, and ab_search.txt keeps whatever it had.
        try {
            //Read search link from file
            FileInputStream fileInputStream = openFileInput("link_search.txt");

            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);

            char[] inputBuffer = new char[READ_BLOCK_SIZE];

            String s = "";
            int charRead;
            // read returns -1 at end of stream, which the > 0 test also stops on. An empty file
            // never enters the loop, so ab_search.txt is left unchanged.
            while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                // s grows by each chunk, and the write below reopens ab_search.txt in MODE_PRIVATE
                // on every pass, so the last pass leaves the full contents; a 2500-char link is
                // written as 1000, then 2000, then 2500 chars.
                s += readString;
                //write link read so far to file
                try {
                    FileOutputStream fileOutputStream = openFileOutput("ab_search.txt", MODE_PRIVATE);

                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                    outputStreamWriter.write(s);
                    outputStreamWriter.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Reset file contents.

        //Trip Type
        try {
            // Each reset writes the key with an empty value, such as "&TT=", instead of deleting
            // the file, so the file still exists and holds just the key.
            FileOutputStream fileOutputStream = openFileOutput("TT.txt", MODE_PRIVATE);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write("&TT=");
            outputStreamWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        //Departure Airport Code
        try {
            // Airports later overwrites DC.txt and AC.txt with the chosen code, for example
            // "&DC=ISB".
            FileOutputStream fileOutputStream = openFileOutput("DC.txt", MODE_PRIVATE);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write("&DC=");
            outputStreamWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        //Arrival Airport Code
        try {
            FileOutputStream fileOutputStream = openFileOutput("AC.txt", MODE_PRIVATE);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write("&AC=");
            outputStreamWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        //AM
        try {
            // AM, AD, RM and RD are the files that Dates rewrites when a date is picked.
            FileOutputStream fileOutputStream = openFileOutput("AM.txt", MODE_PRIVATE);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write("&AM=");
            outputStreamWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        //AD
        try {
            FileOutputStream fileOutputStream = openFileOutput("AD.txt", MODE_PRIVATE);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write("&AD=");
            outputStreamWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        //RM
        try {
            FileOutputStream fileOutputStream = openFileOutput("RM.txt", MODE_PRIVATE);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write("&RM=");
            outputStreamWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        //RD
        try {
            FileOutputStream fileOutputStream = openFileOutput("RD.txt", MODE_PRIVATE);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write("&RD=");
            outputStreamWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        //Adult
        try {
            // The three passenger files get the same empty-value reset as the others.
            FileOutputStream fileOutputStream = openFileOutput("PA.txt", MODE_PRIVATE);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write("&PA=");
            outputStreamWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        //Child
        try {
            FileOutputStream fileOutputStream = openFileOutput("PC.txt", MODE_PRIVATE);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write("&PC=");
            outputStreamWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        //Infant
        try {
            FileOutputStream fileOutputStream = openFileOutput("PI.txt", MODE_PRIVATE);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write("&PI=");
            outputStreamWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Route starts after all ten resets have been attempted; any that failed were only logged.
        Intent i = new Intent(this, Route.class);
        startActivity(i);

    }

    //****************  CHECK WEBSITE STATUS ****************
    public void status(View view){

        //read URL from file
        try {
            // The same chunked copy as in booking, but into url.txt. Website starts even if this
            // fails, and url.txt then keeps its previous contents.
            FileInputStream fileInputStream = openFileInput("link_status.txt");

            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);

            char[] inputBuffer = new char[READ_BLOCK_SIZE];

            String s = "";
            int charRead;
            while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                s += readString;
                try {
                    FileOutputStream fileOutputStream = openFileOutput("url.txt", MODE_PRIVATE);

                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                    outputStreamWriter.write(s);
                    outputStreamWriter.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent i = new Intent(this, Website.class);
        startActivity(i);

    }

    //****************  MILES ENQUIRY ****************
    public void miles(View view){
        //read URL from file
        try {
            // The same copy as status, from link_miles.txt. Both methods write url.txt, so
            // whichever ran last decides its contents.
            FileInputStream fileInputStream = openFileInput("link_miles.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                s += readString;
                try {
                    FileOutputStream fileOutputStream = openFileOutput("url.txt", MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                    outputStreamWriter.write(s);
                    outputStreamWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        Intent i = new Intent(this, Website.class);
        startActivity(i);

    }

    //****************  MANAGE BOOKING ****************
    public void manage(View view){

        // Input builds url.txt itself from the entered PNR and name, so nothing is prepared here.
        Intent i = new Intent(this, Input.class);
        startActivity(i);

    }
}
