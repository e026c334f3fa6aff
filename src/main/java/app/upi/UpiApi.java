package app.upi;

import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;
import com.bhimapp.upisdk.model.TransactionResponse;

import java.util.HashMap;

import ij.b_2;
import kj.a_2;
import kj.d_2;
import kj.e_2;
import kj.i_2;
import kj.k_2;
import kj.o_2;

public interface
UpiApi {
    /**
     * Declared as a form-urlencoded request, and params supplies the body fields.
     */
    @e_2
    @k_2({
            "Accept: application/json",
            "Content-Type: application/x-www-form-urlencoded"
    })
    @o_2("generatororderupinative_v2")
    b_2<OrderUpiResponse> generateOrderUpi(@d_2 HashMap<String, Object> params);

    /**
     * The response object is sent as JSON, and responseHash travels separately under the name
     * "response-hash".
     */
    @k_2({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @o_2("callback.ashx")
    b_2<TransactionRes> sendCallback(@a_2 TransactionResponse response,
                                     @i_2("response-hash") String responseHash);
}
