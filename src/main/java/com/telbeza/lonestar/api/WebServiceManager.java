/*
 * Builds one Retrofit client on first use, with server_url as its base and Gson for JSON, and
 * exposes the community embed-ids request. getEmbedIds returns an unsent Call, so the caller
 * decides whether to execute or enqueue it.
 */
package com.telbeza.lonestar.api;

import com.telbeza.lonestar.LonestarApplication;
import com.telbeza.lonestar.R;
import com.telbeza.lonestar.models.EmbedIdModelItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class WebServiceManager {
    private static WebServiceManager INSTANCE;
    private final WebService mWebService;

    interface WebService {
        @GET("community/embed_ids")
        Call<List<EmbedIdModelItem>> getEmbedIds();
    }

    private WebServiceManager() {
        mWebService = new Retrofit.Builder()
                .baseUrl(LonestarApplication.getContext().getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebService.class);
    }

    /**
     * synchronized stops two threads from building separate clients on first use.
     */
    public static synchronized WebServiceManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new WebServiceManager();
        }
        return INSTANCE;
    }

    public Call<List<EmbedIdModelItem>> getEmbedIds() {
        return mWebService.getEmbedIds();
    }
}
