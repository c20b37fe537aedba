/*
 * Date helpers that count the days between two "year-month-day" strings. conversion parses a
 * string into a {year, month, day} array. swap orders two arrays so the earlier date comes first.
 * calculate sums day-of-year offsets across the years between the two dates, using calcDay for
 * each year.
 */
package com.dravano.www.communitygeneral.utils.timeutil;

public class DayToDay {

    /**
     * Row 0 holds common-year month lengths and row 1 holds leap-year lengths. Index 0 is a zero
     * placeholder so a month number indexes its own length directly.
     */
    private static final int[][] days = {{0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31},
            {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}};


    /**
     * Splits on hyphens. Input with fewer than three parts leaves the missing fields at 0, more
     * than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
     * NumberFormatException.
     */
    private static int[] conversion(String str) {
        String[] strings = str.split("\\-");

        int[] time = new int[3];

        for (int i = 0; i < strings.length; i++) {
            time[i] = Integer.parseInt(strings[i]);
        }

        return time;
    }

    private static void swap(int[] time, int[] tagTime) {
        swap(time, tagTime, 0);
    }

    /**
     * Compares year, then month, then day, and swaps the whole arrays in place when the first date
     * is later. Equal dates are left unchanged.
     */
    private static void swap(int[] time, int[] tagTime, int num) {
        if (num <= 2) {
            int temp;
            if (time[num] > tagTime[num]) {
                for (int i = 0; i < time.length; i++) {
                    temp = time[i];
                    time[i] = tagTime[i];
                    tagTime[i] = temp;
                }
            } else if (time[num] == tagTime[num]) {
                swap(time, tagTime, num + 1);
            }
        }
    }

    /**
     * Requires time to be no later than tagTime (see swap). For example, 2019-12-30 to 2020-01-02
     * gives (365 - 364) + 2 = 3.
     */
    private static int calculate(int[] time, int[] tagTime) {
        int sum = 0;
        /**同年**/
        if (time[0] == tagTime[0]) {
            sum = calcDay(tagTime[0], tagTime[1], tagTime[2]) - calcDay(time[0], time[1], time[2]);
        } else {
            sum = calcDay(time[0], 12, 31) - calcDay(time[0], time[1], time[2]);
            /**算出中间相差年份多少天**/
            for (int i = time[0] + 1; i < tagTime[0]; i++) {
                sum += calcDay(i, 12, 31);
            }
            sum += calcDay(tagTime[0], tagTime[1], tagTime[2]);
        }
        return sum;
    }

    /**
     * 算出具体多少天
     *
     * @param year  年
     * @param month 月
     * @param day   day
     * @return 具体天数
     */
    private static int calcDay(int year, int month, int day) {
        int sum = 0;
        sum += day;
        // leap year check
        boolean leapYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
        // The loop runs for i below month, so only the months before the given month are added.
        // For example, calcDay(2020, 3, 1) = 1 + 31 + 29 = 61.
        for (int i = 0; i < month; i++) {
            if (leapYear) {
                sum += days[1][i];
            } else {
                sum += days[0][i];
            }
        }
        return sum;
    }
}
