/*
 * Builds a signed video file URL. It joins the method, host, file path and sorted, URL-encoded
 * query parameters into a newline-separated string and signs that string with an HMAC keyed by the
 * configured key. It then appends the Base64 signature and the same query string to an https URL.
 * Encoding or signing errors are printed, and the signature is left empty instead of being thrown.
 */
package com.meldalio.iosho.tv.services;

import android.util.Base64;
import android.util.Log;

import com.meldalio.iosho.constants.Url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SproutVideoHelper {

    public static String generateSignedUrl(String videoId, String embedToken, long urlExpireTime) {
        String methodName = "GET";
        String sproutVideoSecurityHost = Url.getSproutHost();
        String uri = "/file/" + videoId + "/" + embedToken + "/" + Url.getSproutFileName();
        String sproutVideoSecurityKey = Url.getSproutKey();

        // Query parameters that are signed, e.g. expires
        Map<String, String> securityParams = new HashMap<>();
        // The long is written as plain digits, so 100 becomes expires=100.
        securityParams.put("expires", String.valueOf(urlExpireTime));

        String[] sortedKeys = securityParams.keySet().toArray(new String[0]);
        // Sorting gives a fixed parameter order, so the signed string and the URL query match
        // whatever order the HashMap iterates in.
        Arrays.sort(sortedKeys);

        StringBuilder canonicalQueryString = new StringBuilder();
        for (int i = 0; i < sortedKeys.length; i++) {
            String currentKey = sortedKeys[i];
            String currentValue = securityParams.get(currentKey);
            try {
                currentValue = URLEncoder.encode(currentValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            canonicalQueryString.append(currentKey).append("=").append(currentValue);
            if (i != sortedKeys.length - 1) {
                canonicalQueryString.append("&");
            }
        }
        // For GET, host h, uri /file/a/t/n and expires=100, this gives
        // GET\nh\n/file/a/t/n\n&expires=100.
        String canonicalString = methodName + "\n" + sproutVideoSecurityHost + "\n" + uri + "\n&" + canonicalQueryString;

        Log.d("SproutURL", "StringToSign: "+ canonicalString);

        String encodedSignature= "";
        try {
            String calculatedSignature = computeSignature(sproutVideoSecurityKey, canonicalString);
            // Base64 output can contain +, / and =, so it is URL-encoded before it goes into the
            // query.
            encodedSignature = URLEncoder.encode(calculatedSignature, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "https://" + sproutVideoSecurityHost + uri + "?signature=" + encodedSignature + "&" + canonicalQueryString;
    }

    private static String computeSignature(String apiKey, String stringToSign) throws NoSuchAlgorithmException, InvalidKeyException {
        try {
            // Despite the variable name, the MAC is HMAC-SHA1 over UTF-8 bytes. NO_WRAP keeps the
            // Base64 free of line breaks.
            Mac sha256_HMAC = Mac.getInstance("HmacSHA1");
            SecretKeySpec secret_key = new SecretKeySpec(apiKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1");
            sha256_HMAC.init(secret_key);
           byte[] rawHmac = sha256_HMAC.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the caller gets an empty signature.
        return "";
    }
}
