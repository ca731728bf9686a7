/*
 * Shows a form for a PNR and a name. The manage handler combines these with the link stored in
 * link_manage.txt to write url.txt, then opens Website. The link file is read in chunks of up to
 * 100 chars, and url.txt is rewritten after each chunk. As a result, the file ends with the full
 * link followed by the PNR and the encoded name. Website starts only if the link file opened and
 * every read succeeded.
 */
package org.pelrador.airblue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import java.net.URLEncoder;

public class Input extends AppCompatActivity {
    Button login;
    ProgressDialog progressDialog;
    EditText pnrHolder,nameHolder;
    static final int READ_BLOCK_SIZE = 100;

    //Ads
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Mobile Ads
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }

    public void manage(View view)
    {
        int charRead;
        // If link_manage.txt is missing, opening it throws, and the outer catch skips both the
        // write and the start of Website.
        try
        {
            //Read manage link from file
            //openInput -> open a private file associate with this application context
            FileInputStream fileInputStream = openFileInput("link_manage.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            // An empty link file skips the loop, so url.txt keeps its prior value, yet Website
            // still starts.
            while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                //accumulates the chunks read so far in s
                s += readString;

                // The views are looked up and read again on every pass. Their text cannot change
                // during this single click handler, so each rewrite uses the same PNR and name.
                try {
                    //Find editable values and conversion to string
                    pnrHolder = findViewById(R.id.pnrid);
                    nameHolder = findViewById(R.id.nameid);
                    String pnr = pnrHolder.getText().toString();
                    String n = nameHolder.getText().toString();

                    // MODE_PRIVATE truncates url.txt on each pass. With a 250-char link, the
                    // passes write 100, then 200, then all 250 link chars, each followed by the
                    // PNR and name.
                    FileOutputStream fileOutputStream = openFileOutput("url.txt", MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                    // The PNR follows the link text directly. Link text L, PNR "X1Y2Z3" and name
                    // "N" give "LX1Y2Z3&name=N"; the name is URL-encoded.
                    outputStreamWriter.write(s+pnr+"&name="+URLEncoder.encode(n, "UTF-8"));
                    outputStreamWriter.close();
                } catch (Exception e) {
                    // An encoding or write failure is only logged; the loop continues, and Website
                    // still starts afterwards.
                    e.printStackTrace();
                }

            }
            inputStreamReader.close();

            Intent i = new Intent(this, Website.class);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
