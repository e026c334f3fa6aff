/*
 * Robolectric tests of LookupUtil's date check and its lookups over the static AppCache lists.
 * setUp empties all five AppCache lists before each test, so every test starts from an empty
 * cache. From there a test either writes JSON into SessionStore, which findName reloads from, or
 * assigns the cache lists directly. The lookup tests pin what each lookup returns when nothing
 * matches, and that the last of several entries with the same key wins.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SessionStore;
import cache.AppCache;
import model.CodeEntry;
import model.LookupItem;
import model.OptionItem;
import models.KeyValuePair;

@RunWith(RobolectricTestRunner.class)
public class LookupUtilTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The AppCache lists are static and outlive a test, so resetting them keeps one test's
        // entries from answering another test's lookups.
        AppCache.codeEntries = new ArrayList<>();
        AppCache.optionItems = new ArrayList<>();
        AppCache.keyValuePairs = new ArrayList<>();
        AppCache.lookupItems = new ArrayList<>();
        AppCache.fieldChoices = new ArrayList<>();
    }

    @Test
    public void isValidDateFollowsCalendarRules() {
        LookupUtil util = new LookupUtil(context);
        // 2024 is a leap year, so 29 February is valid; 2023 is not, so the next check fails.
        assertTrue(util.isValidDate("2024-02-29"));
        assertFalse(util.isValidDate("2023-02-29"));
        // A one-digit month is accepted elsewhere ("2021-7-31" passes), so this fails on day 30 of
        // February, not on format.
        assertFalse(util.isValidDate("2024-2-30"));
        assertFalse(util.isValidDate("2021-04-31"));
        assertFalse(util.isValidDate("2021-9-31"));
        assertFalse(util.isValidDate("2021-11-31"));
        assertTrue(util.isValidDate("2021-7-31"));
        assertTrue(util.isValidDate("1999-12-31"));
        // A day-first order is rejected even though it is a real calendar date.
        assertFalse(util.isValidDate("31-12-2021"));
        assertFalse(util.isValidDate("2021-13-01"));
    }

    @Test
    public void findNameReloadsTheListFromTheStoreWhenTheCacheIsEmpty() {
        // Two entries share key P1: the list size check shows both are kept, and the "Plan two"
        // result shows the later one wins.
        new SessionStore(context).setOptionItems("[{\"key\":\"P1\",\"name\":\"Plan one\"},{\"key\":\"P1\",\"name\":\"Plan two\"}]");
        assertEquals("Plan two", LookupUtil.findName(context, "P1"));
        assertEquals(2, AppCache.optionItems.size());
        // An unknown key gives an empty string, not null.
        assertEquals("", LookupUtil.findName(context, "P9"));
    }

    @Test
    public void lookupsFallBackAndLetTheLastMatchWin() {
        // With empty caches each lookup falls back differently: getOpName gives "0", lookup and
        // findLabelByValue echo their argument, and findByCode gives null.
        assertEquals("0", LookupUtil.getOpName(context, "AT"));
        assertEquals("AT", LookupUtil.lookup(context, "AT"));
        assertEquals("PAN", LookupUtil.findLabelByValue(context, "PAN"));
        assertNull(LookupUtil.findByCode(context, "1"));

        AppCache.keyValuePairs = Arrays.asList(new KeyValuePair("AT", "first"), new KeyValuePair("AT", "last"));
        AppCache.lookupItems = Arrays.asList(new LookupItem("AT", "Airtel"), new LookupItem("VI", "Vi"));
        AppCache.fieldChoices = Arrays.asList(new LookupItem("PAN", "PAN card"), new LookupItem("PAN", "Permanent account"));
        AppCache.codeEntries = Arrays.asList(new CodeEntry("1", "One"), new CodeEntry("1", "Uno"));
        assertEquals("last", LookupUtil.getOpName(context, "AT"));
        assertEquals("Airtel", LookupUtil.lookup(context, "AT"));
        assertEquals("Permanent account", LookupUtil.findLabelByValue(context, "PAN"));
        assertEquals("Uno", LookupUtil.findByCode(context, "1"));
    }
}
