/*
 * Checks a string against an eleven-digit mobile number format.
 */
package com.nortevel.zzq.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PhoneValidator {
    public static boolean isValidPhone(String phone) throws PatternSyntaxException {
        // Requires exactly 11 digits starting with 1; a 10-digit string fails, and a null phone
        // throws.
        Pattern p = Pattern.compile("^(1[0-9])\\d{9}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }
}
