/*
 * Builds a request signature: parameters sorted by name are appended after the app secret, and the
 * whole string is hashed to lowercase hex MD5.
 */
package com.renberia.watch.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * 根据签名规则生成sign
     * @param params 请求参数
     * @param appSecret 对应的appSecret
     */
    public static String buildSign(Map<String, String> params, String appSecret) {
        // TreeMap sorts the keys in natural String order, so the signature does not depend on the
        // caller's map order. For example, secret s with b=2 and a=1 hashes "sa1b2".
        Map<String, String> sortedParams = new TreeMap<>(params);
        StringBuilder paramsStr = new StringBuilder(appSecret);
        for (Map.Entry<String, String> entries : sortedParams.entrySet()) {
            String paramName = entries.getKey();
            String paramValue = entries.getValue();
            // The sign parameter itself and null values are left out, so a map that already
            // carries a sign gives the same result.
            if ("sign".equals(paramName) || paramValue == null) {
                continue;
            }
            paramsStr.append(paramName).append(paramValue);
        }
        return md5(paramsStr.toString());
    }

    // md5算法
    private static String md5(String origin) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] digest = md.digest(origin.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF turns the signed byte into 0 to 255, and %02x pads it to two digits,
                // giving 32 characters in all.
                hexString.append(String.format("%02x", b & 0xFF));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 算法不可用", e);
        }
    }

}
