/*
 * Walks the search wizard through Robolectric. toPassengers presses Home's booking button, then
 * picks a trip type on Route, two airports, and departure and return dates, and returns the
 * Passengers screen. Each test then sets passenger counts and presses search. The address stored
 * in url.txt is the search link followed by one "&KEY=value" fragment per step, so the tests
 * compare it whole.
 */
package org.pelrador.airblue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The flight-search wizard: Home.booking, Route, Airports, Dates, Passengers, then Website. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The link already has a query, so every fragment joins it with '&'.
     */
    private static final String LINK_SEARCH = "https://booking.example/search?lang=en";

    @Test
    public void oneWaySearchLoadsItsPageWithoutReturnDate() throws Exception {
        Passengers passengers = toPassengers(R.id.oneWay);
        passengers.findViewById(R.id.search).performClick();

        // RM and RD are empty although a return date was picked, since Passengers.search clears
        // them for OW. With nothing chosen, the counts come out as 1 adult, 0 children and 0
        // infants.
        String url = LINK_SEARCH + "&TT=OW&DC=KHI&AC=DXB&AM=2027-03&AD=07&RM=&RD=&PA=1&PC=0&PI=0";
        assertEquals(url, Screens.read("url.txt"));
        Website website = Screens.next(passengers, Website.class);
        assertEquals(url, shadowOf(website.webView).getLastLoadedUrl());
    }

    @Test
    public void returnSearchCarriesReturnDateAndEachPassengerCount() throws Exception {
        Passengers passengers = toPassengers(R.id.returnTrip);
        // Position 1 gives PA=2 on Adults but 1 on Children and Infants, so the Adults choices
        // start one higher.
        select(passengers, R.id.Children, 1);
        select(passengers, R.id.Infants, 1);
        select(passengers, R.id.Adults, 1);
        passengers.findViewById(R.id.search).performClick();

        // The picker's month 2 is zero-based March, so day 7 gives AM=2027-03 and AD=07, and the
        // return gives RM=2027-03 and RD=14.
        assertEquals(LINK_SEARCH + "&TT=RT&DC=KHI&AC=DXB&AM=2027-03&AD=07&RM=2027-03&RD=14&PA=2&PC=1&PI=1",
                Screens.read("url.txt"));
    }

    /** From Home to Passengers: the trip type given, Karachi to Dubai, out on 7 and back on 14 March 2027. */
    private Passengers toPassengers(int tripType) throws Exception {
        Screens.write("link_search.txt", LINK_SEARCH);
        // PI.txt is seeded with "&PI=9" to show that booking resets the fragment files: afterwards
        // it holds just "&PI=", and the final address has PI=0.
        Screens.write("PI.txt", "&PI=9");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.booking).performClick();
        assertEquals(LINK_SEARCH, Screens.read("ab_search.txt"));
        assertEquals("&PI=", Screens.read("PI.txt"));

        Route route = Screens.next(home, Route.class);
        route.findViewById(tripType).performClick();
        Airports airports = Screens.next(route, Airports.class);
        // Positions 5 and 1 are the ones the expected addresses show as DC=KHI and AC=DXB.
        select(airports, R.id.airports1, 5);
        select(airports, R.id.airports2, 1);
        airports.findViewById(R.id.dates).performClick();

        Dates dates = Screens.next(airports, Dates.class);
        pick(dates, R.id.departDate, 2027, 2, 7);
        pick(dates, R.id.returnDate, 2027, 2, 14);
        dates.findViewById(R.id.passengers).performClick();
        return Screens.next(dates, Passengers.class);
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling the main looper lets the posted selection callback run, so the choice is stored
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(Dates dates, int field, int year, int month, int day) {
        dates.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate only sets the picker; the positive button confirms it, handing the date to
        // the screen.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
