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

    /** The tracking events the server recorded for an email, e.g. "LOGIN". */
    public static java.util.List<String> events(String email) {
        java.util.List<String> out = new java.util.ArrayList<>();
        synchronized (Accounts.class) { Accounts.user(email).events.forEach(e -> out.add(Server.str(e, "event"))); }
        return out;
    }
}
