package backend;

/** Test side of the stand-in server: the code it sent to an email (what a tester reads in its log). */
public final class Codes {
    private Codes() {
    }

    public static String of(String email) {
        return Accounts.user(email).code;
    }

    public static String playId(String email) {
        return Accounts.user(email).playId;
    }
}
