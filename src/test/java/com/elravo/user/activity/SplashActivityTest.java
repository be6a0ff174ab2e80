package com.elravo.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.elravo.user.R;
import com.elravo.user.TestHost;
import com.elravo.user.model.User;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestHost.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        TestHost.stop(server);
    }

    @Test
    public void aSavedUserIsRefreshedAndHomeOpens() throws Exception {
        TestHost.signedIn("jane@example.com");
        Activity home = TestHost.start();
        assertTrue(home instanceof HomeActivity);
        assertEquals("Jane Doe", ((TextView) home.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void aRefusedTokenLeadsToLogin() throws Exception {
        User user = TestHost.signedIn("jane@example.com");
        user.token = "unknown-token";
        b.t.v.a(user);
        Activity login = TestHost.start();
        assertTrue(login instanceof LoginActivity);
        assertNull(b.t.v.h());
    }
}
