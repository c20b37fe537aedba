/*
 * Measures text width by counting each character in the CJK range U+4E00 to U+9FA5 as 2 units and
 * every other character as 1, then uses that width to shorten titles or estimate a line count.
 */
package com.dravano.www.communitygeneral.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyCustomString {
    public static String getTitle(String title, int strLength) {
        int length = 0;
        int position = 0;
        String re = "[\u4e00-\u9fa5]";
        for (int i = 0; i < title.length(); i++) {
            Pattern p = Pattern.compile(re);
            Matcher m = p.matcher(title.substring(i, i + 1));
            if (m.matches()) {
                length += 2;
            } else {
                length += 1;
            }
            if (length >= strLength) {
                position = i;
                break;
            }
        }
        if (length >= strLength) {
            // For example, "abcdef" with strLength 3 reaches 3 units at index 2, so position is 2
            // and the result is "a...".
            title = title.substring(0, position - 1) + "...";
        }

        return title;
    }

    public static int getLineCount(String text) {

        int length = 0;
        String re = "[\u4e00-\u9fa5]";
        for (int i = 0; i < text.length(); i++) {
            Pattern p = Pattern.compile(re);
            Matcher m = p.matcher(text.substring(i, i + 1));
            if (m.matches()) {
                length += 2;
            } else {
                length += 1;
            }
        }
        // This is a ceiling division into 23-unit lines: 30 units give 1 full line plus a
        // remainder of 7, so the count is 2.
        int lineCount = length / 23;
        if (length % 23 != 0) {
            lineCount++;
        }
        return lineCount;
    }
}
