/*
 * Declares the server's HTTP endpoints for Retrofit, which builds the implementation and turns
 * each method into a Call whose response body is parsed into the named model. Paths are relative,
 * so they resolve against the base URL given when Retrofit is built. Most user calls pass a token
 * as the authorization header, and request data goes out as a PayloadBody in POST bodies. A Call
 * does nothing until the caller executes or enqueues it.
 */
package com.braledor.data_net.NetworkService;

import com.braledor.data_net.ChatItems.CreateTicketModel;
import com.braledor.data_net.ChatItems.MessagesModel;
import com.braledor.data_net.ChatItems.SendMessageModel;
import com.braledor.data_net.ChatItems.TicketsModel;
import com.braledor.data_net.Models.ChangeProfileResponse;
import com.braledor.data_net.Models.ChargeModel;
import com.braledor.data_net.Models.DashboardModel;
import com.braledor.data_net.Models.DataProfiles;
import com.braledor.data_net.Models.DialyUsageModel;
import com.braledor.data_net.Models.ExtensionsModel;
import com.braledor.data_net.Models.Licence.LicenceModel;
import com.braledor.data_net.Models.PayloadBody;
import com.braledor.data_net.Models.PaymentsModel;
import com.braledor.data_net.Models.ServiceDataModel;
import com.braledor.data_net.Models.SignUpModel;
import com.braledor.data_net.Models.UserDataModel;
import com.braledor.data_net.Models.UserKeyModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface APIService {
    /**
     * A GET on the same path that charge_balance2 POSTs to; this form sends only the token, with
     * no body.
     */
    @GET("user/api/index.php/api/user/activate")
    Call<ChargeModel> charge_balance(@Header("authorization") String token);

    /**
     * Sends no authorization header, unlike the user calls below; the credentials travel only in
     * the PayloadBody, and the result is read as a UserKeyModel.
     */
    @POST("user/api/index.php/api/auth/login")
    Call<UserKeyModel> getKey(@Body PayloadBody body);

    @POST("user/api/index.php/api/register")
    Call<SignUpModel> signUp(@Body PayloadBody body);

    @GET("user/api/index.php/api/user")
    Call<UserDataModel> getUserData(@Header("authorization") String token);

    /**
     * Retrofit substitutes chatId for {id} and URL-encodes it, so chatId "7" requests
     * user/api/index.php/api/ticket/7.
     */
    @GET("user/api/index.php/api/ticket/{id}")
    Call<MessagesModel> getChatList(@Header("authorization") String token, @Path("id") String chatId);

    @GET("user/api/index.php/api/dashboard")
    Call<DashboardModel> getDashboard(@Header("authorization") String token);


    /**
     * Overloads getKey as a GET to a different path with no body and no header; Java picks the
     * overload by its argument count.
     */
    @GET("user/api/index.php/api/auth/autoLogin")
    Call<UserKeyModel> getKey();

    @POST("user/api/index.php/api/user/activate")
    Call<ChargeModel> charge_balance2(@Body PayloadBody body,@Header("authorization") String token);

    /**
     * Uses the admin/ path prefix instead of user/, on the same base URL.
     */
    @POST("admin/api/index.php/api/login")
    Call<UserKeyModel> getLicenceKey(@Body PayloadBody body);

    @GET("admin/api/index.php/api/resources/login")
    Call<LicenceModel> getLicence();

    @GET("user/api/index.php/api/service")
    Call<ServiceDataModel> getServiceData(@Header("authorization") String token);

    @GET("user/api/index.php/api/ticket")
    Call<TicketsModel> getTicketList(@Header("authorization") String token);

    /**
     * The same path as getChatList but as a POST, so reading a ticket and sending to it use the
     * same id.
     */
    @POST("user/api/index.php/api/ticket/{id}")
    Call<SendMessageModel> sendMessage(@Body PayloadBody body, @Header("authorization") String token, @Path("id") String chatID);

    @GET("user/api/index.php/api/packages")
    Call<DataProfiles> getProfilesList(@Header("authorization") String token);


    /**
     * The 3 is fixed in the path rather than taken from a parameter, so this call always fetches
     * that one entry.
     */
    @GET("user/api/index.php/api/packages/3")
    Call<ExtensionsModel> get_extensions(@Header("authorization") String token);
    /**
     * changeProfile and extendService both return ChangeProfileResponse, so callers can read both
     * results the same way.
     */
    @POST("user/api/index.php/api/service")
    Call<ChangeProfileResponse> changeProfile(@Body PayloadBody body, @Header("authorization") String token);

    @POST("user/api/index.php/api/user/extend")
    Call<ChangeProfileResponse> extendService(@Body PayloadBody body, @Header("authorization") String token);


    @POST("user/api/index.php/api/index/payment")
    Call<PaymentsModel> getPayments(@Body PayloadBody body, @Header("authorization") String token);


    @POST("user/api/index.php/api/redeem")
    Call<ChargeModel> charge(@Body PayloadBody body, @Header("authorization") String token);

    @POST("user/api/index.php/api/ticket")
    Call<CreateTicketModel> createTecket(@Body PayloadBody body, @Header("authorization") String token);
    /**
     * Daily usage is requested by POST with a body, and the response is parsed as DialyUsageModel.
     */
    @POST("user/api/index.php/api/traffic")
    Call<DialyUsageModel> getDialyUsage(@Body PayloadBody body, @Header("authorization") String token);

}
