/*
 * Declares the Retrofit calls of the first update API, all relative to the client's base URL. The
 * five lookups hit the same update endpoint. They differ only in which query parameters they send
 * and which model the answer is read into. The state and setting calls send form fields and get
 * back the plain code and message.
 */
package com.renvivex.libmyousdk.api;

import com.renvivex.libmyousdk.model.AppUpdateInfo;
import com.renvivex.libmyousdk.model.ResourceUpdateInfo;
import com.renvivex.libmyousdk.model.ResponseInfo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The V1 update API. One update lookup serves apps, resources and ROMs, told apart by type; states
 * and settings are posted as forms.
 */
public interface ApiService {

    @GET("update")
    Observable<AppUpdateInfo> getAppUpdate(@Query("project") String project, @Query("version") String version,
                                           @Query("type") String type, @Query("mac") String mac);

    /**
     * Same as getAppUpdate plus an id. Retrofit leaves out a query parameter whose value is null,
     * so a null id sends the same request as getAppUpdate.
     */
    @GET("update")
    Observable<AppUpdateInfo> getAppUpdateWithId(@Query("project") String project, @Query("version") String version,
                                                 @Query("type") String type, @Query("mac") String mac,
                                                 @Query("id") String id);

    /**
     * Same query shape as the app lookups, but the answer is read as a ResourceUpdateInfo.
     */
    @GET("update")
    Observable<ResourceUpdateInfo> getResourceUpdate(@Query("project") String project, @Query("version") String version,
                                                     @Query("type") String type, @Query("mac") String mac,
                                                     @Query("id") String id);

    @GET("update")
    Observable<AppUpdateInfo> getRomUpdate(@Query("project") String project, @Query("version") String version,
                                           @Query("type") String type, @Query("mac") String mac);

    @GET("update")
    Observable<AppUpdateInfo> getRomUpdateWithId(@Query("project") String project, @Query("version") String version,
                                                 @Query("type") String type, @Query("mac") String mac,
                                                 @Query("id") String id);

    @FormUrlEncoded
    @POST("update/state")
    Observable<ResponseInfo> confirmState(@Field("mac") String mac, @Field("id") String id, @Field("state") String state);

    /**
     * Retrofit writes the Boolean as the text true or false, and a null value leaves the field
     * out.
     */
    @FormUrlEncoded
    @POST("setting/boolean")
    Observable<ResponseInfo> saveBoolean(@Field("key") String key, @Field("value") Boolean value);

    /**
     * The same form as saveBoolean and saveSwitch, sent to its own path.
     */
    @FormUrlEncoded
    @POST("setting/flag")
    Observable<ResponseInfo> saveFlag(@Field("key") String key, @Field("value") Boolean value);

    @FormUrlEncoded
    @POST("setting/double")
    Observable<ResponseInfo> saveDouble(@Field("key") String key, @Field("value") Double value);

    @FormUrlEncoded
    @POST("setting/switch")
    Observable<ResponseInfo> saveSwitch(@Field("key") String key, @Field("value") Boolean value);
}
