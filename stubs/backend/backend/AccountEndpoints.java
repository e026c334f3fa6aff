// Stand-in backend: login, OTP, account, home, profile and banner endpoints.
package backend;

/** Login and account endpoints (filled in by the start-flow work). */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
