/*
 * Phone-number check that tests only the length of the string.
 */
package com.dravano.www.communitygeneral.utils.phone;

public class MatcherPhoneNumber {

    /**
     * Counts characters only, so any 11-character string passes, digits or not; a null argument
     * throws NullPointerException.
     */
    public static boolean matchPhone(String phone) {
        return phone.length() == 11;
    }
}
