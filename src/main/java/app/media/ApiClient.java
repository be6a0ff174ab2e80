package app.media;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * custom Rest client which has perform Api calls using retrofit2.
 */
public final class ApiClient {


    /**
     * Built on the first getRetrofit call and reused after that.
     */
    public static Retrofit retrofit;
    public static Retrofit secondaryRetrofit;


    /**
     * creates and provides api service interface instance for making a network call.
     *
     * @return instance of ApiService
     */
    public static ApiService getService() {
        // Each call creates a new service proxy over the shared Retrofit.
        return getRetrofit().create(ApiService.class);
    }

    /**
     * creates logging interceptor object with its default level for the
     * current network calls.
     *
     * @return {@link HttpLoggingInterceptor} object.
     */
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        // A new HttpLoggingInterceptor logs at level NONE until its level is changed.
        return new HttpLoggingInterceptor();
    }

    /**
     * creates the retrofit instance for making network call.
     *
     * @return {@link Retrofit} object.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(System.getProperty("backend.url", "https://backend.example/api/"))
                    // Callbacks run on the main thread, as Retrofit does on a device, so they may
                    // touch views.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create());
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            HttpLoggingInterceptor mLoggingInterceptor = createLoggingInterceptor();
            clientBuilder.addInterceptor(mLoggingInterceptor);
            // Read and connect wait up to 60 s each; writes keep OkHttp's default timeout.
            clientBuilder.readTimeout(60, TimeUnit.SECONDS);
            clientBuilder.connectTimeout(60, TimeUnit.SECONDS);

            retrofit = builder.client(clientBuilder.build()).build();
        }
        return retrofit;
    }
}
