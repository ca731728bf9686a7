/*
 * Shows one WebView whose first page comes from url.txt. onCreate reads the whole file in blocks
 * of up to READ_BLOCK_SIZE characters, joins them into one string and passes it to loadUrl.
 */
package org.pelrador.airblue;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Web page screen. It loads the address that the screen before it wrote to url.txt; pages the user
 * follows from there stay in its WebView.
 */
public class Website extends AppCompatActivity {
    static final int READ_BLOCK_SIZE = 1000;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.website);

        webView = findViewById(R.id.webView);
        // A plain WebViewClient is what keeps followed links inside this WebView rather than
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());

        //read URL from file
        try {
            FileInputStream fileInputStream = openFileInput("url.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            // read returns -1 at the end of the file, which ends the loop; a 2500-character
            // address arrives in passes of 1000, 1000 and 500.
            while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                // char to string conversion
                s += String.copyValueOf(inputBuffer, 0, charRead);
            }
            inputStreamReader.close();
            // The file's contents go to loadUrl exactly as written, with no trimming.
            webView.loadUrl(s);
        } catch (Exception e) {
            // A missing url.txt lands here, and the WebView stays blank.
            e.printStackTrace();
        }
    }
}
