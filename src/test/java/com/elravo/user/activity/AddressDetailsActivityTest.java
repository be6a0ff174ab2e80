package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import app.media.ApiClient;
import app.ui.FormatUtils;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.model.User;

import backend.BackendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressDetailsActivityTest {

    BackendServer server;
    Activity address;

    @Before
    public void openAddressDetails() throws Exception {
        server = TestHost.startBackend();
        // The clock starts again with each test; the last tap's time would outlive it.
        FormatUtils.lastClickTime = 0;
        address = TestHost.fromProfile(TestHost.home("jane@example.com"), R.id.tvAddressDetails);
        tap(R.id.ivEdit);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Taps a view a second after the last tap, as the screen ignores quicker ones. */
    void tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        address.findViewById(id).performClick();
    }

    @Test
    public void editsTheAddressWithACityAndACountryPicked() throws Exception {
        ((EditText) address.findViewById(R.id.etStreet)).setText("Elbchaussee");
        tap(R.id.etCity);
        Intent cityRequest = shadowOf(address).getNextStartedActivityForResult().intent;
        Activity places = TestHost.launch(cityRequest);
        ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Hamburg, Germany");
        form.getChildAt(1).performClick();
        shadowOf(address).receiveResult(cityRequest, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        tap(R.id.etCountry);
        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter list = countries.getListView().getAdapter();
        int austria = 0;
        while (!list.getItem(austria).toString().startsWith("Austria")) austria++;
        shadowOf(countries).clickOnItem(austria);
        tap(R.id.btnSave);

        TestHost.waitUntil(() -> TestHost.text(R.string.text_success_message_address_details_updated).equals(TestHost.dialogMessage()));
        TestHost.press(DialogInterface.BUTTON_POSITIVE);
        User saved = ApiClient.getService().getUser(b.t.v.b(), b.t.v.h().getId()).execute().body();
        assertEquals("Elbchaussee", saved.getStreet());
        assertEquals("Hamburg", saved.getCity());
        assertEquals("Austria", saved.getCountry());
    }

    @Test
    public void refusesAOneLetterStreet() {
        ((EditText) address.findViewById(R.id.etStreet)).setText("M");
        tap(R.id.btnSave);

        assertEquals(TestHost.text(R.string.error_invalid_street), TestHost.dialogMessage());
    }
}
