/*
 * Calls the login and current-user endpoints through ApiService with an ApiCallback whose
 * onSuccess and onError store the outcome in the answer and error references. login enqueues the
 * call and then polls until either reference is set. The callback runs on the main looper, which
 * waitUntil idles between polls, so nothing arrives outside those waits.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elravo.user.TestHost;
import com.elravo.user.model.User;
import com.elravo.user.retrofit.ApiError;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account endpoints through the app's ApiService and ApiCallback, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    /**
     * JUnit makes a new instance for each test, so both references start null; they are atomic
     * because the callback writes them and the waiting lambdas read them.
     */
    AtomicReference<ApiResponse> answer = new AtomicReference<>();
    AtomicReference<ApiError> error = new AtomicReference<>();

    @Test
    public void aUserWhoSignsUpCanLogInAndIsTheOneTheTokenNames() throws Exception {
        User signedUp = TestHost.signedIn("jane@example.com");

        login("jane@example.com", "secret1");
        assertEquals(signedUp.getId(), answer.get().user.getId());

        ApiClient.getService().getCurrentUser(answer.get().user.getToken()).enqueue(callback());
        // Clearing after enqueueing still works because the answer is only delivered while
        // waitUntil idles the main looper.
        answer.set(null);
        TestHost.waitUntil(() -> answer.get() != null);
        // convertData rebuilds the generic data as a User, whose id must match the signed-up one.
        assertEquals(signedUp.getId(), answer.get().convertData(User.class).getId());
    }

    @Test
    public void aWrongPasswordReachesOnErrorWithTheServersMessage() throws Exception {
        TestHost.signedIn("jane@example.com");

        login("jane@example.com", "wrong-password");
        assertNull(answer.get());
        assertEquals("Invalid email or password", error.get().getMessage());
        assertEquals(401, error.get().getStatusCode());
    }

    void login(String email, String password) throws Exception {
        ApiClient.getService().login(email, password).enqueue(callback());
        TestHost.waitUntil(() -> answer.get() != null || error.get() != null);
    }

    ApiCallback<ApiResponse> callback() {
        return new ApiCallback<ApiResponse>(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onSuccess(ApiResponse response) {
                answer.set(response);
            }

            @Override
            public void onError(ApiError apiError, Throwable throwable) {
                error.set(apiError);
            }
        };
    }
}
