/*
 * Holds a fixed table that maps two-letter uppercase country codes to one of two integer values,
 * plus a check for the code "CN". The table is a static HashMap filled once by the static
 * initializer when the class is first initialised, so readers find it already populated and read
 * the public field directly. The check does not consult the table, and "CN" is not among its keys.
 */
package app.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and no constructor is declared, so the implicit public constructor
 * creates instances that carry no state of their own.
 */
public final class CountryUtils {
    /**
     * Keys are matched exactly and case-sensitively, as with any String key in a HashMap.
     * get("DE") returns 1 and get("JP") returns 2, but get("de") and get("CN") return null. A
     * caller that unboxes the result into an int must therefore handle null first, or it will
     * throw a NullPointerException.
     */
    public static final Map<String, Integer> countryRegions = new HashMap<>();

    static {
        // Every put from here until the switch to value 2 stores 1. HashMap keeps no insertion
        // order, so this grouping only helps the reader and has no effect on lookups or on
        // iteration order.
        countryRegions.put("AX", 1);
        countryRegions.put("AL", 1);
        countryRegions.put("AD", 1);
        countryRegions.put("AW", 1);
        countryRegions.put("AU", 1);
        countryRegions.put("AT", 1);
        countryRegions.put("BE", 1);
        countryRegions.put("BQ", 1);
        countryRegions.put("BA", 1);
        countryRegions.put("BG", 1);
        countryRegions.put("CA", 1);
        countryRegions.put("HR", 1);
        countryRegions.put("CW", 1);
        countryRegions.put("CY", 1);
        countryRegions.put("CZ", 1);
        countryRegions.put("DK", 1);
        countryRegions.put("EE", 1);
        countryRegions.put("FO", 1);
        countryRegions.put("FI", 1);
        countryRegions.put("FR", 1);
        countryRegions.put("DE", 1);
        countryRegions.put("GI", 1);
        countryRegions.put("GR", 1);
        countryRegions.put("GL", 1);
        countryRegions.put("GG", 1);
        countryRegions.put("VA", 1);
        countryRegions.put("HU", 1);
        countryRegions.put("IS", 1);
        countryRegions.put("IE", 1);
        countryRegions.put("IM", 1);
        countryRegions.put("IL", 1);
        countryRegions.put("IT", 1);
        countryRegions.put("JE", 1);
        countryRegions.put("LV", 1);
        countryRegions.put("LI", 1);
        countryRegions.put("LT", 1);
        countryRegions.put("LU", 1);
        countryRegions.put("MT", 1);
        countryRegions.put("MD", 1);
        countryRegions.put("MC", 1);
        countryRegions.put("ME", 1);
        countryRegions.put("NL", 1);
        countryRegions.put("NZ", 1);
        countryRegions.put("MK", 1);
        countryRegions.put("NO", 1);
        countryRegions.put("PL", 1);
        countryRegions.put("PT", 1);
        countryRegions.put("RO", 1);
        countryRegions.put("MF", 1);
        countryRegions.put("PM", 1);
        countryRegions.put("VC", 1);
        countryRegions.put("SM", 1);
        countryRegions.put("RS", 1);
        countryRegions.put("SX", 1);
        countryRegions.put("SK", 1);
        countryRegions.put("SI", 1);
        countryRegions.put("ES", 1);
        countryRegions.put("SE", 1);
        countryRegions.put("CH", 1);
        countryRegions.put("TR", 1);
        countryRegions.put("UA", 1);
        countryRegions.put("GB", 1);
        // Entries from here to the end of the block all store 2. If the same key were put twice,
        // the later put would silently overwrite the earlier one, so a code belongs in one group
        // only. A new code must also use the same uppercase two-letter form that callers look up.
        countryRegions.put("AF", 2);
        countryRegions.put("DZ", 2);
        countryRegions.put("AO", 2);
        countryRegions.put("BH", 2);
        countryRegions.put("BJ", 2);
        countryRegions.put("BW", 2);
        countryRegions.put("BF", 2);
        countryRegions.put("BI", 2);
        countryRegions.put("CM", 2);
        countryRegions.put("CF", 2);
        countryRegions.put("TD", 2);
        countryRegions.put("KM", 2);
        countryRegions.put("CI", 2);
        countryRegions.put("DJ", 2);
        countryRegions.put("EG", 2);
        countryRegions.put("GQ", 2);
        countryRegions.put("ET", 2);
        countryRegions.put("GA", 2);
        countryRegions.put("GM", 2);
        countryRegions.put("GH", 2);
        countryRegions.put("GN", 2);
        countryRegions.put("GW", 2);
        countryRegions.put("IQ", 2);
        countryRegions.put("JO", 2);
        countryRegions.put("KE", 2);
        countryRegions.put("KW", 2);
        countryRegions.put("LB", 2);
        countryRegions.put("LS", 2);
        countryRegions.put("LR", 2);
        countryRegions.put("LY", 2);
        countryRegions.put("MG", 2);
        countryRegions.put("MW", 2);
        countryRegions.put("ML", 2);
        countryRegions.put("MR", 2);
        countryRegions.put("MU", 2);
        countryRegions.put("YT", 2);
        countryRegions.put("MA", 2);
        countryRegions.put("MZ", 2);
        countryRegions.put("NA", 2);
        countryRegions.put("NE", 2);
        countryRegions.put("NG", 2);
        countryRegions.put("OM", 2);
        countryRegions.put("PK", 2);
        countryRegions.put("QA", 2);
        countryRegions.put("RE", 2);
        countryRegions.put("RW", 2);
        countryRegions.put("SH", 2);
        countryRegions.put("ST", 2);
        countryRegions.put("SA", 2);
        countryRegions.put("SN", 2);
        countryRegions.put("SC", 2);
        countryRegions.put("SL", 2);
        countryRegions.put("SO", 2);
        countryRegions.put("ZA", 2);
        countryRegions.put("SS", 2);
        countryRegions.put("SZ", 2);
        countryRegions.put("TZ", 2);
        countryRegions.put("CD", 2);
        countryRegions.put("CV", 2);
        countryRegions.put("CG", 2);
        countryRegions.put("ER", 2);
        countryRegions.put("PS", 2);
        countryRegions.put("AE", 2);
        countryRegions.put("TG", 2);
        countryRegions.put("UG", 2);
        countryRegions.put("YE", 2);
        countryRegions.put("ZM", 2);
        countryRegions.put("ZW", 2);
        countryRegions.put("TN", 2);
        countryRegions.put("AS", 2);
        countryRegions.put("BD", 2);
        countryRegions.put("BT", 2);
        countryRegions.put("BN", 2);
        countryRegions.put("KH", 2);
        countryRegions.put("CX", 2);
        countryRegions.put("CC", 2);
        countryRegions.put("CK", 2);
        countryRegions.put("FJ", 2);
        countryRegions.put("PF", 2);
        countryRegions.put("GU", 2);
        countryRegions.put("HK", 2);
        countryRegions.put("IN", 2);
        countryRegions.put("ID", 2);
        countryRegions.put("JP", 2);
        countryRegions.put("KI", 2);
        countryRegions.put("LA", 2);
        countryRegions.put("MO", 2);
        countryRegions.put("MY", 2);
        countryRegions.put("MV", 2);
        countryRegions.put("MH", 2);
        countryRegions.put("FM", 2);
        countryRegions.put("MM", 2);
        countryRegions.put("NR", 2);
        countryRegions.put("NP", 2);
        countryRegions.put("NC", 2);
        countryRegions.put("NU", 2);
        countryRegions.put("NF", 2);
        countryRegions.put("MP", 2);
        countryRegions.put("PW", 2);
        countryRegions.put("PG", 2);
        countryRegions.put("PH", 2);
        countryRegions.put("PN", 2);
        countryRegions.put("WS", 2);
        countryRegions.put("SG", 2);
        countryRegions.put("SB", 2);
        countryRegions.put("KR", 2);
        countryRegions.put("LK", 2);
        countryRegions.put("TW", 2);
        countryRegions.put("TH", 2);
        countryRegions.put("TL", 2);
        countryRegions.put("TK", 2);
        countryRegions.put("TO", 2);
        countryRegions.put("TV", 2);
        countryRegions.put("VU", 2);
        countryRegions.put("VN", 2);
        countryRegions.put("WF", 2);
        countryRegions.put("AI", 2);
        countryRegions.put("AG", 2);
        countryRegions.put("AR", 2);
        countryRegions.put("BB", 2);
        countryRegions.put("BZ", 2);
        countryRegions.put("BM", 2);
        countryRegions.put("BO", 2);
        countryRegions.put("BR", 2);
        countryRegions.put("KY", 2);
        countryRegions.put("CL", 2);
        countryRegions.put("CO", 2);
        countryRegions.put("CR", 2);
        countryRegions.put("DO", 2);
        countryRegions.put("DM", 2);
        countryRegions.put("EC", 2);
        countryRegions.put("SV", 2);
        countryRegions.put("GF", 2);
        countryRegions.put("FK", 2);
        countryRegions.put("GD", 2);
        countryRegions.put("GP", 2);
        countryRegions.put("GT", 2);
        countryRegions.put("GY", 2);
        countryRegions.put("HT", 2);
        countryRegions.put("HN", 2);
        countryRegions.put("JM", 2);
        countryRegions.put("MQ", 2);
        countryRegions.put("MX", 2);
        countryRegions.put("MS", 2);
        countryRegions.put("NI", 2);
        countryRegions.put("PA", 2);
        countryRegions.put("PY", 2);
        countryRegions.put("PE", 2);
        countryRegions.put("PR", 2);
        countryRegions.put("BL", 2);
        countryRegions.put("KN", 2);
        countryRegions.put("LC", 2);
        countryRegions.put("SR", 2);
        countryRegions.put("BS", 2);
        countryRegions.put("TT", 2);
        countryRegions.put("TC", 2);
        countryRegions.put("UY", 2);
        countryRegions.put("VE", 2);
        countryRegions.put("VG", 2);
        countryRegions.put("VI", 2);
        countryRegions.put("AM", 2);
        countryRegions.put("AZ", 2);
        countryRegions.put("BY", 2);
        countryRegions.put("GE", 2);
        countryRegions.put("KZ", 2);
        countryRegions.put("KG", 2);
        countryRegions.put("MN", 2);
        countryRegions.put("RU", 2);
        countryRegions.put("TJ", 2);
        countryRegions.put("TM", 2);
        // Every put in this block stores either 1 or 2. Right after initialisation, a lookup
        // therefore yields 1, 2 or null.
        countryRegions.put("UZ", 2);
    }

    public static boolean isChina(@NonNull String simCountryIso) {
        return !TextUtils.isEmpty(simCountryIso) && simCountryIso.equals("CN");
    }
}
