package app.otp;

/** OTP reference and code of the last RBL add-beneficiary reply that asked for an OTP. */
public class RblOtpData {
    public static RblOtpData current = new RblOtpData();

    private String reference = "";
    private String code = "";

    public RblOtpData() {
    }

    public RblOtpData(String reference, String code) {
        this.reference = reference;
        this.code = code;
    }

    public String getReference() { return reference; }
    public void setReference(String reference) { this.reference = reference; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
