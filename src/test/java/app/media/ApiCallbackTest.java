package app.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elravo.user.retrofit.ApiError;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A non-2xx answer reaches onError as an ApiError; the status comes from the body, or from the
 * HTTP status when the body has none.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    HttpServer server;

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("backend.url");
        ApiClient.retrofit = null;
    }

    @Test
    public void errorAnswerGivesApiErrorWithServerMessageAndStatus() throws Exception {
        ApiError error = login(401, "{\"success\":false,\"statusCode\":401,\"message\":\"Wrong e-mail or password\"}");
        assertEquals("Wrong e-mail or password", error.getMessage());
        assertEquals(401, error.getStatusCode());

        error = login(403, "{\"success\":false,\"message\":\"Account locked\"}");
        assertEquals("Account locked", error.getMessage());
        assertEquals(403, error.getStatusCode());
    }

    ApiError login(int status, String body) throws Exception {
        if (server != null) stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/auth", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        ApiClient.retrofit = null;

        AtomicReference<ApiError> received = new AtomicReference<>();
        ApiClient.getService().login("jane@example.com", "secret1").enqueue(
                new ApiCallback<ApiResponse>(RuntimeEnvironment.getApplication(), false) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                    }

                    @Override
                    public void onError(ApiError apiError, Throwable throwable) {
                        received.set(apiError);
                    }
                });
        // Retrofit hands the answer to onResponse on OkHttp's thread here; the main looper is idled
        // as well so a main-thread delivery would be seen too.
        for (int i = 0; i < 500 && received.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return received.get();
    }
}
