/*
 * Holds lists and reports in public static fields so that request handlers can write them and
 * screens can read them later in the same process. Writers replace a whole list by assigning a new
 * one. For example, AccountInfoRequest sets banks to a freshly built list on SUCCESS, so code that
 * kept the old reference still sees the old banks. Nothing here locks or copies, and any code can
 * reassign these fields at any time.
 */
package cache;

import java.util.ArrayList;
import java.util.List;

import app.model.UserDetail;
import model.Bank;
import model.BillDetails;
import model.CodeEntry;
import model.LookupItem;
import model.Notice;
import model.OptionItem;
import model.PackageItem;
import model.Provider;
import model.ProviderFieldOption;
import model.RequestItem;
import model.SliderItem;
import model.UserTypeItem;
import models.DistributorReport;
import models.KeyValuePair;
import models.ManagerReport;
import models.TransactionRecord;

/**
 * Data shared by the whole process. Each list starts empty, never null.
 */
public class AppCache {
    /**
     * Each list is created when the class loads, so a screen that reads before any reply arrives
     * gets size 0.
     */
    public static List<CodeEntry> codeEntries = new ArrayList<>();
    public static List<OptionItem> optionItems = new ArrayList<>();
    public static List<KeyValuePair> keyValuePairs = new ArrayList<>();
    public static List<LookupItem> lookupItems = new ArrayList<>();
    public static List<LookupItem> fieldChoices = new ArrayList<>();
    public static List<Notice> notices = new ArrayList<>();
    /** Null until the first report arrives. */
    public static DistributorReport distributorReport;
    /** Null until the first report arrives. */
    public static ManagerReport managerReport;
    public static List<TransactionRecord> transactionList = new ArrayList<>();
    public static List<UserDetail> userList = new ArrayList<>();
    public static List<KeyValuePair> dseList = new ArrayList<>();
    public static List<UserTypeItem> roleList = new ArrayList<>();
    public static List<PackageItem> packageList = new ArrayList<>();
    public static List<SliderItem> sliderList = new ArrayList<>();
    public static List<RequestItem> requestList = new ArrayList<>();
    /**
     * AccountInfoRequest replaces this list on each SUCCESS, and the bank picker reads it.
     */
    public static List<Bank> banks = new ArrayList<>();
    public static List<Provider> providerList = new ArrayList<>();
    public static List<ProviderFieldOption> providerFieldOneList = new ArrayList<>();
    public static List<ProviderFieldOption> providerFieldTwoList = new ArrayList<>();
    public static List<BillDetails> billDetailsList = new ArrayList<>();
}
