package com.cw.super_.core.common;

import java.util.regex.Pattern;

/** Mainland mobile numbers: 11 digits starting 13-19. */
public class PhoneValidator {
    /**
     * "13812345678" matches. "12345678901" fails on its second digit, and ten or twelve digits
     * fail on length.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String phone) {
        // Null is rejected before any matching.
        return phone != null && PHONE.matcher(phone).matches();
    }
}
