/*
 * Checks and unpacks a hash-signed name=value payload into a CentinelResponse. unpackPayload
 * splits the payload at the first "Hash=" marker. It appends the password to the part before the
 * marker and compares that text's SHA-1 hex digest with the hash after the marker. Only when they
 * match does it parse the prefix into a Hashtable. Every outcome sets ErrorNo and ErrorDesc: 0 for
 * success, 9090 when there is no marker, 9091 for a hash mismatch and 9092 for any exception.
 */
package com.solretix.util;

import com.solretix.client.CentinelResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;

public class MessageHash {

    public static String computeHash(String strMsg) {
        String computedHash = "";
        try {
            // shaHex gives the 40-character lowercase hex SHA-1 digest; if UTF-8 encoding fails,
            // the empty string is returned.
            computedHash = DigestUtils.shaHex(strMsg.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
        }
        return computedHash;
    }

    public static boolean verifyHash(String strMsg, String passedHash) {
        boolean rv = false;

        try {
            String computedHash = computeHash(strMsg);
            // Both sides are lowercased, so uppercase hex in the passed hash still matches. A null
            // passedHash throws here and ends as false.
            rv = MessageDigest.isEqual(
                    passedHash.toLowerCase(Locale.ROOT).getBytes("UTF-8"),
                    computedHash.toLowerCase(Locale.ROOT).getBytes("UTF-8"));
        } catch (Exception ex) {
            rv = false;
        }

        return rv;
    }

    public static CentinelResponse unpackPayload(String payload, String password) {
        CentinelResponse centResp = new CentinelResponse();
        Hashtable ht = new Hashtable();
        try {
            String[] parsedPayload = parseHashFromPayload(payload);
            if (parsedPayload == null) {
                ht.put("ErrorNo", "9090");
                ht.put("ErrorDesc", "Error Parsing Payload");
                centResp.setResponseData(ht);
                return centResp;
            }
            String passedHash = parsedPayload[1];

            String payloadMinusPwd = parsedPayload[0];
            // The digest covers everything before "Hash=" plus the password, so the password is
            // never sent but is still needed to reproduce the hash.
            String payloadPlusPwd = payloadMinusPwd + password;

            boolean hashVerified = verifyHash(payloadPlusPwd, passedHash);

            if (!hashVerified) {
                ht.put("ErrorNo", "9091");
                ht.put("ErrorDesc", "Invalid payload hash");
                centResp.setResponseData(ht);
                return centResp;
            }

            // This parses the prefix without the password and replaces the empty table, so any
            // parse exception still reaches the 9092 branch.
            ht = nameValuePairToHashtable(payloadMinusPwd);
            ht.put("ErrorNo", "0");
            ht.put("ErrorDesc", "");
            centResp.setResponseData(ht);
            return centResp;
        } catch (Exception ex) {
            ht.put("ErrorNo", "9092");
            ht.put("ErrorDesc", "Error Parsing Payload");
            centResp.setResponseData(ht);
            return centResp;
        }
    }

    public static String[] parseHashFromPayload(String strMsg) {
        String[] holder = null;
        int len = strMsg.length();
        if (len > 0) {
            int end = strMsg.indexOf("Hash=");
            // The check is end > 0, so a payload that starts with "Hash=" counts as unparsable.
            // For "a=1&Hash=ab", end is 4, which gives "a=1&" and "ab".
            if (end > 0) {
                holder = new String[2];
                holder[0] = strMsg.substring(0, end);
                holder[1] = strMsg.substring(end + 5);
            }
        }
        return holder;
    }

    public static Hashtable nameValuePairToHashtable(String nameValuePairPayload) {
        Hashtable ht = null;

        String[] payloadSplit = nameValuePairPayload.split("&");
        String[] values;
        String elementValue = "", decodedValue = "", nameValuePair = "";
        for (int i = 0, n = payloadSplit.length; i < n; i++) {
            if (ht == null) {
                ht = new Hashtable();
            }
            nameValuePair = payloadSplit[i];
            // "x=" splits to ["x"], so the value defaults to an empty string. "a=b=c" keeps only
            // "b" as the value.
            values = nameValuePair.split("=");
            try {
                elementValue = values[1];
            } catch (Exception ex) {
                elementValue = "";
            }
            try {
                // Malformed percent escapes make decode throw IllegalArgumentException, which is
                // not caught here and propagates to the caller.
                decodedValue = URLDecoder.decode(elementValue, "UTF-8");
                ht.put(values[0], decodedValue);
            } catch (UnsupportedEncodingException ex) {
            }
        }
        if (ht != null) {
            ht.put("OriginalMessage", nameValuePairPayload);
        }
        return ht;
    }


}
