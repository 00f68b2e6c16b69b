/*
 * Parses ISO-style timestamps as UTC and formats dates in the time zone read once when the class
 * loads. Each method builds its own SimpleDateFormat per call, so no formatter state is shared
 * between calls or threads. The formatting methods all take their zone from the static timeZone
 * through the companion's getTimeZone.
 */
package com.media.mobile.afootballreport.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date parser and formatter

 */
public final class DateFormatter {
    /**
     * Set from TimeZone.getDefault() at class load only, so a later change of the device's default
     * zone is not seen here.
     */
    private static TimeZone timeZone;

    public static final DateFormatterCompanion companion;

    /**
     * Parsing and formatting helpers
     */
    public static final class DateFormatterCompanion {

        private DateFormatterCompanion() {
        }

        /**
         * Formats the date, with the pattern "MM/dd" when bit 2 of the mask is set
         */
        public static /* synthetic */ String formatDateDefault(DateFormatterCompanion companion, Date date, String pattern, int mask, Object marker) {
            // Only bit 2 is tested: mask 2 or 3 replaces the caller's pattern with "MM/dd", while
            // mask 0 or 1 keeps it.
            if ((mask & 2) != 0) {
                pattern = "MM/dd";
            }
            return companion.formatDate(date, pattern);
        }

        public final Date parseDate(String dateString) {
            SimpleDateFormat simpleDateFormat;
            // A trailing "Z" chooses between a pattern with a literal 'Z' suffix and one with a
            // numeric offset such as +0200.
            if (dateString.endsWith("Z")) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            } else {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            }
            try {
                // UTC decides the instant for the literal 'Z' pattern, while a numeric offset such
                // as +0200 in the string overrides it. Unparsable text returns null, and a null
                // string throws NullPointerException at endsWith.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return simpleDateFormat.parse(dateString);
            } catch (ParseException unused) {
                return null;
            }
        }

        public final String formatDate(Date date, String pattern) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            simpleDateFormat.setTimeZone(getTimeZone());
            return simpleDateFormat.format(date);
        }

        public final String formatDateAndTime(Date date) {
            // The two leading spaces are printed literally at the start of every result.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("  yyyy-MM-dd HH:mm");
            simpleDateFormat.setTimeZone(getTimeZone());
            return simpleDateFormat.format(date);
        }

        public final String formatTime(Date date) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            simpleDateFormat.setTimeZone(getTimeZone());
            return simpleDateFormat.format(date);
        }

        public final TimeZone getTimeZone() {
            return DateFormatter.getTimeZone();
        }
    }

    static {
        companion = new DateFormatterCompanion();
        timeZone = TimeZone.getDefault();
    }

    public static final TimeZone getTimeZone() {
        return timeZone;
    }
}
