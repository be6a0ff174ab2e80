/*
 * Opens the address details screen from the profile and puts it into edit mode in setup. One test
 * checks that a typed street, a city picked through the place search and a country picked from a
 * list dialog are all stored on the server. Another checks that a one-letter street is refused
 * locally. The stored values are read back through the API client, not from the form.
 */
package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;

import app.media.ApiClient;
import app.util.AppHelper;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.model.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressDetailsActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    Activity address;

    @Before
    public void openAddressDetails() throws Exception {
        TestHost.signedIn("jane@example.com");
        address = TestHost.fromProfile(TestHost.home(R.id.rlProfileLayout), R.id.tvAddressDetails);
        // Every test begins in edit mode, entered by tapping the edit icon.
        tap(R.id.ivEdit);
    }

    void tap(int id) {
        TestHost.tap(address.findViewById(id));
    }

    @Test
    public void editsTheAddressWithACityAndACountryPicked() throws Exception {
        ((EditText) address.findViewById(R.id.etStreet)).setText("Elbchaussee");
        tap(R.id.etCity);
        // The assertions below expect only the part of the picked place before the comma to be
        // stored as the city.
        TestHost.pickPlace(address, "Hamburg, Germany");
        tap(R.id.etCountry);
        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter list = countries.getListView().getAdapter();
        // Searches the adapter by prefix instead of using a fixed index, so the list's order
        // doesn't matter; with no matching entry the loop runs off the end and getItem throws.
        int austria = 0;
        while (!list.getItem(austria).toString().startsWith("Austria")) austria++;
        shadowOf(countries).clickOnItem(austria);
        tap(R.id.btnSave);

        TestHost.waitUntil(() -> TestHost.text(R.string.text_success_message_address_details_updated).equals(TestHost.dialogMessage()));
        TestHost.ok();
        // Fetches the user afresh with the current token and id, so the asserts check what the
        // server stored rather than what the form displays.
        User saved = ApiClient.getService().getUser(AppHelper.getAuthToken(), AppHelper.getCurrentUser().getId()).execute().body();
        assertEquals("Elbchaussee", saved.getStreet());
        assertEquals("Hamburg", saved.getCity());
        assertEquals("Austria", saved.getCountry());
    }

    @Test
    public void refusesAOneLetterStreet() {
        ((EditText) address.findViewById(R.id.etStreet)).setText("M");
        tap(R.id.btnSave);

        // The error dialog is present without any waiting, so the street check runs before any
        // request is sent.
        assertEquals(TestHost.text(R.string.error_invalid_street), TestHost.dialogMessage());
    }
}
