/*
 * Retrofit interface for the client service's account calls. Each method takes its full or
 * relative address through @Url, resolved against the base address that ClientServiceModule sets,
 * plus a Gson-serialized body. Results come as an RxJava Single of Response.
 */
package de.bririlix.lib.rest.service;

import de.bririlix.lib.data.clientservice.ClientServiceDO;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.rest.request.ForgotPasswordRequest;
import de.bririlix.lib.rest.request.MailChangeRequest;
import de.bririlix.lib.rest.request.PasswordChangeRequest;
import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * The client service's account calls, at the addresses the callers give (AppConfig). A rejected call answers with
 * its error body (ResponseParser).
 */
public interface ClientServiceApi {

    /**
     * Because the Single wraps Response, an HTTP error status arrives as a normal value, not an
     * error; check isSuccessful before reading body().
     */
    @POST
    Single<Response<DOCSUser>> register(@Url String url, @Body DOCSUser user);

    @POST
    Single<Response<ClientServiceDO>> forgotPassword(@Url String url, @Body ForgotPasswordRequest request);

    @PUT
    Single<Response<DOCSUser>> updateUser(@Url String url, @Body DOCSUser user);

    @PUT
    Single<Response<DOCSUser>> changeMail(@Url String url, @Body MailChangeRequest request);

    @PUT
    Single<Response<DOCSUser>> changePassword(@Url String url, @Body PasswordChangeRequest request);
}
