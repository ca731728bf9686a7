/*
 * Records the traveller's one-way or return choice as a query fragment and moves the search on.
 * Each button handler hands its fragment to tripType, which overwrites TT.txt and only then starts
 * Airports, so the file is written before the next screen can read it.
 */
package org.pelrador.airblue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Trip-type step of a new search. The choice is stored in TT.txt, which Home.booking reset to
 * "&TT=", and Airports opens next.
 */
public class Route extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route);
    }

    //One way: Passengers.search empties RM and RD when TT holds "OW".
    public void oneWay(View view){
        tripType("&TT=OW");
    }

    //Return trip
    public void returnTrip(View view){
        tripType("&TT=RT");
    }

    private void tripType(String tt){
        // A failed write is only printed: the screen still moves on to Airports, and TT.txt does
        // not hold this choice.
        try {
            // MODE_PRIVATE truncates the file, so it holds only the latest choice.
            FileOutputStream fileOutputStream = openFileOutput("TT.txt", MODE_PRIVATE);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write(tt);
            // Closing flushes the writer's buffer; without it the few characters could stay
            // unwritten when a later screen opens the file.
            outputStreamWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The trip type reaches later screens only through TT.txt.
        Intent i = new Intent(this, Airports.class);
        startActivity(i);
    }
}
