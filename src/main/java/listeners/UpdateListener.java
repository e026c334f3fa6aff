package listeners;

/** Told after a row action (e.g. a payment request accepted or rejected). */
public interface UpdateListener {
    void onUpdate(String value1, String value2, String value3);
}
