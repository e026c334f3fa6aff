/*
 * Holds the app's shared text keys, request parameter names, URL paths, labels, colours and date
 * formats, together with mutable process-wide state: flags, counters, listener callbacks, dialog
 * and session handlers and a Context. Every field is public static and not final, so any class
 * reads and reassigns them directly, and every other reader in the same process sees the change.
 * Values go back to the ones written here only when the process starts again, since nothing here
 * saves them. Java initialises the fields top to bottom, which matters for the paths built from
 * DmtApiPath further down.
 */
package app.core;

import android.content.Context;

import dialogs.DialogHandler;
import handlers.SessionHandler;
import app.listeners.ActionListener;
import listeners.UpdateListener;
import listener.PaymentListener;

/**
 * Constants and shared static state used across the app.
 */
public class AppConstants {

    // --- Callback Interfaces ---
    public static ActionListener primaryCallback = null;
    /**
     * Object-typed fields here and below start null (explicitly for primaryCallback, by default
     * for the rest) and stay null until other code assigns them.
     */
    public static UpdateListener secondaryCallback = null;

    // --- Service Categories ---
    public static String dthTypeLabel = "DTH";
    /**
     * Mixed-case display texts for service categories, distinct from the upper-case type codes
     * further down; multi-word ones keep their inner space, as in "Water Bill".
     */
    public static String BroadbandLabel = "Broadband";
    public static String LandlineLabel = "Landline";
    public static String ElectricityLabel = "Electricity";
    public static String GasLabel = "Gas";
    public static String WaterBillLabel = "Water Bill";
    public static String prepaidType = "Prepaid";
    public static String postpaidType = "Postpaid";
    public static String dataCardType = "Data Card";

    // --- Service Types ---
    public static String BillType = "BILL";
    /**
     * DthType and dthTypeLabel share the text "DTH". They are separate fields, so changing one leaves
     * the other as it is.
     */
    public static String DthType = "DTH";
    public static String MobileType = "MOBILE";
    public static String FastagLabel = "FASTag";
    /**
     * One word with no space, unlike DthConnectionLabel ("DTH CONNECTION") further down.
     */
    public static String DthConnType = "DTHCONN";

    // --- Input Field Types ---
    public static String IfscType = "IFSC";
    public static String AllType = "ALL";
    public static String InputNumberType = "INPUTNUMBER";

    public static String LogoutAction = "logout";

    // --- Flags ---
    public static boolean isFirstRun = true;
    /**
     * isLoggedIn and isDebugMode start false and the rest start true; LookupUtil.findName sets
     * isFirstRun to false whenever it reloads its list.
     */
    public static boolean isLoggedIn = false;
    public static boolean isVerified = true;
    public static boolean isNetworkAvailable = true;
    public static boolean isRefreshing = true;
    public static boolean isEnabledByDefault = true;
    public static boolean isDebugMode = false;

    // --- Configuration Values ---
    public static int pendingRequestCount = 0;
    public static int pendingSyncCount = 0;
    public static int maxRetries = 20;
    /**
     * 1000 * 3 evaluates to 3000, so the timeout is three seconds.
     */
    public static int timeoutMillis = 1000 * 3;
    public static int pendingTaskCount = 0;
    
    // --- Default/Placeholder Values ---
    public static String EmptyString = "";
    /**
     * Numbers stored as strings, so they join and compare as text, not as numbers.
     */
    public static String ZeroText = "0";
    public static String DefaultLimitText = "50";
    /**
     * The four-letter word "null", not a null reference; String.valueOf on a null object yields
     * this same text.
     */
    public static String NullText = "null";
    
    // --- Deep Links ---
    public static String whatsappUrl = "https://api.whatsapp.com/send?phone=TEXT&text=";
    /**
     * The package id is appended right after the trailing "id=" with no separator;
     * PlayStoreUrlPrefix takes the id the same way.
     */
    public static String MarketUrlPrefix = "market://details?id=";
    public static String PlayStoreUrlPrefix = "http://play.google.com/store/apps/details?id=";

    // --- Backend Error Messages ---
    public static String InternalServerErrorMessage = "Internal Server Error";
    /**
     * Contains "<br/>" tags, the same text as lineBreakTag, so it reads correctly only where HTML
     * is rendered; as plain text the tags show literally.
     */
    public static String MaintenanceMessage = "We’ll be back soon!<br/>Sorry for the inconvenience as we’re performing some maintenance at the moment. We’ll be back online shortly!<br/>— Dev Team<br/>";
    /**
     * Full error sentences stored verbatim; an equality check against them fails on any difference
     * in wording or case.
     */
    public static String GatewayTimeoutMessage = "The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";
    public static String GenericErrorMessage = "A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";

    // --- Input Parameter Names ---
    public static String AmountParam = "amt";
    /**
     * Short parameter names; AmountParam ("amt") and AmountKey ("amount") further down are
     * different strings.
     */
    public static String TransactionIdParam = "tid";
    public static String MobileParam = "mob";
    public static String IdParam = "id";
    public static String AgentParam = "agent";
    public static String KeyParam = "key";
    public static String TxnParam = "txn";

    // --- Files & Prefixes ---
    public static String ImagesPath = "/Images/";
    /**
     * Extensions include the leading dot and ImagesPath has slashes at both ends, so ImagesPath +
     * "logo" + PngExtension joins to "/Images/logo.png" with no extra separators.
     */
    public static String PngExtension = ".png";
    public static String JpgExtension = ".jpg";
    public static String AuthTokenKey = "authtoken";

    // --- Labels ---
    public static String BillPayPrefix = "Bill pay of ";
    /**
     * The prefixes end in a space so the subject follows directly, e.g. rechargePrefix + "9000"
     * gives "Recharge of 9000".
     */
    public static String rechargePrefix = "Recharge of ";
    /**
     * Starts with a space so it follows a name; DmrFundTransferStatementTitle holds the same text
     * in a separate field, while FundReceivedStatementTitle has no leading space.
     */
    public static String FundTransferStatementTitle = " Fund Transfer Statement";


    // --- Headers ---
    public static String AuthorizationHeader = "Authorization";
    
    // --- URL Paths ---
    public static String FundTransferStatementPath = "/fundtransferstatement";
    
    // --- Operator Keys ---
    public static String opNameKey = "OPNAME";
    public static String opIconKey = "OPICON";
    public static String opCodeKey = "OPCODE";

    // --- Request Keys ---
    public static String BidParam = "bid";
    public static String AmountKey = "amount";
    
    // --- Error Messages ---
    public static String DirectoryErrorMessage = "Oops! Failed create  Android File Upload directory";
    public static String DmrFundTransferStatementTitle = " Fund Transfer Statement";
    
    // --- Static Codes ---
    public static String SuccessCode = "00";
    
    public static String FundReceivedStatementTitle = "Fund Received Statement";
    
    /**
     * Upper-case key, distinct from versionParamKey ("version") further down.
     */
    public static String VersionKey = "APP_VERSION";
    public static String FirstGuid = "611c726a-8daf-4852-be9f-e5f474920cac";
    
    public static String PleaseWaitMessage = "please wait...";
    
    public static String SecondGuid = "9a999fde-5c51-448d-afac-64e0847bd73a";
    /**
     * SimpleKey, SimpleRofferKey and RofferKey are three separate strings; "SIMPLE_ROFFER" is not
     * built from the other two.
     */
    public static String SimpleKey = "SIMPLE";
    public static String SimpleRofferKey = "SIMPLE_ROFFER";
    public static String DmrFundReceivedStatementTitle = "DMR Fund Received Statement";
    
    public static String ThirdGuid = "7ae8d48c-e6ea-4b60-9d9e-c97979f4ebfa";
    public static String RofferKey = "ROFFER";
    
    public static String FourthGuid = "6c594ac3-046b-4baf-ab11-863ec44f6fdd";
    public static Context appContext;
    /**
     * Same type as dialogHandler but an independent field; assigning one leaves the other
     * unchanged.
     */
    public static DialogHandler dismissCallback;
    public static DialogHandler dialogHandler;

    // --- Callbacks ---
    public static ActionListener cacheCallback;
    public static ActionListener syncCallback;
    
    public static ActionListener submitCallback;
    
    public static String FifthGuid = "c0c2727a-73c8-42cf-8e4e-30a71131571f";
    
    public static String bencodeParam = "bencode";
    public static String DthConnectionLabel = "DTH CONNECTION";
    
    public static String SixthGuid = "e2b25763-a79a-4c98-b21d-6c08d6c0819b";
    /**
     * Base segment for the beneficiary, balance, transaction and IMPS paths further down; because
     * it is declared above them, its value is already set when they are built.
     */
    public static String DmtApiPath = "/ws/dmt";
    public static String SeventhGuid = "a0772dad-7927-4fe9-8c7e-28f9559272e8";
    /**
     * Separate from transferSessionHandler; the two can hold different objects.
     */
    public static SessionHandler sessionHandler;

    public static String ResourceNotFoundMessage = "The requested resource could not be found but may be available in the future.";
    /**
     * Slashes on both ends, so an id appends directly: ReferPath + "abc" gives "/refer/abc".
     */
    public static String ReferPath = "/refer/";
    public static ActionListener refreshCallback;
    public static ActionListener statusCallback;
    public static String InsurancePaymentTitle = "Insurance Payment API";
    public static String EighthGuid = "84d65155-2553-40f4-b2a4-1d09566df31a";

    /**
     * TypeParam ("type") and typeKey ("TYPE") differ only in case, so they are different keys
     * wherever keys compare case-sensitively.
     */
    public static String TypeParam = "type";
    public static String NinthGuid = "718b86e4-44c0-428a-8529-d727f66c06bd";

    // --- Statement Paths ---
    public static String FundReceivedStatementPath = "/fundreceivedstatement";
    /**
     * The DMR variants append "dmr" to the matching statement path, e.g. "/fundreceivedstatement"
     * becomes "/fundreceivedstatementdmr".
     */
    public static String DmrFundReceivedStatementPath = "/fundreceivedstatementdmr";

    public static String DmrFundTransferStatementPath = "/fundtransferstatementdmr";
    public static String OtcType = "OTC";
    /**
     * rupeePrefix + "250" + creditSuffix gives "₹ 250 CR"; the spaces sit inside the prefix and
     * suffix, not in the amount.
     */
    public static String rupeePrefix = "₹ ";

    public static String creditSuffix = " CR";
    public static String debitSuffix = " DR";
    public static String lineBreakTag = "<br/>";

    public static ActionListener errorCallback;

    public static String CustType = "CUST";

    // --- App Info ---
    public static String versionPrefix = "v";
    /**
     * versionPrefix + appVersionName gives "v1.2"; the version here is a fixed string literal.
     */
    public static String appVersionName = "1.2";
    /**
     * Lower-case bank transfer keys; ifscKey ("ifsc") differs from IfscType ("IFSC") only in case.
     */
    public static String acnameKey = "acname";
    public static String bankParam = "bank";
    public static String OrgAckNoKey = "orgackno";
    public static String ifscKey = "ifsc";
    public static String acnoKey = "acno";
    public static String ImpsScheduledKey = "is_imps_scheduled";
    public static String BeneficiaryIdKey = "beneficiary_id";
    public static String DenominationKey = "denomination";
    public static String NotesKey = "notes";
    public static String DomainKey = "DOMAIN_CELLEZEE";
    /**
     * The field name says user type, but the key text is "role".
     */
    public static String userTypeKey = "role";
    public static String UserKey = "user";
    public static String titleKey = "title";
    public static String typeKey = "TYPE";
    public static String SpaisaKey = "SPAISA";
    public static String V5Key = "V5";
    public static String EkoKey = "EKO";
    public static String ClareKey = "CLARE";
    public static String TranidKey = "tranid";
    public static String RblKey = "RBL";
    public static String IpayKey = "IPAY";
    public static String OneKey = "ONE";
    public static String DevHitKey = "DEVHIT";
    public static String DevParamKey = "DEVPARAM";
    /**
     * The text "false", not the boolean; String.equals matches only this exact spelling, whereas
     * Boolean.parseBoolean also accepts other cases such as "FALSE".
     */
    public static String falseString = "false";
    public static ActionListener apiHandler;
    public static ActionListener listCallback;
    /**
     * Unlike the ActionListener callbacks, qrHandler is a PaymentListener.
     */
    public static PaymentListener qrHandler;

    // --- Plan Lookup Keys ---
    public static String MplanTokenKey = "MPLAN_TOKEN";
    public static String MplanCircleKey = "MPLAN_CIRCLE";
    public static String MplanOpKey = "MPLAN_OP";
    public static String MplanNoKey = "MPLAN_NO";
    public static String MplanUrlKey = "MPLAN_URL";
    public static String MplanDthOpKey = "MPLAN_DTH_OP";
    
    // --- UI Colors ---
    public static String greenColor = "#ff43ba02";
    /**
     * Eight-digit colours put alpha first in #AARRGGBB form, with ff meaning opaque; six-digit
     * ones such as yellowColor have no alpha part.
     */
    public static String BlueColor = "#ff33b5e5";
    public static String redColor = "#ffff4444";
    public static String yellowColor = "#f4b400";
    public static String PurpleColor = "#9C27B0";
    public static String whiteColor = "#FFFFFF";
    public static String greyColor = "#FFA9A7A8";
    
    // --- Date Formats ---
    public static String dateFormatDmy = "dd-MM-yyyy";
    /**
     * ApiDateFormat is year first, the layout LookupUtil.isValidDate checks; dateFormatDmy puts
     * the day first.
     */
    public static String ApiDateFormat = "yyyy-MM-dd";

    // --- Status Codes ---
    public static String IpayTransferCode = "503";
    public static String SuccessStatus = "SUCCESS";
    public static String PendingStatus = "PENDING";
    public static String RefundStatus = "REFUND";
    public static String FailedStatus = "FAILED";
    public static String AddRefundStatus = "ADDREFUND";
    
    // --- UI Labels ---
    public static String TransferLimitLabel = "\uF283 Transfer Limit Available ₹ ";
    public static String TransferLimitTitle = "\uf283 Transfer Limit Available";
    public static String CardBalanceLabel = "\uf0d6 Card Balance \u20b9 ";
    public static String versionParamKey = "version";
    public static String SelectCircleLabel = "Select Circle";
    public static String SelectOperatorLabel = "Select Operator";

    /**
     * Labels end in " : " so the value follows the space, e.g. AmountLabel + "250" gives "Amount :
     * 250".
     */
    public static String BankAccountLabel = "Bank Account Number : ";
    public static String BankNameLabel = "Bank Name : ";
    
    public static String BankIfscLabel = "Bank IFSC Code : ";
    public static String StatusLabel = "Status : ";
    public static String AmountLabel = "Amount : ";
    public static String TransferTypeLabel = "Transfer Type : ";
    
    public static String TransIdLabel = "Trans ID : ";
    public static String TimestampLabel = "Timestamp : ";
    /**
     * Six-digit colours kept separate from greenColor and BlueColor above.
     */
    public static String successGreenColor = "#22BB00";
    public static String BlueColorValue = "#4878ef";
    
    // --- Roles ---
    public static String VendorRole = "Vendor";
    /**
     * "MDealer" and "Dealer" are distinct values, so a check for one does not match the other.
     */
    public static String MemberRole = "Member";
    public static String MDealerRole = "MDealer";
    
    public static String DealerRole = "Dealer";
    /**
     * Built once during class initialisation as "/ws/dmt/getbeneficiaries"; reassigning DmtApiPath
     * later changes neither this path nor the other derived ones.
     */
    public static String BeneficiariesPath = AppConstants.DmtApiPath + "/getbeneficiaries";
    public static String AddBeneficiaryPath = AppConstants.DmtApiPath + "/addbeneficiary";
    public static String VerifyBankAccountPath = AppConstants.DmtApiPath + "/verifybankaccount";
    public static String VerifyUpiPath = AppConstants.DmtApiPath + "/verifyupi";

    public static String GetBalancePath = AppConstants.DmtApiPath + "/getBalance";
    public static String GetTransactionsPath = AppConstants.DmtApiPath + "/gettransactions";
    public static SessionHandler transferSessionHandler;
    
    public static String DeleteBeneficiaryPath = AppConstants.DmtApiPath + "/deletebeneficiary";
    public static String InitiateImpsPath = AppConstants.DmtApiPath + "/initiateimps";
    // --- DMT Request Keys ---
    public static String AccountNoKey = "accountno";
    public static String BeneIdKey = "beneid";
    public static String TransfererKey = "transferer";

    public static String BenemobileKey = "benemobile";
    public static String upiHandleKey = "upihandle";
    public static String LatlongKey = "latlong";
    public static String IdproofTypeKey = "idprooftype";
    public static String IdproofNumberKey = "idproofnumber";

    public static boolean isSettlementEnabled = true;

    public static String SettlementLabel = "Settlement";
    /**
     * These paths start with "/" but are not prefixed with DmtApiPath.
     */
    public static String addSettlementAccountPath = "/addsettlementaccount";
    public static String getSettlementAccountsPath = "/getsettlementaccounts";
    public static String doSettlementPath = "/dosettlement";
    public static String deleteSettlementAccountPath = "/deletesettlementaccount";
    public static String generateRazorpayOrderPath = "/generatororderrazorpay";
    public static String razorpayHandlerPath = "/integrations/Razorpay/razorpay.ashx";
    /**
     * Three snake_case keys for the payment id, order id and signature.
     */
    public static String razorpayPaymentIdKey = "razorpay_payment_id";
    public static String razorpayOrderIdKey = "razorpay_order_id";

    public static String razorpaySignatureKey = "razorpay_signature";

    public static String generateQrPath = "/generatemyqr_icici";
    public static String generateUpiNativePath = "/generatororderupinative_v3";

    public static String websiteHost = "www..co";

    public static String talukKey = "taluk";
    public static String DistrictKey = "district";
    public static String StateKey = "state";
    public static String DealerKey = "dealer";
    /**
     * The suffixes start with a space so they follow a word, e.g. DealerRole + PanelSuffix gives
     * "Dealer Panel"; LowBalancePrefix instead ends with a space and goes in front.
     */
    public static String PanelSuffix = " Panel";
    public static String ListSuffix = " List";
    public static String WalletSuffix = " Wallet";
    public static String LowBalancePrefix = "Low Balance ";
    public static String LowBalRetSuffix = " Low Bal Ret";
    public static String LowBalMemberSuffix = " Low Bal Member";
    public static String CreateRetailerTitle = "Create New Retailer";
}
