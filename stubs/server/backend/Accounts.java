// Stands in for the app's backend: users, sign-up and reset codes, sessions, tracking, subscriptions, radio tokens.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static backend.Server.empty;
import static backend.Server.obj;
import static backend.Server.route;

/**
 * Users are kept while the server runs. A sign-up or reset code is printed to the log so a tester
 * can type it. No subscription is granted here: one exists only after the app registers a purchase.
 */
class Accounts {

    static class User {
        int phpId;
        String playId, name, email, salt, hash, code, codeFor, token;
        boolean verified, resetVerified;
        JsonObject subscription;
        final List<JsonObject> events = new ArrayList<>();
    }

    static final String NOT_AUTHORISED = "Your are not authorised.";
    static final String SESSION_OUT = "Someone already logged in.";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> byEmail = new HashMap<>();
    private static final Map<String, User> byToken = new HashMap<>();
    private static final Set<String> oldTokens = new HashSet<>();
    private static final List<JsonObject> anonymousEvents = new ArrayList<>();
    private static final byte[] jwtKey = new byte[32];
    private static int nextId = 1001;

    static void register() {
        synchronized (Accounts.class) {
            // Users, sessions, codes and events exist only in these in-memory maps. Each register
            // call empties them and draws a new radio signing key, so any account made or radio
            // token signed before that call is gone: a later login answers "Email address not
            // exist" and the token check answers "Invalid token".
            byEmail.clear(); byToken.clear(); oldTokens.clear(); anonymousEvents.clear(); nextId = 1001;
            RANDOM.nextBytes(jwtKey);
        }
        String php = "/iosho-api/";
        route("POST", php + "api_login.php", Accounts::login);
        route("POST", php + "api_user_signup.php", r -> signUp(r, false));
        route("POST", "/api/users/register", r -> signUp(r, true));
        route("POST", php + "api_user_signup_verification.php", Accounts::verifySignUp);
        route("POST", php + "api_user_resend_otp.php", Accounts::resendCode);
        route("POST", php + "api_user_forgotpwd.php", Accounts::forgotPassword);
        route("POST", php + "api_user_forgotpwd_verification.php", Accounts::verifyReset);
        route("PUT", php + "api_user_resetpwd.php", Accounts::resetPassword);
        route("POST", php + "api_user_remove.php", Accounts::removeUser);
        route("POST", php + "api_user_profile.php", Accounts::profile);
        route("POST", php + "api_user_update_profile.php", Accounts::updateProfile);
        route("POST", php + "api_user_changepwd.php", Accounts::changePassword);
        route("POST", "/api/users/track", Accounts::track);
        route("POST", "/api/userdetail/get", Accounts::userDetail);
        route("POST", "/api/userLogin", Accounts::playLogin);
        route("POST", "/api/user/metadata", Accounts::metadata);
        route("POST", "/api/subscription/details", Accounts::subscriptionDetails);
        route("GET", "/user/my-subscription", Accounts::subscriptionPage);
        // The same fixed page is returned for every request; no token, query or body is read.
        route("GET", "/user/payment", r -> new Server.Res(200, "<html><body><h1>Overdue payment</h1><p>No payment is taken here.</p></body></html>", "text/html"));
        route("POST", "/api/subscription/register", r -> saveSubscription(r, "Subscription registered"));
        route("POST", "/api/subscription/update", r -> saveSubscription(r, "Subscription updated"));
        // The three coupon routes refuse every code without reading the request, so a coupon or
        // gift flow cannot succeed against this server.
        route("POST", "/api/subscription/coupon/register", r -> obj("status", 0, "message", "Invalid coupon code"));
        route("POST", "/api/subscription/coupon/validate", r -> obj("status", 0, "message", "Invalid gift code"));
        route("POST", "/api/subscription/coupon/validate-email", r -> obj("status", 0, "message", "Invalid gift code"));
        route("GET", "/auth/a", Accounts::radioAuth);
        route("POST", "/api/radio/token/verify", Accounts::radioVerify);
    }

    // ---- helpers ----

    static synchronized User user(String email) {
        return email == null ? null : byEmail.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** The user of the request's Bearer token, or null. */
    static synchronized User byToken(Server.Req r) {
        return r.token == null ? null : byToken.get(r.token);
    }

    /** Why the token was refused: an older session of a user who logged in again, or unknown. */
    static synchronized String refusal(Server.Req r) {
        return r.token != null && oldTokens.contains(r.token) ? SESSION_OUT : NOT_AUTHORISED;
    }

    static synchronized User byPhpId(String id) {
        for (User u : byEmail.values()) if (String.valueOf(u.phpId).equals(id)) return u;
        return null;
    }

    static synchronized User byPlayId(String id) {
        for (User u : byEmail.values()) if (u.playId.equals(id)) return u;
        return null;
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setPassword(User u, String password) {
        u.salt = Long.toHexString(RANDOM.nextLong());
        u.hash = hash(u.salt, password);
    }

    private static void newCode(User u, String purpose) {
        u.code = String.format("%04d", RANDOM.nextInt(10000));
        u.codeFor = purpose;
        // The code is only written to the server log. The answer still reads "Verification code
        // sent to …" or "Code sent to …", but nothing is delivered to the address.
        Server.log(purpose + " code for " + u.email + ": " + u.code);
    }

    /** A new session; the user's earlier token then answers "Someone already logged in.". */
    private static JsonObject session(User u, String message) {
        if (u.token != null) { byToken.remove(u.token); oldTokens.add(u.token); }
        u.token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        byToken.put(u.token, u);
        return obj("status", true, "message", message, "token", u.token,
                "data", obj("userid", String.valueOf(u.phpId), "firstName", u.name, "email", u.email));
    }

    private static JsonObject fail(String message) { return obj("status", false, "message", message); }

    // ---- sign-up, login, codes ----

    private static synchronized Object signUp(Server.Req r, boolean intStatus) {
        String email = r.f("email"), password = r.f("password"), name = r.f("name");
        Object ok = intStatus ? (Object) 1 : true, no = intStatus ? (Object) 0 : false;
        if (empty(email) || !email.contains("@")) return obj("status", no, "message", "Invalid email address");
        if (empty(password)) return obj("status", no, "message", "Invalid password");
        User u = user(email);
        if (u != null && u.verified) return obj("status", no, "message", "Email address already exist");
        if (u == null) {
            u = new User();
            u.phpId = nextId++;
            u.playId = "p" + Integer.toHexString(u.phpId * 7919);
            u.email = email.trim().toLowerCase(Locale.ROOT);
            byEmail.put(u.email, u);
        }
        u.name = empty(name) ? u.email : name.trim();
        setPassword(u, password);
        newCode(u, "sign-up");
        if (intStatus) u.events.add(r.obj());
        return obj("status", ok, "message", "Verification code sent to " + u.email);
    }

    private static synchronized Object verifySignUp(Server.Req r) {
        User u = user(r.f("email"));
        if (u == null) return fail("Email address not exist");
        if (u.verified) return fail("Email address already exist");
        if (!"sign-up".equals(u.codeFor) || !u.code.equals(r.f("otp"))) return fail("Invalid OTP");
        u.verified = true;
        u.code = null;
        return session(u, "Account verified");
    }

    private static synchronized Object login(Server.Req r) {
        User u = user(r.f("email"));
        if (u == null) return fail("Email address not exist");
        if (!u.verified) return fail("Email address not verified");
        if (r.f("password") == null || !u.hash.equals(hash(u.salt, r.f("password")))) return fail("Invalid password");
        return session(u, "Login successful");
    }

    private static synchronized Object resendCode(Server.Req r) {
        User u = user(r.f("email"));
        if (u == null) return fail("Email address not exist");
        newCode(u, u.verified ? "reset" : "sign-up");
        return obj("status", true, "message", "Code sent to " + u.email);
    }

    private static synchronized Object forgotPassword(Server.Req r) {
        User u = user(r.f("email"));
        if (u == null || !u.verified) return fail("Email address not exist");
        newCode(u, "reset");
        u.resetVerified = false;
        return obj("status", true, "message", "Code sent to " + u.email);
    }

    /** With a password, sets it (forgot-password page); without, only checks the code. */
    private static synchronized Object verifyReset(Server.Req r) {
        User u = user(r.f("email"));
        if (u == null || !u.verified) return fail("Email address not exist");
        if (!"reset".equals(u.codeFor) || !u.code.equals(r.f("otp"))) return fail("Invalid OTP");
        u.code = null;
        if (empty(r.f("password"))) {
            u.resetVerified = true;
            return obj("status", true, "message", "Code verified");
        }
        setPassword(u, r.f("password"));
        return obj("status", true, "message", "Password changed");
    }

    private static synchronized Object resetPassword(Server.Req r) {
        User u = user(r.f("email"));
        if (u == null || !u.verified) return fail("Email address not exist");
        if (!u.resetVerified) return fail("Invalid OTP");
        if (empty(r.f("password"))) return fail("Invalid password");
        u.resetVerified = false;
        setPassword(u, r.f("password"));
        return obj("status", true, "message", "Password changed");
    }

    private static Object removeUser(Server.Req r) {
        User u;
        synchronized (Accounts.class) {
            u = byToken(r);
            if (u == null) return obj("status", "false", "message", refusal(r));
            byEmail.remove(u.email);
            byToken.remove(u.token);
        }
        Catalog.forget(u);
        return obj("status", "true", "message", "Account deleted");
    }

    private static synchronized Object profile(Server.Req r) {
        User u = byToken(r);
        if (u == null) return fail(refusal(r));
        return obj("status", true, "message", "Profile", "data", obj("userid", String.valueOf(u.phpId), "firstName", u.name, "email", u.email));
    }

    private static synchronized Object updateProfile(Server.Req r) {
        User u = byToken(r);
        if (u == null) return fail(refusal(r));
        String name = r.f("firstName") != null ? r.f("firstName") : r.f("name");
        if (empty(name)) return fail("Invalid name");
        u.name = name.trim();
        return profile(r);
    }

    private static synchronized Object changePassword(Server.Req r) {
        User u = byToken(r);
        if (u == null) return fail(refusal(r));
        if (r.f("oldpassword") == null || !u.hash.equals(hash(u.salt, r.f("oldpassword")))) return fail("Invalid password");
        if (empty(r.f("password"))) return fail("Invalid password");
        setPassword(u, r.f("password"));
        return obj("status", true, "message", "Password changed");
    }

    // ---- tracking and Play-side user ----

    /** Every tracking event of the app (LOGIN, REGISTERED, FREE_NO_THOUGHTS_PLAN, INITIAL_PAYMENT, PAYMENT_COMPLETE, APP_INSTALL). */
    private static synchronized Object track(Server.Req r) {
        String event = r.f("event");
        if (empty(event)) return obj("status", 0, "message", "Event missing");
        JsonObject e = r.obj().deepCopy();
        e.remove("password");
        e.addProperty("at", Server.date(System.currentTimeMillis()));
        User u = user(r.f("email"));
        (u != null ? u.events : anonymousEvents).add(e);
        return obj("status", 1, "message", event + " tracked");
    }

    private static synchronized Object userDetail(Server.Req r) {
        User u = user(r.f("email"));
        if (u == null || !u.verified) return obj("status", 0, "message", "User not found", "data", new JsonArray());
        JsonObject d = obj("_id", u.playId, "email", u.email, "name", u.name,
                "userPlan", "Active".equals(currentStatus(u)) || "Trial".equals(currentStatus(u)) ? "PAID_USER" : "FREE_USER");
        JsonArray a = new JsonArray();
        a.add(d);
        return obj("status", 1, "message", "User details", "data", a);
    }

    private static synchronized Object playLogin(Server.Req r) {
        User u = user(r.f("email"));
        if (u == null || !u.verified) return obj("status", 0, "message", "Email address not exist");
        if (r.f("password") == null || !u.hash.equals(hash(u.salt, r.f("password")))) return obj("status", 0, "message", "Invalid password");
        return obj("status", 1, "message", "Login successful", "msg", "Login successful", "userSessionId", u.token,
                "userDtl", obj("_id", u.playId));
    }

    /**
     * The device information is logged and reported as saved, but it is not stored anywhere, so
     * nothing can read it back later.
     */
    private static Object metadata(Server.Req r) {
        if (!r.body.isJsonObject()) return new Server.Res(400, "Device information missing", "application/json");
        Server.log("device metadata " + r.body);
        return "Device information saved";
    }

    // ---- subscriptions: only what the app registered after a purchase ----

    /** Status now: an Active or Trial record whose end date has passed reads "Inactive". */
    static synchronized String currentStatus(User u) {
        if (u.subscription == null) return null;
        String status = Server.str(u.subscription, "status");
        long end = Server.parseDate(Server.str(u.subscription, "subscriptionEndDate"));
        if (("Active".equals(status) || "Trial".equals(status)) && end >= 0 && end < System.currentTimeMillis()) return "Inactive";
        return status;
    }

    private static synchronized Object subscriptionDetails(Server.Req r) {
        User u = byToken(r);
        if (u == null) return obj("status", 2, "message", refusal(r));
        if (!empty(r.f("userId")) && !r.f("userId").equals(String.valueOf(u.phpId))) return obj("status", 2, "message", NOT_AUTHORISED);
        if (u.subscription == null) return obj("status", 0, "message", "No subscription found", "subscriptionData", new JsonArray(), "hostUrl", "");
        JsonObject s = u.subscription.deepCopy();
        s.addProperty("status", currentStatus(u));
        JsonArray a = new JsonArray();
        a.add(s);
        // A lapsed plan gets the address where it is paid (the app opens it in India only)
        return obj("status", 1, "message", "Subscription details", "subscriptionData", a,
                "hostUrl", "Inactive".equals(Server.str(s, "status")) ? Server.base() + "/user/payment" : "");
    }

    private static synchronized Object saveSubscription(Server.Req r, String message) {
        User u = byToken(r);
        if (u == null) return obj("status", 2, "message", refusal(r));
        JsonObject s = r.obj().deepCopy();
        if (empty(Server.str(s, "subscriptionId")) || empty(Server.str(s, "appTransactionId"))) return obj("status", 0, "message", "Purchase details missing");
        for (User o : byEmail.values())
            if (o != u && o.subscription != null && Server.str(s, "appTransactionId").equals(Server.str(o.subscription, "appTransactionId")))
                return obj("status", 0, "message", "Purchase already registered to another account");
        // Every top-level value whose key ends in "Date" and that Server.parseDate accepts (a
        // result of 0 or more) is rewritten through Server.date. A value it rejects is kept as
        // sent.
        for (Map.Entry<String, JsonElement> e : new ArrayList<>(s.entrySet())) {
            if (e.getKey().endsWith("Date") && e.getValue().isJsonPrimitive()) {
                long t = Server.parseDate(e.getValue().getAsString());
                if (t >= 0) s.addProperty(e.getKey(), Server.date(t));
            }
        }
        s.addProperty("email", u.email);
        u.subscription = s;
        Server.log("subscription of " + u.email + ": " + Server.str(s, "status") + " until " + Server.str(s, "subscriptionEndDate"));
        JsonArray a = new JsonArray();
        a.add(s);
        return obj("status", 1, "message", message, "subscriptionData", a);
    }

    // ---- radio tokens (JWT, HS256, 1 hour) ----

    private static String b64(byte[] b) { return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object radioAuth(Server.Req r) {
        User u = byToken(r);
        if (u == null) return new Server.Res(401, obj("status", 0, "message", refusal(r)), "application/json");
        // The token is built by hand: URL-safe Base64 without padding of a fixed header and of a
        // payload holding the user's numeric id, the issue time and an expiry 3600 seconds later,
        // all followed by an HMAC-SHA256 signature made with the key drawn in register.
        long now = System.currentTimeMillis() / 1000;
        String data = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(Server.GSON.toJson(obj("sub", String.valueOf(u.phpId), "iat", now, "exp", now + 3600)).getBytes(StandardCharsets.UTF_8));
        return obj("status", 1, "token", data + "." + sign(data));
    }

    /** Null when the radio token is ours and not expired, else why not. */
    static String radioTokenProblem(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3 || !sign(parts[0] + "." + parts[1]).equals(parts[2])) return "Invalid token";
        JsonObject payload = com.google.gson.JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return payload.get("exp").getAsLong() < System.currentTimeMillis() / 1000 ? "Token expired" : null;
    }

    private static Object radioVerify(Server.Req r) {
        String problem = radioTokenProblem(r.f("token"));
        if (problem != null) return obj("status", 0, "message", problem);
        return obj("status", 1, "message", "Token valid", "data", obj("token", r.f("token")));
    }

    /** The page the India payment screen opens: the subscription as this server knows it. */
    static Object subscriptionPage(Server.Req r) {
        User u;
        synchronized (Accounts.class) { u = byToken.get(r.q("token") + ""); }
        String body = u == null ? "<h1>" + NOT_AUTHORISED + "</h1>" : "<h1>My subscription</h1><p>" + u.email + ": "
                + (u.subscription == null ? "no subscription" : currentStatus(u) + " until " + Server.str(u.subscription, "subscriptionEndDate")) + "</p>";
        return new Server.Res(u == null ? 401 : 200, "<html><body>" + body + "</body></html>", "text/html");
    }
}
