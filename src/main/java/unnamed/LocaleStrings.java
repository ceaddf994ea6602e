/*
 * Holds the renderer's fixed texts for four languages as shared constants; each instance bundles
 * the labels, a map from the English prayer key to the name shown, and the formatters the
 * countdown uses. Callers pick one of EN, AR, FR or CR and read its public fields; the private
 * constructor means no other instances exist.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The renderer's texts in one language (EN, AR, FR, CR). prayerNames maps the English prayer
 * name ("Fajr" .. "Isha") to the name shown; the three formats write the countdown.
 */
public final class LocaleStrings {
    /**
     * Arguments follow the constructor's order: next-prayer label, prayer names, time-reached
     * label, minutes format, hours format, hours-and-minutes format, now label, jamaat heading,
     * then title, subtitle, tagline and footer text.
     */
    public static final LocaleStrings EN = new LocaleStrings("NEXT PRAYER",
            names("FAJR", "DHUHR", "ASR", "MAGHRIB", "ISHA"), "Time for prayer",
            new ValueFormatter(3), new ValueFormatter(7), new HoursMinutes("in ", "h", " min"), "Now",
            "JAMAAT TIMES", "ADVERTISE HERE", "Reach your community", "Your message on every screen",
            "Prayer times for your community");
    /**
     * Here each unit carries its own leading space, so the countdown for 2 hours 5 minutes reads
     * "بعد 2 س 5 د".
     */
    public static final LocaleStrings AR = new LocaleStrings("الصلاة القادمة",
            names("الفجر", "الظهر", "العصر", "المغرب", "العشاء"), "حان وقت الصلاة",
            new ValueFormatter(10), new ValueFormatter(4), new HoursMinutes("بعد ", " س", " د"), "الآن",
            "أوقات الجماعة", "أعلن هنا", "تواصل مع مجتمعك", "رسالتك على كل شاشة",
            "مواقيت الصلاة لمجتمعك");
    /**
     * With this format, 2 hours 5 minutes reads "dans 2h 5 min".
     */
    public static final LocaleStrings FR = new LocaleStrings("PROCHAINE PRIÈRE",
            names("FAJR", "DHOHR", "ASR", "MAGHREB", "ICHA"), "C'est l'heure de la prière",
            new ValueFormatter(8), new ValueFormatter(9), new HoursMinutes("dans ", "h", " min"), "Maintenant",
            "HORAIRES DE JAMAAT", "VOTRE PUBLICITÉ ICI", "Touchez votre communauté",
            "Votre message sur chaque écran", "Horaires de prière pour votre communauté");
    /**
     * With this format, 2 hours 5 minutes reads "dan 2h 5 min".
     */
    public static final LocaleStrings CR = new LocaleStrings("PROSENN LAPRIYER",
            names("FAJR", "ZOHR", "ASR", "MAGRIB", "ISHA"), "Ler lapriyer inn arive",
            new ValueFormatter(5), new ValueFormatter(6), new HoursMinutes("dan ", "h", " min"), "Aster",
            "LER JAMAAT", "PIBLISITE ISI", "Zwenn ou kominote", "Ou mesaz lor tou lekran",
            "Ler lapriyer pou ou kominote");

    public final String nextPrayerLabel;
    /**
     * Keyed by "Fajr", "Dhuhr", "Asr", "Maghrib" and "Isha"; a lookup with any other key, such as
     * a different spelling, returns null.
     */
    public final Map<String, String> prayerNames;
    public final String timeReachedLabel;
    public final ValueFormatter minutesFormat;
    public final ValueFormatter hoursFormat;
    /**
     * Used when the countdown needs both hours and minutes; see HoursMinutes.invoke for the exact
     * layout.
     */
    public final HoursMinutes hoursMinutesFormat;
    public final String nowLabel;
    public final String jamaatHeading;
    public final String title;
    public final String subtitle;
    public final String tagline;
    public final String footerText;

    private LocaleStrings(String nextPrayerLabel, Map<String, String> prayerNames, String timeReachedLabel,
            ValueFormatter minutesFormat, ValueFormatter hoursFormat, HoursMinutes hoursMinutesFormat,
            String nowLabel, String jamaatHeading, String title, String subtitle, String tagline,
            String footerText) {
        this.nextPrayerLabel = nextPrayerLabel;
        this.prayerNames = prayerNames;
        this.timeReachedLabel = timeReachedLabel;
        this.minutesFormat = minutesFormat;
        this.hoursFormat = hoursFormat;
        this.hoursMinutesFormat = hoursMinutesFormat;
        this.nowLabel = nowLabel;
        this.jamaatHeading = jamaatHeading;
        this.title = title;
        this.subtitle = subtitle;
        this.tagline = tagline;
        this.footerText = footerText;
    }

    /**
     * Takes the five names in fixed prayer order and files each under its English key; every call
     * makes a new HashMap, so the four languages never share one map.
     */
    private static Map<String, String> names(String fajr, String dhuhr, String asr, String maghrib, String isha) {
        Map<String, String> map = new HashMap<>();
        map.put("Fajr", fajr);
        map.put("Dhuhr", dhuhr);
        map.put("Asr", asr);
        map.put("Maghrib", maghrib);
        map.put("Isha", isha);
        return map;
    }

    /** Hours and minutes after a prefix, e.g. "in 2h 5 min". */
    public static final class HoursMinutes {
        public final String prefix;
        public final String hoursUnit;
        public final String minutesUnit;

        public HoursMinutes(String prefix, String hoursUnit, String minutesUnit) {
            this.prefix = prefix;
            this.hoursUnit = hoursUnit;
            this.minutesUnit = minutesUnit;
        }

        /**
         * Puts one space between the hours part and the minutes; with EN's format, invoke(2, 5)
         * gives "in 2h 5 min". A null hours or minutes is printed as the text "null".
         */
        public Object invoke(Integer hours, Integer minutes) {
            return prefix + hours + hoursUnit + " " + minutes + minutesUnit;
        }
    }
}
