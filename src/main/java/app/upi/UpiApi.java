/*
 * Declares two POST endpoints, resolved against the base URL set by ApiClient: a form-encoded
 * order request and a JSON callback report.
 */
package app.upi;

import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;
import com.bhimapp.upisdk.model.TransactionResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface
UpiApi {
    /**
     * Each map entry is sent as a form field.
     */
    @FormUrlEncoded
    @Headers({
            "Accept: application/json",
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("generatororderupinative_v2")
    Call<OrderUpiResponse> generateOrderUpi(@FieldMap HashMap<String, Object> params);

    /**
     * Sends the response object as a JSON body with its hash in the "response-hash" header.
     */
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("callback.ashx")
    Call<TransactionRes> sendCallback(@Body TransactionResponse response,
                                     @Header("response-hash") String responseHash);
}
