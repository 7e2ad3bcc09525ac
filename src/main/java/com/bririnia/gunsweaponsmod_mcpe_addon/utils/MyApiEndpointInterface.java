/*
 * Retrofit endpoints for paged mod lists, the same list filtered by a search term, and a streamed
 * download from a full URL given at call time.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.utils;

import com.bririnia.gunsweaponsmod_mcpe_addon.models.ModDetails;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface MyApiEndpointInterface {

    @GET("/api/Mods/GetMods")
    Call<ModDetails> getMods(@Query("page") int page);

    @GET("/api/Mods/GetMods")
    Call<ModDetails> getSearchedMod(@Query("page") int page, @Query("search") String search);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

}
