package listener;

/** Receives a scanned or picked payment: amount, name and description. */
public interface PaymentListener {
    void onScanResult(String amount, String name, String desc);
}
