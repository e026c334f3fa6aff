package app.api;

import android.content.Context;

/**
 * Asks for a DTH "heavy refresh" of a subscriber; replies as CustomerInfoApi does, with the
 * success tag "DTHH".
 */
public class HeavyInfoApi extends CustomerInfoApi {

    public static HeavyInfoApi instance;

    public HeavyInfoApi(Context cxt) {
        super(cxt);
        successTag = "DTHH";
    }

    public static HeavyInfoApi getInstance(Context cxt) {

        if (instance == null) {
            instance = new HeavyInfoApi(cxt);
        }
        return instance;
    }
}
