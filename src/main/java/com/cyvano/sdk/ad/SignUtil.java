package com.cyvano.sdk.ad;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Request sign shared with the game's server.
 */
public class SignUtil {

    /**
     * Lower-case hex MD5 of the params sorted by key, written key=value joined by '&', followed by
     * "&key=" and the secret. "sign" itself is left out; a whole number is written without a
     * fraction, since Gson reads every JSON number as a Double.
     */
    public static String sign(Map<String, Object> params, String secret) {
        StringBuilder text = new StringBuilder();
        Map<String, Object> sorted = MapSorter.sortByKey(params);
        if (sorted != null) {
            for (Map.Entry<String, Object> entry : sorted.entrySet()) {
                if (!"sign".equals(entry.getKey())) {
                    text.append(entry.getKey()).append('=').append(valueText(entry.getValue())).append('&');
                }
            }
        }
        text.append("key=").append(secret);
        return md5(text.toString());
    }

    private static String valueText(Object value) {
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            if (number == Math.rint(number) && !Double.isInfinite(number)) {
                return String.valueOf((long) number);
            }
        }
        return String.valueOf(value);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
