/*
 * Resolves codes and keys to display names by scanning lists held in AppCache, and also checks
 * dates and the GPS provider. The static lookups walk their whole list without stopping, so when
 * several entries share a key the last one wins, while findFieldOneCode and findFieldTwoCode stop
 * at the first. When nothing matches, findByCode returns null, findName and the field-code methods
 * return "", getOpName returns "0", and lookup and findLabelByValue return their argument. Only
 * findName refills its list, from SessionStore, when the cache is null or empty.
 */
package app.core;

import android.content.Context;
import android.location.LocationManager;

import cache.AppCache;
import app.prefs.SessionStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LookupUtil {
    public Context context;
    public Pattern datePattern;
    /**
     * isValidDate overwrites datePattern and dateMatcher on each call, so they hold the pattern
     * and matcher of the most recent call.
     */
    public Matcher dateMatcher;

    public LookupUtil(Context context) {
        this.context = context;
    }

    /**
     * A null code matches no entry, since equals(null) is false, and a code absent from the list
     * gives null as well.
     */
    public static String findByCode(Context context, String code) {
        String name = null;
        if(AppCache.codeEntries != null && AppCache.codeEntries.size() > 0) {
            for (int i=0; i < AppCache.codeEntries.size();i++) {
                if(AppCache.codeEntries.get(i).getCode().equals(code)) {
                    name = AppCache.codeEntries.get(i).getName();
                }
            }
        }
        return name;
    }

    /**
     * Only the GPS provider is checked, so location available only from the network counts as
     * disabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static String findName(Context context, String key) {
        String name = "";
        if(AppCache.optionItems != null && AppCache.optionItems.size() > 0) {
            for (int i=0; i < AppCache.optionItems.size();i++) {
                if(AppCache.optionItems.get(i).getKey().equals(key)) {
                    name = AppCache.optionItems.get(i).getName();
                }
            }
        } else {
            // Cache is empty: reload the list from the store before searching
            SessionStore sessionStore = new SessionStore(context);
            // The loaded list replaces the cache, so later calls skip this branch; if the store
            // returns null or an empty list, the next call reloads again.
            AppCache.optionItems = sessionStore.getOptionItems();
            // Runs whenever this branch is taken, even when the reload finds nothing.
            AppConstants.isFirstRun = false;
            if(AppCache.optionItems != null && AppCache.optionItems.size() > 0) {
                for (int i=0; i < AppCache.optionItems.size();i++) {
                    if(AppCache.optionItems.get(i).getKey().equals(key)) {
                        name = AppCache.optionItems.get(i).getName();
                    }
                }
            }
        }
        return name;
    }

    /**
     * The pattern accepts a year from 1900 to 2099, a month from 1 to 12 and a day from 1 to 31,
     * joined by hyphens, with an optional leading zero on month and day; the checks below then
     * reject day 31 in 30-day months and days past the end of February.
     */
    public boolean isValidDate(String sdate) {
        datePattern = Pattern.compile("((19|20)\\d\\d)-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])");
        dateMatcher = datePattern.matcher(sdate);
        if ( dateMatcher.matches() ) {
            // reset then matches re-runs the whole match (find would stop at a one-digit day), so the
            // groups below are read from that run.
            dateMatcher.reset();
            if ( dateMatcher.matches() ) {
                // groups: 1 = year, 2 = century, 3 = month, 4 = day
                String sday = dateMatcher.group(4);
                String smonth = dateMatcher.group(3);
                int iyear = Integer.parseInt(dateMatcher.group(1));
                // Month text is compared in both forms, "4" and "04"; "11" has only one form, and
                // day "31" is always two digits.
                if (sday.equals("31") && (smonth.equals("4") || smonth.equals("6") || smonth.equals("9") ||
                        smonth.equals("11") || smonth.equals("04") || smonth.equals("06") ||
                        smonth.equals("09"))) {
                    return false; // only 1,3,5,7,8,10,12 has 31 days
                } else if (smonth.equals("2") || smonth.equals("02")) {
                    //leap year
                    if(iyear % 4==0 && (iyear % 100 != 0 || iyear % 400 == 0)){
                        // In a leap year, such as 2000 (divisible by 400), only days 30 and 31 are
                        // rejected, so day 29 passes.
                        if(sday.equals("30") || sday.equals("31")){
                            return false;
                        }else{
                            return true;
                        }
                    }else{
                        // In other years, such as 1900 (divisible by 100 but not by 400), day 29
                        // is rejected as well.
                        if(sday.equals("29")||sday.equals("30")||sday.equals("31")){
                            return false;
                        }else{
                            return true;
                        }
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static String getOpName(Context context, String optype) {
        String name = "0";
        if(AppCache.keyValuePairs != null && AppCache.keyValuePairs.size() > 0) {
            for (int i=0; i < AppCache.keyValuePairs.size();i++) {
                if(AppCache.keyValuePairs.get(i).getKey().equals(optype))
                    name = AppCache.keyValuePairs.get(i).getValue();
            }
        }
        return name;
    }

    public static String lookup(Context context, String type) {
        String name = type;
        if(AppCache.lookupItems != null && AppCache.lookupItems.size() > 0) {
            for (int i=0; i < AppCache.lookupItems.size();i++) {
                if(AppCache.lookupItems.get(i).getKey().equals(type)) {
                    name = AppCache.lookupItems.get(i).getLabel();
                }
            }
        }
        return name;
    }

    /**
     * Compares the argument with each entry's key and returns that entry's label.
     */
    public static String findLabelByValue(Context context, String idprooftype) {
        String name = idprooftype;
        if(AppCache.fieldChoices != null && AppCache.fieldChoices.size() > 0) {
            for (int i=0; i < AppCache.fieldChoices.size();i++) {
                if(AppCache.fieldChoices.get(i).getKey().equals(idprooftype)) {
                    name = AppCache.fieldChoices.get(i).getLabel();
                }
            }
        }
        return name;
    }

    /**
     * Value of the first field-one dropdown option shown under this label; "" when none matches.
     */
    public String findFieldOneCode(Context context, String label) {
        String value = "";
        for (int i = 0; i < AppCache.providerFieldOneList.size(); i++) {
            if (AppCache.providerFieldOneList.get(i).getName().equals(label)) {
                value = AppCache.providerFieldOneList.get(i).getValue();
                // break keeps the first match, unlike the static lookups above, which keep the
                // last.
                break;
            }
        }
        return value;
    }

    /**
     * Same as findFieldOneCode, for the field-two options.
     */
    public String findFieldTwoCode(Context context, String label) {
        String value = "";
        for (int i = 0; i < AppCache.providerFieldTwoList.size(); i++) {
            if (AppCache.providerFieldTwoList.get(i).getName().equals(label)) {
                value = AppCache.providerFieldTwoList.get(i).getValue();
                break;
            }
        }
        return value;
    }
}
