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
     * Read once from TimeZone.getDefault() when the class loads, so later changes to the device
     * zone are not picked up.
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
        public static /* synthetic */ String formatDateDefault(DateFormatterCompanion companion, Date date, String str, int i, Object obj) {
            // Only the bit with value 2 is tested, so masks 2 and 3 both replace the given
            // pattern.
            if ((i & 2) != 0) {
                str = "MM/dd";
            }
            return companion.formatDate(date, str);
        }

        public final Date parseDate(String dateString) {
            SimpleDateFormat simpleDateFormat;
            // The result chooses between a pattern with a literal 'Z' suffix and one with a
            // numeric offset such as +0200.
            boolean b = dateString.endsWith("Z");
            if (b) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            } else {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            }
            try {
                // UTC only matters for the literal 'Z' pattern; with a numeric offset, the parsed
                // offset sets the instant.
                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                simpleDateFormat.setTimeZone(timeZone);
                return simpleDateFormat.parse(dateString);
            } catch (ParseException unused) {
                return null;
            }
        }

        public final String formatDate(Date date, String str) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str);
            simpleDateFormat.setTimeZone(getTimeZone());
            String format = simpleDateFormat.format(date);
            return format;
        }

        public final String formatDateAndTime(Date date) {
            // The pattern starts with two spaces, so every result starts with them too.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("  yyyy-MM-dd HH:mm");
            simpleDateFormat.setTimeZone(getTimeZone());
            String format = simpleDateFormat.format(date);
            return format;
        }

        public final String formatTime(Date date) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            simpleDateFormat.setTimeZone(getTimeZone());
            String format = simpleDateFormat.format(date);
            return format;
        }

        public final TimeZone getTimeZone() {
            return DateFormatter.getTimeZone();
        }
    }

    static {
        DateFormatter.DateFormatterCompanion dateFormatterCompanion = new DateFormatter.DateFormatterCompanion();
        companion = dateFormatterCompanion;
        TimeZone timeZone = TimeZone.getDefault();
        DateFormatter.timeZone = timeZone;
    }

    public static final TimeZone getTimeZone() {
        return timeZone;
    }
}
