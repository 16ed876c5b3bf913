/*
 * Retrofit interface for the video-effects backend: a paged, ordered and searchable effects list,
 * the latest release info, and two POST reports keyed by a device id. Each method returns a Call
 * that sends nothing until the caller executes or enqueues it.
 */
package com.jalvomex.heartphotoeffects.Service;

import com.jalvomex.heartphotoeffects.modalclass.EffectClass;
import com.jalvomex.heartphotoeffects.modalclass.WhatsNewObject;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VideoStatusService {
    @GET("videos")
    Call<ResponseData<List<EffectClass>>> getEffectsList(@Query("skip") Integer skip, @Query("limit") Integer limit, @Query("order_by") Integer order_by, @Query("search") String search);

    @GET("latest-release")
    Call<ResponseData<WhatsNewObject>> getLatestRelease();

    @POST("videos/{id}/created")
    Call<ResponseBody> videoCreated(@Path("id") String id, @Query("device_id") String device_id);

    @POST("feedback")
    Call<ResponseBody> sendFeedback(@Query("device_id") String device_id,@Query("feedback") String feedback);
}
