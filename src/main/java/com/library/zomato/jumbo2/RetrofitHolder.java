/*
 * Builds the Retrofit instance used to talk to Jumbo, reading the base URL and a gzip switch from
 * the jumbo_prefs file. When gzip is on, which is the default, an interceptor compresses each
 * request body into a buffer so it is sent with a known length and a Content-Encoding header. The
 * OkHttp client has 60-second connect, read and write timeouts. JumboPreferenceManager must
 * already hold a context before construction, since every preference read goes through it.
 */
package com.library.zomato.jumbo2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.library.zomato.jumbo2.pref.JumboPreferenceHelper;
import com.library.zomato.jumbo2.pref.JumboPreferenceManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holder class for the retrofit instance used to talk to Jumbo.
 */
public final class RetrofitHolder {

    public final Retrofit retrofit;

    /**
     * Initialize services from prefs
     *
     * @param preferenceHelper prefs helper
     */
    public RetrofitHolder(final JumboPreferenceHelper preferenceHelper) {
        //initGson
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setLenient().create();
        final OkHttpClient client;

        // A stored jumbo_url takes precedence; the communicator's URL is only the fallback
        // default. Jumbo's own converter factory is added before Gson, so Retrofit asks it first
        // for each type.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(JumboPreferenceManager.getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).getString("jumbo_url", Jumbo.getJumboUrlFromCommunicator()))
                .addConverterFactory(new JumboResponseConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson));

        // A missing key defaults to true, so gzip is used unless it is turned off explicitly.
        if (JumboPreferenceManager.getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).getBoolean("should_use_gzip", true)) {
            final OkHttpClient.Builder clientBuilder = newClientBuilder();
            clientBuilder.addInterceptor(new GzipRequestInterceptor());
            client = clientBuilder.build();
        } else {
            client = newClientBuilder().build();
        }

        retrofit = builder
                .client(client)
                .build();
    }

    /**
     * Create new client builder
     * Kept out for readability
     *
     * @return okhttp client builder
     */
    public static OkHttpClient.Builder newClientBuilder() {
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        try {
            clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
            clientBuilder.readTimeout(60, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(60, TimeUnit.SECONDS);
            return clientBuilder;
        } catch (final Throwable e) {
            Jumbo.logAndPrintException(e);
            return null;
        }
    }

    /**
     * Interceptor to add Gzip
     */
    public final class GzipRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(final Chain chain) throws IOException {
            final Request originalRequest = chain.request();
            // Requests without a body, or already carrying a Content-Encoding header, pass through
            // unchanged, which also avoids compressing twice.
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            final Request.Builder requestBuilder = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip");
            // gzip into a buffer so the compressed length is known
            final GzipRequestBody gzipBody = new GzipRequestBody(originalRequest.body());
            final Buffer buffer = new Buffer();
            // Compresses the whole body into memory now, because GzipRequestBody alone reports -1
            // as its length.
            gzipBody.writeTo(buffer);
            final Request compressedRequest = requestBuilder
                    .method(originalRequest.method(), new BufferedGzipRequestBody(gzipBody, buffer))
                    .build();

            return chain.proceed(compressedRequest);
        }
    }

}
