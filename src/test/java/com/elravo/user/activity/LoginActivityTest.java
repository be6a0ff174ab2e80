package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elravo.user.R;
import com.elravo.user.TestHost;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestHost.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void theStartOpensLoginWhichRefusesAnEmptyEmail() {
        Activity login = TestHost.start();
        assertTrue(login instanceof LoginActivity);

        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals(TestHost.text(R.string.error_invalid_email), TestHost.dialogMessage());
    }
}
