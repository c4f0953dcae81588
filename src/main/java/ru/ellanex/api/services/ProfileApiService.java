/*
 * Retrofit endpoints for auth, avatar and card upload, card deletion, profile update, logout, the
 * /menu viewers data and /api/login. Each method except the /api/login one returns a Call that
 * runs only when executed or enqueued; that method returns an RxJava Single instead.
 */
package ru.ellanex.api.services;

import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import ru.ellanex.api.model.FacebookCounterModel;
import ru.ellanex.api.model.UserLoginModel;
import ru.ellanex.api.model.profile.DeleteCardModel;
import ru.ellanex.api.model.profile.ProfileModel;
import ru.ellanex.api.model.profile.ProfileViewersModel;

public interface ProfileApiService {

    @POST("/auth/freebit")
    Call<ResponseBody> auth(@Body UserLoginModel userLoginModel);

    @Multipart
    @POST("/avatar?")
    Call<Void> uploadAvatar(@Query("") String tempFileName, @Part MultipartBody.Part filePart, @Part("_vcard") RequestBody scan);

    /**
     * The file goes in an unnamed part, which Retrofit requires to be a MultipartBody.Part
     * carrying its own name; the _vcard part carries the type.
     */
    @Multipart
    @POST("/vcard")
    Call<Void> uploadCard(@Part MultipartBody.Part filePart, @Part("_vcard") RequestBody type);

    /**
     * Posts to the same /vcard path as uploadCard, but as a plain body built from DeleteCardModel
     * instead of multipart parts.
     */
    @POST("/vcard")
    Call<Void> deleteCard(@Body DeleteCardModel deleteCardModel);

    @POST ("/profile")
    Call<Void> updateProfile(@Body ProfileModel profileModel);

    @GET("/logout")
    Call<Void> logout();

    /**
     * The rnd value is fixed text in the path, not a parameter, so every call requests the same
     * URL.
     */
    @GET("/auth/freebit?rnd=RANDSTR")
    Call<ResponseBody> getRandStr();

    @GET("/menu")
    Call<ProfileViewersModel> getProfileViewers();

    @GET("/api/login")
    Single<FacebookCounterModel> getFacebookCounter();

}
