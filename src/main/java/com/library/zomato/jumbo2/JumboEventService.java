/*
 * Retrofit interface whose postEvent builds a call that POSTs the given body to the event path
 * relative to the base URL.
 */
package com.library.zomato.jumbo2;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Web service to post payload to Jumbo
 */
public interface JumboEventService {
    @Headers({
            "Content-Type: application/json"
    })
    @POST("event")
    Call<String> postEvent(@Body RequestBody body);
}
