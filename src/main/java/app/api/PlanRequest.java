package app.api;

import android.content.Context;

/**
 * PlanActivity's circle, plan and R-offer lookups: replies as CustomerInfoApi does, with the
 * given success tag in place of "SUCCESS".
 */
public class PlanRequest extends CustomerInfoApi {

    public PlanRequest(Context cxt, String successTag) {
        super(cxt);
        this.successTag = successTag;
    }
}
