/*
 * Starts Home or Input directly, presses a button and follows each started intent with
 * Screens.next, checking the address the resulting Website loads. Links are written to the app's
 * files first, because the screens take them from there.
 */
package org.pelrador.airblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home's pages: flight status (miles takes the same path) and manage booking, in Website. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void statusLoadsStoredStatusLink() throws Exception {
        Screens.write("link_status.txt", "https://booking.example/status");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.status).performClick();

        Website website = Screens.next(home, Website.class);
        assertEquals("https://booking.example/status", shadowOf(website.webView).getLastLoadedUrl());
    }

    @Test
    public void manageLoadsManageLinkWithPnrAndName() throws Exception {
        Screens.write("link_manage.txt", "https://booking.example/manage?pnr=");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.manage).performClick();
        Input input = Screens.next(home, Input.class);
        ((EditText) input.findViewById(R.id.pnrid)).setText("X1Y2Z3");
        ((EditText) input.findViewById(R.id.nameid)).setText("KHAN");
        input.findViewById(R.id.manage).performClick();

        Website website = Screens.next(input, Website.class);
        // The expected address is the stored link, then the PNR, then "&name=" and the name:
        // "…?pnr=" + "X1Y2Z3" + "&name=KHAN". The stored link therefore has to end in "pnr="
        // itself.
        assertEquals("https://booking.example/manage?pnr=X1Y2Z3&name=KHAN", shadowOf(website.webView).getLastLoadedUrl());
    }

    @Test
    public void manageWithoutStoredLinkOpensNothing() {
        // Input is built with no Home before it and no link_manage.txt. Pressing manage with empty
        // fields is expected to start nothing.
        Input input = Robolectric.buildActivity(Input.class).setup().get();
        input.findViewById(R.id.manage).performClick();

        assertNull(shadowOf(input).getNextStartedActivity());
    }
}
