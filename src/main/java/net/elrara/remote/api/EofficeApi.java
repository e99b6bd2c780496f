/*
 * Declares the Retrofit endpoints of the e-office server: date-range letter lists, single letters,
 * dropdown and template lookups, letter submission, token requests and file previews. Each method
 * returns a Call that does nothing until executed. Every path begins with a slash, so it replaces
 * any path part of the Retrofit base URL.
 */
package net.elrara.remote.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

import java.util.ArrayList;
import java.util.List;

import net.elrara.model.BaseModel;
import net.elrara.model.EmptyResult;
import net.elrara.model.Letter;
import net.elrara.model.LetterDraft;
import net.elrara.model.LetterTemplates;
import net.elrara.model.ListResponse;
import net.elrara.model.TextContent;
import net.elrara.model.TextEntry;
import net.elrara.model.TokenResponse;

public interface EofficeApi {

    /**
     * Both dates travel as query strings in whatever format the caller gives; a null value drops
     * that parameter from the URL.
     */
    @GET("/eoffice/api/userCartableLetter/GetSentLetters")
    Call<ListResponse<Letter>> getSentLetters(@Query("startDate") String startDate, @Query("endDate") String endDate);

    /**
     * Sends a form-encoded password grant with the credentials and scope as fields and the
     * Authorization header passed as given.
     */
    @FormUrlEncoded
    @POST("/core/connect/token")
    Call<TokenResponse> requestPasswordToken(@Header("Authorization") String authHeader,
                                             @Field("grant_type") String grantType,
                                             @Field("username") String username,
                                             @Field("password") String password,
                                             @Field("scope") String scope);

    /**
     * setAsRead lets the caller fetch a letter instance without marking it read.
     */
    @GET("/eoffice/api/letterInstance/Get")
    Call<LetterDraft> getLetterInstance(@Query("letterInstanceId") String id, @Query("setAsRead") boolean markRead);

    @GET("/eoffice/api/outgoingLetter/GetAllDropdowns")
    Call<LetterTemplates> getOutgoingDropdowns();

    @GET("/eoffice/api/search/GetAllDropdowns")
    Call<EmptyResult> getSearchDropdowns();

    /**
     * Returns untyped elements, so Gson yields maps and primitives rather than model objects.
     */
    @GET("/eoffice/api/outgoingLetter/GetLetterRevicers")
    Call<List<Object>> getLetterReceivers();

    @GET("/eoffice/api/outgoingLetter/Get")
    Call<LetterDraft> getOutgoingLetter(@Query("id") String id);

    @GET("/eoffice/api/Security/getAccessResource")
    Call<BaseModel> getAccessResource();

    /**
     * The success body is a list of text entries; error bodies are parsed separately by the
     * repository.
     */
    @POST("/eoffice/api/outgoingLetter/Post")
    Call<ArrayList<TextEntry>> postOutgoingLetter(@Body LetterDraft letterDraft);

    @GET("/eoffice/api/TextTemplate/GetTextTemplate")
    Call<TextContent> getTextTemplate(@Query("id") String id);

    @GET("/eoffice/api/userCartableLetter/GetReceivedLetters")
    Call<ListResponse<Letter>> getReceivedLetters(@Query("startDate") String startDate, @Query("endDate") String endDate);

    @GET("/eoffice/api/userCartableLetter/GetRejectedLetters")
    Call<ListResponse<Letter>> getRejectedLetters(@Query("startDate") String startDate, @Query("endDate") String endDate);

    /**
     * Same token endpoint as requestPasswordToken, differing only in the form fields sent.
     */
    @FormUrlEncoded
    @POST("/core/connect/token")
    Call<TokenResponse> refreshToken(@Header("Authorization") String authHeader,
                                            @Field("grant_type") String grantType,
                                            @Field("refresh_token") String token
    );
    @Streaming
    @GET("/modules/eoffice/uploadedfiles/previewfiles/{fileName}")
    Call<ResponseBody> previewFile(@Path("fileName") String fileName);
}
