/*
 * Reorders time-range strings by their start hour and offers two date-string helpers. The first
 * maps a "yyyy-MM-dd" day to a weekday number, where Monday is 1 and Sunday is 7. The second
 * checks whether text parses as "yyyy-MM-dd HH:mm". Each method builds its own SimpleDateFormat,
 * so no formatter is shared between calls or threads.
 */
package com.garvodor.myhome.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateStringUtils {


    /**
     * Each entry is "start-end"; only the text before the first ':' is used as the sort key, so
     * "9:00-10:30" sorts by 9. Entries with the same start hour keep their input order.
     */
    public static List<String> sortDateStrings(List<String> dateStrings) {
        // These are two parallel lists: dateIntegers holds the sort keys and fullDateStrings holds
        // the rebuilt entries at the same index, so every swap below must touch both.
        List<Integer> dateIntegers = new ArrayList<>();
        List<String> fullDateStrings = new ArrayList<>();
        for (String dateString : dateStrings) {
            // "9:00-10:30" splits into "9:00" and "10:30", and the output becomes "9:00 - 10:30"
            // with spaces around the dash. Text after a second dash is dropped, and an entry with
            // no '-' has no second piece and throws.
            String[] dateStringsTemp = dateString.split("-");
            Integer startDate = Integer.valueOf(dateStringsTemp[0].split(":")[0]);
            dateIntegers.add(startDate);
            String fullDateString = dateStringsTemp[0] + " - " + dateStringsTemp[1];
            fullDateStrings.add(fullDateString);
        }
        // Bubble sort of the start hours in ascending order; each hour's "start - end" string is
        // swapped alongside it.
        for (int i = 0; i < dateIntegers.size() - 1; i++) {
            for (int j = 0; j < dateIntegers.size() - i - 1; j++) {
                // The strict less-than means equal hours are never swapped, which is what keeps
                // entries with the same hour in input order.
                if (dateIntegers.get(j + 1) < dateIntegers.get(j)) {
                    int temp = dateIntegers.get(j);
                    dateIntegers.set(j, dateIntegers.get(j + 1));
                    dateIntegers.set(j + 1, temp);
                    String tempString = fullDateStrings.get(j);
                    fullDateStrings.set(j, fullDateStrings.get(j + 1));
                    fullDateStrings.set(j + 1, tempString);
                }
            }
        }

        // Copies the sorted strings into a fresh list in their final order.
        List<String> dateStringsList = new ArrayList<String>();
        for (int i = 0; i < dateIntegers.size(); i++) {
            String dateString = fullDateStrings.get(i);
            dateStringsList.add(dateString);
        }

        return dateStringsList;
    }


    public static int dateToWeek(String inputTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Calendar.DAY_OF_WEEK counts Sunday as 1 through Saturday as 7. After subtracting one it
        // indexes this table, so a Sunday gives w = 0 and weeks[0] = 7, and a Monday gives w = 1
        // and weeks[1] = 1.
        int[] weeks = {7, 1, 2, 3, 4, 5, 6};
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        try {
            Date datet = sdf.parse(inputTime);
            cal.setTime(datet);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0) {
            w = 0;
        }
        return weeks[w];
    }


    public static boolean checkYearMonthDayHourMin(String timeString) {
        // SimpleDateFormat is lenient by default, and parse(String) may stop before the end of the
        // text. So out-of-range fields such as month 13 roll over, and trailing text after the
        // minutes is accepted. Only text whose start does not match the pattern returns false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        boolean paserResult = false;
        try {
            Date date = format.parse(timeString);
            paserResult = true;
        } catch (ParseException e) {
            paserResult = false;
        }
        return paserResult;
    }
}
