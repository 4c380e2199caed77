/*
 * Retrofit API with two form-encoded POSTs keyed by cyvanor_id: register/ returns Credentials, and
 * check/ also sends cloud_address and returns a Status, each as a Single.
 */
package com.cyvanor.live_support.backend

import com.cyvanor.live_support.backend.model.Credentials
import com.cyvanor.live_support.backend.model.Status

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ICloudCredentialsApi {


    @FormUrlEncoded
    @POST("register/")
    fun loadCredentials(@Field("cyvanor_id") cyvanorId: String): Single<Credentials>

    @FormUrlEncoded
    @POST("check/")
    fun preLaunchCheck(@Field("cyvanor_id") cyvanorId: String, @Field("cloud_address") cloudAddress: String): Single<Status>


}
