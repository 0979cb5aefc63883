/*
 * Static helpers used across the app: date, duration and price formatting, subscription date
 * arithmetic, URL building on Url.getServerUrl(), connectivity checks, API error dialogs and a
 * daily notification alarm. Most methods are stateless and either take a Context or read the iOSHO
 * application singleton. Errors flow from handleApiError or handleApiErrorMySubscrition, sometimes
 * through handleError, into one of two dialog helpers whose callback may clear user data and
 * finish the calling Activity. setAlarm calls cancelAlarm before scheduling, and both build the
 * same broadcast PendingIntent so the cancel finds the earlier alarm.
 */
package com.meldalio.iosho.common.helpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;

import androidx.core.app.NotificationManagerCompat;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.auth.models.LoginResult;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.common.network.services.RestService;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.constants.Url;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.nothought.Utils.AlarmReceiver;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Utils {
    /**
     * Action set on the alarm intent in both setAlarm and cancelAlarm; PendingIntent matching
     * compares the action, so the two uses must stay equal or cancelling stops finding the
     * scheduled alarm.
     */
    public static final String ACTION_THOUGHT_NOTIFICATION = "com.meldalio.ACTION_NOTIFICATION_3";
    /**
     * Settings action started by the positive button of buildNotificationServiceAlertDialog.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    /**
     * Opens the asset named name plus ".json", reads it into a buffer sized from available() and
     * decodes it as UTF-8. Any IOException, including a missing asset, is logged and gives null,
     * so callers must check for null.
     */
    public static String loadJSONFromAsset(Context context, String name) {
        String json;
        try {
            InputStream is = context.getAssets().open(name + ".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Truncates to whole seconds before widening to double, so 1,999 ms gives 1.0, not 1.999.
     */
    public static Double getDurationInSeconds(long total) {
        return (double) TimeUnit.MILLISECONDS.toSeconds(total);
    }

    /**
     * Drops the fractional part first: 2.7 gives 2,000 ms. A null argument throws
     * NullPointerException on longValue().
     */
    public static long getDurationInMills(Double total) {
        return TimeUnit.SECONDS.toMillis(total.longValue());
    }

    /**
     * A yearly price of 119,990,000 micros gives 9.999 per month, shown as 10.00 in the device
     * locale's currency style. An unknown currency code throws IllegalArgumentException.
     */
    public static String getPriceForMonth(long priceInMicros, String currencyCode) {
        double priceOfMonth = priceInMicros / 12.0 / 1000000;
        // The device locale decides symbol placement, separators and decimals; only the currency
        // itself comes from currencyCode.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        numberFormat.setCurrency(Currency.getInstance(currencyCode));
        return numberFormat.format(priceOfMonth);
    }


    /**
     * Formats in UTC whatever the device zone, using the default locale for month and day names,
     * so an instant just after midnight UTC shows the UTC date even where the local date is still
     * the previous day.
     */
    public static String dateFromLong(long millis, String format) {
        Date date = new Date(millis);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Log.v("Utils", "dateFromLong :" + dateFormat.format(date));
        return dateFormat.format(date);
    }

    /**
     * Parses with the lenient legacy Date(String) constructor and formats in the device's default
     * zone. Any exception, such as an unparseable string, gives an empty string rather than
     * propagating.
     */
    public static String dateFromString(String date, String format) {
        try {
            Date date2 = new Date(date);
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
            Log.v("Utils", "dateFromString :" + dateFormat.format(date2));
            return dateFormat.format(date2);
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Turns a 24-hour time into 12-hour text: hour 0 becomes 12 AM, 12 stays 12 PM, 13 becomes 1
     * PM. Neither field is zero-padded, so (13, 5) gives "1 : 5 PM".
     */
    public static String showTime(int hour, int min) {
        String format;
        if (hour == 0) {
            hour += 12;
            format = "AM";
        } else if (hour == 12) {
            format = "PM";
        } else if (hour > 12) {
            hour -= 12;
            format = "PM";
        } else {
            format = "AM";
        }
        return hour + " : " + min + " " + format;
    }

    /**
     * Adds one year for "annual2020", one month for "monthly2020" and seven days for
     * "trailPeriod"; any other plan adds nothing, so the end equals the start. The result goes
     * through dateFromLong in UTC, so the Z offset prints +0000. A null plan throws
     * NullPointerException from the string switch.
     */
    public static String getSubscriptionEndDate(long startTime, String subscriptionPlan) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        Log.d("getSubscriptionEndDate", " startTime " + dateFromLong(startTime,
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        switch (subscriptionPlan) {
            case "annual2020":
                calendar.add(Calendar.YEAR, 1);
                break;
            case "monthly2020":
                calendar.add(Calendar.MONTH, 1);
                break;
            case "trailPeriod":
                calendar.add(Calendar.DATE, 7);
                break;


        }
        Log.d("getSubscriptionEndDate", " endTime " + dateFromLong(calendar.getTimeInMillis(),
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        return dateFromLong(calendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    /**
     * Start plus seven calendar days, rendered as day, short month and year in UTC. The log line
     * reuses the getSubscriptionEndDate tag.
     */
    public static String getTrailPeriod(long startTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.add(Calendar.DATE, 7);
        Log.d("getSubscriptionEndDate", " endTime " + dateFromLong(calendar.getTimeInMillis(),
                "d MMM yyyy"));
        return dateFromLong(calendar.getTimeInMillis(), "d MMM yyyy");
    }

    /**
     * Parses the server timestamp as UTC, with the trailing Z matched as a literal. Returns true
     * only when the instant is strictly later than now; a parse failure is logged and gives false,
     * the same as a past date.
     */
    public static boolean isAfterNow(String dateString) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        // The pattern demands the .SSS millisecond part, so a timestamp without it fails to parse
        // and counts as not after now.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = simpleDateFormat.parse(dateString);
            Log.d("Subscription data", "Date--->" + date);
            if (date != null) {
                c.setTime(date);
                if (c.after(now)) {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the epoch milliseconds of a UTC timestamp, a zone-independent value; showing it in
     * local time is left to the caller. A parse failure is logged and gives 0L.
     */
    public static Long convertToLocalTime(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = simpleDateFormat.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Returns true outside today's window from 16:00 to 18:40 and false inside it. The start
     * calendar only sets the hour, keeping the current minute and second, and currentTime is read
     * after it, so any moment in the 16 o'clock hour still counts as inside: at 16:25 the start
     * becomes about 16:25, which is not after now.
     */
    public static boolean isEveningMeetingTime() {

        Calendar calendarEndTime = Calendar.getInstance();
        calendarEndTime.setTimeInMillis(System.currentTimeMillis());
        calendarEndTime.set(Calendar.HOUR_OF_DAY, 18);
        calendarEndTime.set(Calendar.MINUTE, 40);
        calendarEndTime.set(Calendar.SECOND, 0);

        Calendar calendarStartTime = Calendar.getInstance();
        calendarStartTime.setTimeInMillis(System.currentTimeMillis());
        calendarStartTime.set(Calendar.HOUR_OF_DAY, 16);

        Calendar currentTime = Calendar.getInstance();

        if (currentTime.before(calendarStartTime) || currentTime.after(calendarEndTime)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Only the exact SKU "monthly2020" maps to MONTHLY; every other value, the trial included, is
     * reported as ANNUAL. A null SKU throws NullPointerException.
     */
    public static String getSubscriptionType(String priceSku) {
        if (priceSku.equals("monthly2020")) {
            return "MONTHLY";

        }
        return "ANNUAL";
    }

    /**
     * Same rule as getSubscriptionType: anything other than "monthly2020" becomes "annual2020".
     */
    public static String getSubscriptionName(String priceSku) {
        if (priceSku.equals("monthly2020")) {
            return "monthly2020";

        }
        return "annual2020";
    }


    /**
     * Matches the display label exactly and case-sensitively; "hindi" or any unknown label falls
     * back to "all". A null label throws NullPointerException from the switch.
     */
    public static String getOshoPlayLan(String selectedLan) {
        switch (selectedLan) {
            case "Hindi":
                return "hi";
            case "English":
                return "en";
            default:
                return "all";
        }
    }


    /**
     * Uses the application singleton instead of a caller's Context, and the older NetworkInfo
     * check on every API level; isInternetAvailable takes a Context and switches to
     * NetworkCapabilities on API 29 and above.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                iOSHO.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm != null && cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Uses the flags overload with compact mode on API 24 and above, where the single-argument
     * form is deprecated; older devices fall back to that form.
     */
    public static Spanned parseHtml(String description) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            return Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT);

        } else {
            return Html.fromHtml(description);

        }
    }


    /**
     * Below one hour (counted in whole minutes) prints mm:ss, otherwise hh:mm:ss, each field being
     * the remainder after the larger units. 3,599,999 ms gives "59:59"; 3,725,000 ms gives
     * "01:02:05"; 65,000 ms gives "01:05".
     */
    public static String timeFormatter(int milliSeconds) {
        if (milliSeconds / 1000 / 60 < 60) {
            return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                    TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))
            );

        } else {
            return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliSeconds),
                    TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                    TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))
            );
        }
    }

    /**
     * A negative value prints "--:--". Hours come from ms modulo one day, so they wrap at 24:
     * 90,061,000 ms (25 h 1 m 1 s) prints "1:01:01". Hours are unpadded and omitted when zero, so
     * 125,000 ms prints "02:05".
     */
    public static String formatMs(long ms) {
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb, Locale.getDefault());
        if (ms < 0)
            return "--:--";

        int msec = (int) (ms % 60000L) / 1000;
        int minute = (int) (ms % 3600000L) / 60000;
        int hour = (int) (ms % 86400000L) / 3600000;

        sb.setLength(0);

        if (hour > 0) {
            return formatter.format("%d:%02d:%02d", hour, minute, msec).toString();
        } else {
            return formatter.format("%02d:%02d", minute, msec).toString();
        }
    }

    /**
     * Looks the name up among drawables in this app's package; getIdentifier returns 0 when no
     * drawable has that name, and 0 is not a usable resource id.
     */
    public static int getResourceId(Context context, String imageName) {
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }


    /**
     * Same layout as formatMs, but hours are not wrapped at a day: 90,061,000 ms prints
     * "25:01:01".
     */
    public static String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder;
        Formatter mFormatter;

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Null or empty returns an empty string. Otherwise spaces become %20, a leading slash is added
     * when missing, and the server base is prefixed: "img/a b.png" becomes the base plus
     * "/img/a%20b.png". No other characters are encoded.
     */
    public static String getImageUrl(String url) {
        if (url == null || "".equals(url)) {
            return "";
        }
        url = url.replaceAll(" ", "%20");
        if (!String.valueOf(url.charAt(0)).equals("/")) {
            url = "/" + url;
        }
        return Url.getServerUrl() + url;
    }


    /**
     * Truncates to whole seconds and never shows seconds, so anything under 60 s returns an empty
     * string. From one day up it shows days plus hours, or plus minutes only when hours are zero:
     * 90,000 s gives "1 d 1 h ", 86,460 s gives "1 d 1 m ". Below a day it shows hours and
     * minutes: 3,700 s gives "1 h 1 m ". The output keeps a trailing space.
     */
    public static String convertSecondsToSuitableUnit(double secondsInput) {
        StringBuilder stringBuilder = new StringBuilder();
        long secondInput = (long) secondsInput;

        long secondsPerDay = 60 * 60 * 24;
        int days = (int) (secondInput / secondsPerDay);
        secondInput = secondInput % secondsPerDay;
        int hours = (int) (secondInput / 3600);
        secondInput = secondInput % 3600;
        int minutes = (int) (secondInput / 60);

        if (days >= 1) {
            stringBuilder.append(days).append(" d ");

            if (hours >= 1) {
                stringBuilder.append(hours).append(" h ");
            } else if (minutes > 0) {
                stringBuilder.append(minutes).append(" m ");
            }
        } else {

            if (hours >= 1) {
                stringBuilder.append(hours).append(" h ");
            }

            if (minutes > 0) {
                stringBuilder.append(minutes).append(" m ");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * applyDimension returns a float that the cast truncates: 10 dp at density 2.75 is 27.5 and
     * gives 27 px, not 28.
     */
    public static int convertDpToPx(Context context, int sizeInDp) {
        int pixels = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        sizeInDp, context.getResources().getDisplayMetrics());
        return pixels;
    }

    /**
     * Builds a new Picasso on every call whose downloads go through the OkHttp client from
     * RestService.createAuth(), so image requests use that client's setup; repeated calls produce
     * separate instances rather than a shared one.
     */
    public static Picasso getPicasso(Context context) {
        return new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(RestService.createAuth()))
                .build();
    }

    /**
     * True for any non-null, non-empty string; whitespace-only input such as " " passes.
     */
    public static boolean validStr(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * A null context gives false. On API 29 and above it reads the active network's capabilities
     * and returns true only for cellular, Wi-Fi or Ethernet transport, so any other transport or
     * null capabilities count as unavailable; below 29 it relies on NetworkInfo.isConnected().
     */
    public static boolean isInternetAvailable(Context context) {
        if (context == null) return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Screen width in dp divided by the column width, rounded half up: 1080 px at density 2.625 is
     * about 411 dp, and 411 / 180 + 0.5 is about 2.79, which truncates to 2.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) (screenWidthDp / columnWidthDp + 0.5); // +0.5 for correct rounding to int.
        return noOfColumns;
    }

    /**
     * Builds the HLS playlist path for a share id: whitespace becomes %20 and # becomes %23, so
     * "talk 1#2" gives the base plus "/aod/mp3:talk%201%232/playlist.m3u8". A null id throws
     * NullPointerException.
     */
    public static String getAudioUrl(String shareId) {
        String audioUrl = Url.getServerUrl() + "/aod/mp3:";
        audioUrl = audioUrl + shareId.replaceAll("\\s", "%20").replace("#", "%23") + "/playlist.m3u8";
        Log.d("audioUrl ", audioUrl);
        return audioUrl;

    }

    /**
     * Appends the share id to the trigger endpoint as is, without the encoding getAudioUrl
     * applies.
     */
    public static String getAudioUrlForDownload(String shareId) {
        String url = Url.getServerUrl() + "/api/triggerPlay/" + shareId;
        return url;
    }

    public static Uri getMedia(String mediaName) {
        return URLUtil.isValidUrl(mediaName)
                ? Uri.parse(mediaName) : Uri.parse("android.resource://" + iOSHO.getInstance().getPackageName() +
                "/raw/" + mediaName);
    }

    /**
     * Parses with a literal Z but no UTC zone, so the timestamp is read as local time and the same
     * calendar date is printed back as dd-MMM-yyyy. Any failure, null included, gives
     * "0000-00-00", a different placeholder from the "00-00-0000" the next two methods return.
     */
    public static String getDateInFormat(String date) {
        try {
            SimpleDateFormat dateStringFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            Date d = dateStringFormat.parse(date);
            SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MMM-yyyy");

            return parseFormat.format(d);
        } catch (Exception e) {
            String validUpto = "0000-00-00";
            return validUpto;
        }
    }

    /**
     * Parses as UTC, adds one day and prints dd-MMM-yyyy in the device zone, so west of UTC an
     * early-UTC timestamp can print the original calendar date rather than the next one. Failures
     * give "00-00-0000".
     */
    public static String getNextSubscriptionDate(String date) {

        Calendar calendar = Calendar.getInstance();
        Date subscriptionDate = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            calendar.setTime(simpleDateFormat.parse(date));
            calendar.add(Calendar.DATE, 1);
            subscriptionDate = calendar.getTime();
            SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MMM-yyyy");
            return parseFormat.format(subscriptionDate);
        } catch (Exception e) {
            String validUpto = "00-00-0000";
            return validUpto;
        }


    }


    /**
     * Parses and formats with the same UTC pattern, so the result is the input moved one day later
     * in the input's own format, ready to feed back into the UTC parsers above. Failures give
     * "00-00-0000", which those parsers reject.
     */
    public static String getNextSubscriptionStartDate(String date) {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            calendar.setTime(simpleDateFormat.parse(date));
            calendar.add(Calendar.DATE, 1);
            return simpleDateFormat.format(calendar.getTime());

        } catch (Exception e) {
            String validUpto = "00-00-0000";
            return validUpto;
        }


    }

    /**
     * Now plus 14 calendar days, as epoch milliseconds.
     */
    public static long getNextRemindTime() {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 14);
        return calendar.getTimeInMillis();
    }


    /**
     * Reads the stored reminder time from the application singleton; 0 means none is stored and
     * gives false. Otherwise true only once the current time has passed it, so a value from
     * getNextRemindTime turns true 14 days after it was computed.
     */
    public static boolean checkReminderTimeIsAfterCurrentTime() {

        long nextTime = iOSHO.getInstance().getRemindUpdateTime();
        if (nextTime != 0) {
            Calendar current = Calendar.getInstance();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(nextTime);
            if (current.after(c)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Returns without a dialog when context is null; apiError must be non-null. Login response
     * errors that map to INVALID_EMAIL show the server's own text, and other login results go
     * through handleError. Outside login, two server messages are swapped for the session-expired
     * string, which showAlertDialog's callback recognises to clear user data. Other types map to
     * string resources, and UNKNOWN_ERROR shows the raw server message.
     */
    public static void handleApiError(Context context, View anchorView, ApiError apiError, boolean isLogin) {
        if (context == null) {
            return;
        }
        switch (apiError.getErrorType()) {
            case RESPONSE_ERROR:
                if (isLogin) {
                    if (LoginResult.getLoginError(apiError.getMessage())
                            == LoginResult.LOGIN_ERROR.INVALID_EMAIL) {
                        showAlertDialog(context, anchorView,
                                apiError.getMessage(),
                                apiError.getErrorType());
                        return;
                    }
                    handleError(context, anchorView,
                            LoginResult.getLoginError(apiError.getMessage()));
                } else {
                    // Compared case-insensitively but otherwise character for character with the
                    // server text; any change on either side stops these being treated as an
                    // expired session.
                    if (apiError.getMessage().equalsIgnoreCase("Your are not authorised.")
                            || apiError.getMessage().
                            equalsIgnoreCase("Someone already logged in.")) {
                        showAlertDialog(context, anchorView,
                                context.getString(R.string.session_expired_on_api_response),
                                apiError.getErrorType());
                    } else {
                        showAlertDialog(context, anchorView,
                                apiError.getMessage(),
                                apiError.getErrorType());
                    }
                }
                break;
            case SERVER_ERROR:
                showAlertDialog(context, anchorView,
                        context.getString(R.string.server_error),
                        apiError.getErrorType());
                break;
            case NETWORK_ERROR:
                showAlertDialog(context, anchorView,
                        context.getString(R.string.network_error),
                        apiError.getErrorType());
                break;
            case TIMEOUT_ERROR:
                showAlertDialog(context, anchorView,
                        context.getString(R.string.timeout_error),
                        apiError.getErrorType());
                break;
            case UNAUTHORIZED_ERROR:
                showAlertDialog(context, anchorView,
                        context.getString(R.string.unauthorized_error),
                        apiError.getErrorType());
                break;
            case UNKNOWN_ERROR:
                showAlertDialog(context, anchorView,
                        apiError.getMessage(),
                        apiError.getErrorType());
                break;
            default:
                showAlertDialog(context, anchorView, Constants.UNKNOWN_ERROR,
                        apiError.getErrorType());
                break;
        }
    }

    /**
     * Same mapping as handleApiError, with two differences: every login response error goes
     * through handleError, so invalid email shows the email_not_exist string rather than the
     * server text, and dialogs go through showAlertDialogMySubscrition, which also skips a
     * finishing Activity.
     */
    public static void handleApiErrorMySubscrition(Context context, View anchorView,
                                                   ApiError apiError, boolean isLogin) {
        if (context == null) {
            return;
        }
        switch (apiError.getErrorType()) {
            case RESPONSE_ERROR:
                if (isLogin) {
                    handleError(context, anchorView,
                            LoginResult.getLoginError(apiError.getMessage()));
                } else {
                    if (apiError.getMessage().equalsIgnoreCase("Your are not authorised.")
                            || apiError.getMessage().
                            equalsIgnoreCase("Someone already logged in.")) {
                        showAlertDialogMySubscrition(context, anchorView,
                                context.getString(R.string.session_expired_on_api_response),
                                apiError.getErrorType());
                    } else {
                        showAlertDialogMySubscrition(context, anchorView,
                                apiError.getMessage(),
                                apiError.getErrorType());
                    }
                }
                break;
            case SERVER_ERROR:
                showAlertDialogMySubscrition(context, anchorView,
                        context.getString(R.string.server_error),
                        apiError.getErrorType());
                break;
            case NETWORK_ERROR:
                showAlertDialogMySubscrition(context, anchorView,
                        context.getString(R.string.network_error),
                        apiError.getErrorType());
                break;
            case TIMEOUT_ERROR:
                showAlertDialogMySubscrition(context, anchorView,
                        context.getString(R.string.timeout_error),
                        apiError.getErrorType());
                break;
            case UNAUTHORIZED_ERROR:
                showAlertDialogMySubscrition(context, anchorView,
                        context.getString(R.string.unauthorized_error),
                        apiError.getErrorType());
                break;
            case UNKNOWN_ERROR:
                showAlertDialogMySubscrition(context, anchorView,
                        apiError.getMessage(),
                        apiError.getErrorType());
                break;
            default:
                showAlertDialogMySubscrition(context, anchorView, Constants.UNKNOWN_ERROR,
                        apiError.getErrorType());
                break;
        }
    }

    /**
     * Always shows the fixed upload-in-progress text whatever the error; only the error type
     * reaches the dialog callback, where it still decides whether user data is cleared and the
     * Activity finished.
     */
    public static void handleApiErrorNullResponse(Context context, View anchorView,
                                                  ApiError apiError, boolean isLogin) {
        if (context == null) {
            return;
        }
        showAlertDialog(context, anchorView,
                "A new series upload is in progress.This will take a few minutes",
                apiError.getErrorType());


    }


    /**
     * Casts context to Activity, so it must be one, and returns if that Activity is finishing.
     * Only the four login errors listed show a dialog; any other value shows nothing. All are sent
     * as RESPONSE_ERROR, which the dialog callback acts on only when the text matches the
     * session-expired string.
     */
    private static void handleError(Context context, View anchorView,
                                    LoginResult.LOGIN_ERROR loginError) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        switch (loginError) {
            case EMAIL_ALREADY_EXIST:
                showAlertDialog(context, anchorView,
                        context.getString(R.string.email_exist_api_msg),
                        Config.ErrorType.RESPONSE_ERROR);
                break;
            case INVALID_OTP:
                showAlertDialog(context, anchorView,
                        context.getString(R.string.invalid_otp),
                        Config.ErrorType.RESPONSE_ERROR);
                break;
            case INVALID_EMAIL:
                showAlertDialog(context, anchorView,
                        context.getString(R.string.email_not_exist),
                        Config.ErrorType.RESPONSE_ERROR);
                break;
            case INVALID_CREDENTIALS:
                showAlertDialog(context, anchorView,
                        context.getString(R.string.invalid_credential_message),
                        Config.ErrorType.RESPONSE_ERROR);
                break;

        }

    }

    /**
     * Shows the message through PopUpDialog.createAlert with a callback that reads errorType and
     * errorMsg later. For non-response errors it clears user data on UNAUTHORIZED_ERROR, then
     * finishes the Activity unless context is MainPage or the application; for RESPONSE_ERROR it
     * does both only when the text equals the session_expired_on_api_response string. Where
     * finishing is reached, a context that is not an Activity throws ClassCastException inside the
     * callback.
     */
    private static void showAlertDialog(Context context, View anhorView, String errorMsg,
                                        Config.ErrorType errorType) {
        if (context == null) {
            return;
        }
        PopUpDialog.createAlert(context, anhorView, errorMsg, () -> {
            if (!errorType.equals(Config.ErrorType.RESPONSE_ERROR)) {
                if (errorType.equals(Config.ErrorType.UNAUTHORIZED_ERROR)) {
                    iOSHO.getInstance().clearUserData();
                }
                if (!(context instanceof MainPage) && !(context instanceof iOSHO)) {
                    ((Activity) context).finish();
                }
            } else {
                if (errorMsg.equalsIgnoreCase(context.getString(R.string.session_expired_on_api_response))) {
                    iOSHO.getInstance().clearUserData();
                    if (!(context instanceof MainPage) && !(context instanceof iOSHO)) {
                        ((Activity) context).finish();
                    }
                }
            }

        });
    }

    /**
     * Same callback as showAlertDialog; the only difference is the extra early return when the
     * Activity is already finishing, which also requires context to be an Activity.
     */
    private static void showAlertDialogMySubscrition(Context context, View anhorView,
                                                     String errorMsg, Config.ErrorType errorType) {

        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        PopUpDialog.createAlert(context, anhorView, errorMsg, () -> {
            if (!errorType.equals(Config.ErrorType.RESPONSE_ERROR)) {
                if (errorType.equals(Config.ErrorType.UNAUTHORIZED_ERROR)) {
                    iOSHO.getInstance().clearUserData();
                }
                if (!(context instanceof MainPage) && !(context instanceof iOSHO)) {
                    ((Activity) context).finish();
                }
            } else {
                if (errorMsg.equalsIgnoreCase(context.getString(R.string.session_expired_on_api_response))) {
                    iOSHO.getInstance().clearUserData();
                    if (!(context instanceof MainPage) && !(context instanceof iOSHO)) {
                        ((Activity) context).finish();
                    }
                }
            }

        });
    }

    /**
     * Prefixes the body with the app's store listing link and a blank line. FLAG_ACTIVITY_NEW_TASK
     * sits on the inner send intent, while the chooser itself is started from the given Activity.
     */
    public static void shareText(Activity context, String shareBody) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String msg = "" + ("https://play.google.com/store/apps/details?id=com.meldalio.iosho" + "\n\n" + shareBody);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Reads times such as "7:30 pm", "07:30AM" or "19:30": an am/pm marker in any letter case and
     * all spaces are removed, then the parts around the colon are parsed. Null, empty or
     * colon-less input keeps 08:00, and any parse or index failure falls back to 08:00 because
     * hours are only assigned after both numbers parse. Values are not range-checked; the lenient
     * Calendar rolls 25:70 into the next day.
     */
    public static void setAlarm(String time) {

        // Defaults to 08:00 when the time can't be read
        int hours = 8;
        int minutes = 0;

        try {
            if (validStr(time)) {
                String strTime = "";
                String strFormat = "";
                if (time.contains("am") || time.contains("AM") || time.contains("aM") || time.contains("Am")) {
                    strFormat = "AM";
                    strTime = time.replace("am", "").replace("AM", "")
                            .replace("aM", "").replace("Am", "").replace(" ", "");
                } else if (time.contains("pm") || time.contains("PM") ||
                        time.contains("pM") || time.contains("Pm")) {
                    strFormat = "PM";
                    strTime = time.replace("pm", "").replace("PM", "")
                            .replace("pM", "").replace("Pm", "").replace(" ", "");
                } else {
                    strTime = time.replace(" ", "");
                }

                if (validStr(strTime)) {
                    if (strTime.contains(":")) {
                        String[] arr = strTime.split(":");
                        try {
                            int parsedHours = Integer.parseInt(arr[0].trim());
                            minutes = Integer.parseInt(arr[1].trim());
                            // PM adds 12 to hours below 12, and 12 AM becomes 0, so "12:15 am" is
                            // 00:15 and "12:15 pm" stays 12:15. Without a marker the hour is taken
                            // as 24-hour.
                            if (strFormat.equalsIgnoreCase("pm") && parsedHours < 12) {
                                parsedHours += 12;
                            } else if (strFormat.equalsIgnoreCase("am") && parsedHours == 12) {
                                parsedHours = 0;
                            }
                            hours = parsedHours;

                        } catch (NumberFormatException e) {
                            minutes = 0;
                        }
                    }
                }

            }
        } catch (Exception e) {
            minutes = 0;
        }


        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        // A time at or before now moves to tomorrow, so the first trigger lies ahead instead of
        // firing as soon as it is set.
        if (calendar.getTime().compareTo(new Date()) <= 0) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Clears any alarm registered with the matching intent before the new one is set.
        cancelAlarm();
        AlarmManager alarmManager = (AlarmManager) iOSHO.getInstance()
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(iOSHO.getInstance(), AlarmReceiver.class);
        intent.setAction(ACTION_THOUGHT_NOTIFICATION);
        // Request code 3 and the action must match cancelAlarm's, since equal PendingIntents are
        // what let cancel find this alarm. API 31 and above require an explicit mutability flag,
        // hence FLAG_IMMUTABLE there.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(iOSHO.getInstance(), 3,
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                        PendingIntent.FLAG_IMMUTABLE : 0);
        if (alarmManager != null) {
            // Repeats every day from the first trigger.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }

    }

    /**
     * Rebuilds a PendingIntent equal to the one setAlarm registers (same receiver, action and
     * request code 3) and cancels it; exceptions from cancel are swallowed, and a missing
     * AlarmManager does nothing.
     */
    public static void cancelAlarm() {

        AlarmManager alarmManager = (AlarmManager) iOSHO.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(iOSHO.getInstance(), AlarmReceiver.class);
        intent.setAction(ACTION_THOUGHT_NOTIFICATION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(iOSHO.getInstance(), 3,
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                        PendingIntent.FLAG_IMMUTABLE : 0);

        if (alarmManager != null)
            try {
                alarmManager.cancel(pendingIntent);
            } catch (Exception e) {

            }
    }

    /**
     * Parses the saved "yyyy-MM-dd HH:mm:ss" time in the device zone and returns true only when it
     * lies in the past by under 30 whole minutes: 10 minutes ago gives true, 29 min 59 s still
     * counts as 29 and gives true, 45 minutes ago or any future time gives false. Null, empty or
     * unparseable input gives false.
     */
    public static boolean isEveningMeetingSavedAllow(Activity activity, String savedTime) {

        boolean isEligibleForSpotlight = false;

        if (!Utils.validStr(savedTime)) {
            return false;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(savedTime);

            System.out.println(date);
            Date currentDate = new Date();
            if (date.before(currentDate)) {
                long diff = currentDate.getTime() - date.getTime();

                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;

                if (minutes < 30) {
                    isEligibleForSpotlight = true;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isEligibleForSpotlight;

    }

    /**
     * Reports only the app-wide switch from NotificationManagerCompat.areNotificationsEnabled(),
     * not notification listener access.
     */
    public static boolean isNotificationServiceEnabled(Activity activity) {
        NotificationManagerCompat notifiManager = NotificationManagerCompat.from(activity);
        return notifiManager.areNotificationsEnabled();
    }

    /**
     * Returns the dialog without showing it. Yes dismisses and opens the system
     * notification-listener settings screen; No only dismisses.
     */
    public static AlertDialog buildNotificationServiceAlertDialog(Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.notification_listener_service);
        alertDialogBuilder.setMessage(R.string.notification_listener_service_explanation);
        alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                activity.startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        return (alertDialogBuilder.create());
    }


    /**
     * Same texts as buildNotificationServiceAlertDialog, but Yes opens this app's notification
     * settings on API 26 and above and the app details screen below that. The dialog is returned
     * unshown.
     */
    public static AlertDialog openNotificationSettings(Activity activity) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.notification_listener_service);
        alertDialogBuilder.setMessage(R.string.notification_listener_service_explanation);
        alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                }

            }
        });
        alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        return (alertDialogBuilder.create());
    }

    /**
     * A channel counts as blocked only when it exists and its importance is IMPORTANCE_NONE; an
     * unknown id gives false. Notification channels exist only from API 26, which this call needs.
     */
    private boolean isChannelBlocked(Activity mActivity, String channelId) {
        NotificationManager notificationManager = mActivity.getSystemService(NotificationManager.class);
        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);

        return channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE;
    }

    /**
     * Opens the system settings page for one notification channel of this app, identified by
     * package name and channel id.
     */
    private void openChannelSettings(Activity mActivity, String channelId) {
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        mActivity.startActivity(intent);
    }

}
