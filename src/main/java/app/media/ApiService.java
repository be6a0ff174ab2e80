/*
 * Declares the backend endpoints as a Retrofit interface. ApiClient.getService builds a live
 * implementation on the shared Retrofit instance, whose Gson converter parses each reply into the
 * declared type. Most calls carry the session token in the authorization header, but login,
 * password reset and the legal pages send none, and getCurrentUser uses a header named token.
 * Methods taking @Url get their address per call instead of a fixed path. Each method returns an
 * unstarted Call that the caller enqueues or executes.
 */
package app.media;

import com.elravo.user.model.ConsultantListResponse;
import com.elravo.user.model.CoordinatorAvailabilityResponse;
import com.elravo.user.model.MyCalenderResponse;
import com.elravo.user.model.ServiceListResponse;
import com.elravo.user.model.ServiceTagResponse;
import com.elravo.user.model.User;
import com.elravo.user.model.chat.ChatRoomMessageResponse;
import com.elravo.user.model.community.comment.CommentListResponse;
import com.elravo.user.model.community.mostactive.MostActiveEventResponse;
import com.elravo.user.model.community.mostactive.MostActiveUsersResponse;
import com.elravo.user.model.consultantlist.MyConsultantListResponse;
import com.elravo.user.model.document.MyDocumentListResponse;
import com.elravo.user.model.partner.PartnerCategoriesResponse;
import com.elravo.user.model.project.detail.ProjectDetailResponse;
import com.elravo.user.model.project.list.ProjectListResponse;
import com.elravo.user.model.vendor.VendorListResponse;
import com.elravo.user.model.vendor.service.VendorServiceListResponse;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Neither legal-text call sends an authorization header, so both can be fetched before
     * sign-in.
     */
    @GET("sites/terms-conditions")
    Call<ApiResponse> getTermsAndConditions();

    @GET("sites/privacy-policy")
    Call<ApiResponse> getPrivacyPolicy();

    @FormUrlEncoded
    @POST
    Call<ApiResponse> updateFeedPostStatus(@Url String url, @Header("authorization") String auth, @Field("post_id") String postIdFeed, @Field("status") int status);

    /**
     * Generic lookup where the caller picks the endpoint through url, and only the id field is
     * sent in the form body.
     */
    @FormUrlEncoded
    @POST
    Call<ApiResponse> getEntityById(@Url String url, @Header("authorization") String auth, @Field("id") String id);

    /**
     * Gson maps the body straight into PartnerCategoriesResponse instead of the generic
     * ApiResponse envelope.
     */
    @GET("portal/user/get/categories/partner")
    Call<PartnerCategoriesResponse> getPartnerCategories(@Header("authorization") String auth);

    @GET("portal/user/c/h")
    Call<ApiResponse> getUserHistory(@Header("authorization") String auth);

    @Streaming
    @GET("users/document/download/{id}")
    Call<ResponseBody> downloadDocument(@Header("authorization") String auth, @Path("id") String id);

    @GET("portal/feed/active/members")
    Call<MostActiveUsersResponse> getMostActiveUsers(@Header("authorization") String auth);

    @GET("portal/most/active/events")
    Call<MostActiveEventResponse> getMostActiveEvents(@Header("authorization") String auth);

    @GET("portal/document/list")
    Call<MyDocumentListResponse> getDocuments(@Header("authorization") String auth);

    /**
     * offset is the number of consultants already listed, so the next page continues after them.
     */
    @GET("portal/project/consultants")
    Call<MyConsultantListResponse> getMyConsultants(@Header("authorization") String auth, @Query("offset") int offset);

    /**
     * Comes back as the generic ApiResponse, and the caller turns its data field into a typed
     * object with ApiResponse.convertData.
     */
    @GET("portal/dashboard/stats")
    Call<ApiResponse> getDashboard(@Header("authorization") String auth);

    /**
     * offset is the number of transactions already listed, so the next page continues after them.
     */
    @GET("portal/transaction/history/web")
    Call<ApiResponse> getFinancialData(@Header("authorization") String auth, @Query("offset") int offset);

    /* Post apis */

    /**
     * @param auth     is used token
     * @param postData used for adding project.
     * @return API response
     */
    @POST("portal/project/new")
    Call<ApiResponse> createBooking(@Header("authorization") String auth, @Body Object postData);

    /**
     * @param auth is used token
     */
    @FormUrlEncoded
    @POST
    Call<ApiResponse> deleteComment(@Url String url, @Header("authorization") String auth, @Field("id") String id, @Field("post_id") String postIdFeed);

    /**
     * Each map entry becomes one URL-encoded form field. FormParams can build this map, and it
     * drops null or empty values unless addOptional forces them in.
     */
    @FormUrlEncoded
    @POST("portal/user/create/covid/room")
    Call<ApiResponse> startCovidChat(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("portal/invite/user/community")
    Call<ApiResponse> inviteFriend(@Header("authorization") String auth, @Field("email") String emailId);


    /**
     * Country and page travel as form fields in a POST body, even though the call only reads data.
     * The events call below has the same shape.
     */
    @FormUrlEncoded
    @POST("portal/user/get/feed/posts/mobile")
    Call<ApiResponse> getPosts(@Header("authorization") String auth, @Field("country") String country, @Field("page") int page);

    @FormUrlEncoded
    @POST("portal/user/get/feed/events/mobile")
    Call<ApiResponse> getEvents(@Header("authorization") String auth, @Field("country") String country, @Field("page") int page);

    // Authentication API

    @FormUrlEncoded
    @POST("users/register/0")
    Call<ApiResponse> register(@FieldMap HashMap<String, String> params);

    /**
     * Sent without an authorization header. Email and password go as form fields in the request
     * body, not in the URL.
     */
    @FormUrlEncoded
    @POST("auth")
    Call<ApiResponse> login(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("users/reset")
    Call<ApiResponse> forgotPassword(@Field("email") String email);

    /**
     * Unlike the other authenticated calls, the token goes in a header named token, and the POST
     * declares no body parameters.
     */
    @POST("users/refresh/token")
    Call<ApiResponse> getCurrentUser(@Header("token") String token);

    // GET comments

    @GET
    Call<CommentListResponse> fetchComments(@Url String url, @Header("authorization") String auth);

    /**
     * Each map key becomes the part name in the Content-Disposition header.
     * MultipartParams.addFile builds a key that also carries the file name.
     */
    @Multipart
    @POST("users/adddocument")
    Call<ApiResponse> addDocument(@Header("authorization") String auth, @PartMap() HashMap<String, RequestBody> files);

    @Multipart
    @PUT("users/pp/mobile")
    Call<ApiResponse> uploadProfileImage(@Header("authorization") String auth, @PartMap() HashMap<String, RequestBody> files);

    /**
     * The url chooses the target endpoint, and the parts come from the same kind of map that
     * addDocument takes.
     */
    @Multipart
    @POST
    Call<ApiResponse> submitPostOrEvent(@Url String url, @Header("authorization") String auth, @PartMap() HashMap<String, RequestBody> parts);

    // POST COMMENT
    @FormUrlEncoded
    @POST
    Call<ApiResponse> postComment(@Url String url, @Header("authorization") String auth, @Field("post") String id, @Field("text") String commentText);

    /**
     * Same form as postComment, except that the comment's own id is sent as id instead of the
     * target as post.
     */
    @FormUrlEncoded
    @POST
    Call<ApiResponse> editComment(@Url String url, @Header("authorization") String auth, @Field("id") String id, @Field("text") String commentText);

    @GET("portal/servicestags")
    Call<ServiceTagResponse> getServiceTags(@Header("authorization") String auth);

    /**
     * Each map entry becomes a query parameter appended to the URL. A HashMap gives no fixed
     * order.
     */
    @GET("portal/consultants/all")
    Call<ConsultantListResponse> getConsultants(@Header("authorization") String auth, @QueryMap HashMap<String, String> params);

    // Chat APIS
    @FormUrlEncoded
    @POST("portal/v1/get/room/db/messages")
    Call<ChatRoomMessageResponse> getChatMessages(@Header("authorization") String auth, @Field("id") String id);

    /**
     * The uid fills the {id} path segment and is URL-encoded by Retrofit, and the body is parsed
     * directly as a User.
     */
    @GET("users/{id}")
    Call<User> getUser(@Header("authorization") String auth, @Path("id") String uid);

    /**
     * The same path is read here with query parameters and written by submitReason with form
     * fields.
     */
    @GET("portal/booking/time/cd")
    Call<MyCalenderResponse> getMyCalender(@Header("authorization") String auth, @QueryMap HashMap<String, String> data);

    // FormDatas APIs

    @FormUrlEncoded
    @POST("portal/user/c/a")
    Call<ApiResponse> addCard(@Header("authorization") String auth, @Field("stripeToken") String stripe);

    /**
     * Same path and field as addCard. Only the HTTP method differs, PUT here against POST there.
     */
    @FormUrlEncoded
    @PUT("portal/user/c/a")
    Call<ApiResponse> updateCard(@Header("authorization") String auth, @Field("stripeToken") String stripe);

    @FormUrlEncoded
    @POST("portal/booking/time/cd")
    Call<ApiResponse> submitReason(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

    /**
     * A listing call done as a form POST, so the filters go in the body rather than in the query
     * string.
     */
    @FormUrlEncoded
    @POST("users/vendorlist")
    Call<VendorListResponse> getVendors(@Header("authorization") String auth, @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("users/vendorserviceslist")
    Call<VendorServiceListResponse> getVendorServices(@Header("authorization") String auth, @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("users/vendorservicespurchase")
    Call<ApiResponse> buyVendorService(@Header("authorization") String auth, @FieldMap HashMap<String, String> params);

    /**
     * PUT with a form-encoded body. The whole field set comes from the map, so the method fixes no
     * field names.
     */
    @FormUrlEncoded
    @PUT("users/current/mobile")
    Call<ApiResponse> updateMobile(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @PUT("users/current/cp")
    Call<ApiResponse> changePassword(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

    @GET("portal/services")
    Call<ServiceListResponse> getServiceList(@Header("authorization") String auth, @QueryMap HashMap<String, String> params);

    /**
     * Both project calls take the whole address per call, so paging or filter parameters have to
     * be built into url.
     */
    @GET
    Call<ProjectListResponse> getProjects(@Url String url, @Header("authorization") String auth);

    @GET
    Call<ProjectDetailResponse> getProjectDetail(@Url String url, @Header("authorization") String auth);

    @FormUrlEncoded
    @POST("portal/user/store/click/vendor")
    Call<ApiResponse> storeVendorClick(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @PUT("users/companyupdate")
    Call<ApiResponse> updateCompanyAddress(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

    /**
     * The four completion calls share this shape and differ only by path. completeService and
     * completeCancelledService use the paths ending in paypal.
     */
    @FormUrlEncoded
    @POST("portal/booking/service/complete")
    Call<ApiResponse> completeServiceWithPayment(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("portal/booking/service/cancelled")
    Call<ApiResponse> completeCancelledServiceWithPayment(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("portal/booking/service/completeviapaypal")
    Call<ApiResponse> completeService(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("portal/booking/service/cancelledpaypal")
    Call<ApiResponse> completeCancelledService(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

    /**
     * Availability filters go as query parameters on a GET, unlike the vendor listings, which post
     * them as form fields.
     */
    @GET("portal/booking/mobile/avail/c")
    Call<CoordinatorAvailabilityResponse> getCoordinatorAvailability(@Header("authorization") String auth, @QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("portal/booking/service/upgrade")
    Call<ApiResponse> upgradeService(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("portal/booking/service/cancel")
    Call<ApiResponse> cancelService(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("portal/booking/service/dispute")
    Call<ApiResponse> raiseDispute(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

    /**
     * Deleting returns a MyDocumentListResponse rather than ApiResponse, so the reply is parsed as
     * a document list.
     */
    @FormUrlEncoded
    @POST("portal/user/documentdelete")
    Call<MyDocumentListResponse> deleteDocument(@Header("authorization") String auth, @Field("id") String id);

    @FormUrlEncoded
    @POST("portal/booking/rate")
    Call<ApiResponse> rateService(@Header("authorization") String auth, @FieldMap HashMap<String, String> param);

}
