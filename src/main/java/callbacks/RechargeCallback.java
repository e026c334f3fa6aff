package callbacks;

/** Receives a request's result code and message. */
public interface RechargeCallback {
    void onResult(String code, String message);
}
