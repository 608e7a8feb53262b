/*
 * Static locale helpers for an Android app: they derive a bare language code from a Locale, test
 * whether a string equals a string resource translated into any of a fixed set of languages, and
 * pick a currency symbol for a locale. The resource check overwrites the locale on the application
 * context's Configuration. It then builds a throwaway Resources per language through
 * createConfiguration and writes the saved locale back after the loop. The currency lookup first
 * asks java.util.Currency for the locale's own currency. Only when that throws does it drop into a
 * chain keyed on language, which ends in the US currency's symbol.
 */
package com.veltanix.smarthome.commons.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.veltanix.smarthome.ApplicationContext;

import java.util.Currency;
import java.util.Locale;

/**
 * Stateless: it has no fields and every method is static, so calls share nothing except the
 * application Configuration that the resource check touches while it runs.
 */
public class Locales {

    /**
     * Two-letter uppercase names that double as language codes: equalsLocalizedResource turns each
     * name into a Locale, whose constructor lowercases it (DE becomes de), and getLanguageCode
     * lowercases EN as its default. values() returns the constants in declaration order, so the
     * full-set resource check tries AR first and UK last and stops at the first match.
     */
    public enum Languages {AR, BG, CS, DA, DE, EL, EN, ES, FI, FR, HR, HU, IT, NB, NL, PL, PT, RO, RU, SK, SL, SV, TR, UK}

    /**
     * Returns the lowercase language part of a locale, falling back to en when the locale carries
     * no language. Locale stores its language in lowercase, so the result is lowercase on both
     * paths: new Locale("pt_BR") reports the language pt_br, which the split below cuts to pt,
     * while Locale.ROOT reports an empty language and yields en. A null locale fails with
     * NullPointerException at getLanguage.
     */
    public static String getLanguageCode(Locale locale) {
        String languageCode;
        String language = locale.getLanguage();
        if (Strings.isEmpty(language)) {
            languageCode = Languages.EN.name().toLowerCase();
        } else {
            // The pattern matches one or more hyphens or underscores in a row, so a language such
            // as zh-hans splits into zh and hans and only the first piece is kept. A language
            // without any separator comes back unchanged as element zero.
            languageCode = language.split("[-_]+")[0];
        }

        return languageCode;
    }

    /**
     * Checks text against the resource in every language of the enum, in declaration order; the
     * overload below does the per-language loading and comparing.
     */
    public static boolean equalsLocalizedResource(String text, int resId) {
        return equalsLocalizedResource(text, resId, Languages.values());
    }

    /**
     * Returns true as soon as text exactly matches, by case-sensitive String.equals, the string
     * that resId resolves to in one of the given languages. It returns false if none match or the
     * varargs array is empty; in that case the loop body never runs but the locale is still
     * written back. text must be non-null whenever at least one language is given, because equals
     * is called on it. Example: with DE and FR, if the German translation equals text, the DE pass
     * sets equals and breaks, so FR is never loaded.
     */
    public static boolean equalsLocalizedResource(String text, int resId, Languages... languages) {
        // The application-wide context supplies both the assets and the Configuration that is
        // modified below.
        Context context = ApplicationContext.getInstance();
        // This Configuration is changed in place: the same reference is handed to every Resources
        // built in the loop, with only its locale field differing between iterations.
        Configuration configuration = context.getResources().getConfiguration();
        // Capture the original locale before the loop, because each iteration replaces
        // configuration.locale.
        Locale currentLocale = configuration.locale;
        boolean equals = false;

        for (Languages language : languages) {
            // The enum name is uppercase, such as NB, and the Locale constructor lowercases it to
            // nb. Only a language is set, so each lookup sees a locale with no region.
            configuration.locale = new Locale(language.name());
            // A new Resources is built for each language so that getString resolves against the
            // locale just set on the configuration.
            Resources javaResources = createConfiguration(context, configuration);
            // Every pass resolves the same id, so any difference between passes comes only from
            // the locale-specific translations of that one resource.
            String localizedString = javaResources.getString(resId);
            if (text.equals(localizedString)) {
                equals = true;
                // break leaves the loop but not the method, so the restore steps below run after a
                // match as well as after no match.
                break;
            }
        }

        // Writes back the locale captured before the loop, undoing whichever language was set last
        // inside it.
        configuration.locale = currentLocale;
        // Builds one more Resources from the restored configuration and drops the result, so the
        // last Resources constructed here uses the original locale rather than the last language
        // tried.
        createConfiguration(context, configuration);

        return equals;
    }

    /**
     * Creates a Resources over the context's AssetManager and DisplayMetrics with the given
     * configuration. Despite the name, it returns a Resources rather than a Configuration, and it
     * does not check either argument for null.
     */
    private static Resources createConfiguration(Context context, Configuration configuration) {
        return new Resources(context.getAssets(), context.getResources().getDisplayMetrics(),
            configuration);
    }

    /**
     * Reads the JVM default locale at call time, so a later Locale.setDefault changes what
     * subsequent calls return.
     */
    public static String getCurrencySymbol() {
        return getCurrencySymbol(Locale.getDefault());
    }

    /**
     * Returns the symbol of the locale's own currency as displayed in that same locale; for
     * example, Locale.GERMANY gives the euro sign. It routes to the language-keyed fallback only
     * when Currency.getInstance rejects the locale.
     */
    public static String getCurrencySymbol(Locale locale) {
        Currency currency = null;

        try {
            // Currency.getInstance(Locale) is keyed on the locale's country. A language-only
            // locale such as new Locale("de") has an empty country and throws
            // IllegalArgumentException, which is the usual way into the fallback.
            currency = Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught here; a null locale throws
            // NullPointerException from getInstance and propagates to the caller.
            return getAlternativeCurrencySymbol(locale);
        }

        // getSymbol(locale) formats the symbol for the same locale that chose the currency; when
        // that locale has no symbol for it, Currency returns the ISO 4217 code instead.
        String currencySymbol = currency.getSymbol(locale);

        return currencySymbol;
    }

    /**
     * Fallback for locales for which no currency can be resolved directly.
     */
    private static String getAlternativeCurrencySymbol(Locale locale) {
        // Compares the locale's language, which Locale keeps in lowercase, against each literal
        // with case-sensitive equals, from top to bottom, and returns at the first match.
        // getLanguage is called again in every condition, so a language near the end is compared
        // against every earlier literal first. The branches are of two kinds: a few rebuild a
        // locale with a fixed country and look its currency up through that locale, and the rest
        // look a currency up directly by its code.
        if (locale.getLanguage().equals("af")) {
            // af is paired with the country ZA so that Currency.getInstance has a country to
            // resolve, which the incoming language-only locale lacked. The no-argument getSymbol
            // formats for the default locale, not for the af locale, so the same currency can
            // render differently from the main path's getSymbol(locale).
            return Currency.getInstance(new Locale("af", "ZA")).getSymbol();
        } else if (locale.getLanguage().equals("agq")) {
            // Same pattern as the af branch, with the agq language paired with the country CM.
            return Currency.getInstance(new Locale("agq", "CM")).getSymbol();
        } else if (locale.getLanguage().equals("ak")) {
            // Last branch that builds a country locale; ak is paired with the country GH.
            return Currency.getInstance(new Locale("ak", "GH")).getSymbol();
        } else if (locale.getLanguage().equals("am")) {
            // From here to the end of the chain, every branch returns the symbol for the currency
            // code AED. It is found by Currency.getInstance(String), which needs no country. For
            // example, new Locale("am") throws in the main path, matches here and gets that symbol
            // in the default locale's formatting.
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ar")) {
            // ar is the first language in the chain that also appears in Languages; a bare new
            // Locale("ar") lands on this branch.
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ar_001")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("as")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("asa")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("az")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("az__#Cyrl")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("az__#Latn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("bas")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("be")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("bem")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("bez")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("bg")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("bm")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("bn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("bo")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("br")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("brx")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("bs")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("bs__#Cyrl")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("bs__#Latn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ca")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("cgg")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("chr")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("cs")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("cy")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("da")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("dav")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("de")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("dje")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("dua")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("dyo")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("dz")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ebu")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ee")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("el")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("en")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("en_001")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("eo")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("es")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("es_419")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("et")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("eu")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ewo")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("fa")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ff")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("fi")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("fil")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("fo")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("fr")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ga")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("gl")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("gsw")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("gu")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("guz")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("gv")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ha")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ha__#Latn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("haw")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("iw")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("hi")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("hr")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("hu")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("hy")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("in")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ig")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ii")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("is")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("it")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ja")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("jgo")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("jmc")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ka")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("kab")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("kam")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("kde")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("kea")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("khq")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ki")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("kk")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("kk__#Cyrl")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("kkj")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("kl")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("kln")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("km")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("kn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ko")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("kok")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ks")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ks__#Arab")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ksb")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ksf")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("kw")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ky")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ky__#Cyrl")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("lag")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("lg")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("lkt")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ln")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("lo")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("lt")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("lu")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("luo")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("luy")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("lv")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("mas")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("mer")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("mfe")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("mg")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("mgh")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("mgo")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("mk")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ml")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("mn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("mn__#Cyrl")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("mr")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ms")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ms__#Latn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("mt")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("mua")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("my")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("naq")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("nb")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("nd")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ne")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("nl")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("nmg")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("nn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("nnh")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("nus")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("nyn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("om")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("or")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("pa")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("pa__#Arab")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("pa__#Guru")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("pl")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ps")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("pt")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("rm")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("rn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ro")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("rof")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ru")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("rw")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("rwk")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("saq")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("sbp")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("seh")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ses")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("sg")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("shi")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("shi__#Latn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("shi__#Tfng")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("si")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("sk")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("sl")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("sn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("so")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("sq")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("sr")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("sr__#Cyrl")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("sr__#Latn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("sv")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("sw")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("swc")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ta")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("te")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("teo")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("th")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ti")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("to")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("tr")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("twq")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("tzm")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("tzm__#Latn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ug")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ug__#Arab")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("uk")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("ur")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("uz")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("uz__#Arab")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("uz__#Cyrl")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("uz__#Latn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("vai")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("vai__#Latn")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("vai__#Vaii")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("vi")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("vun")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("xog")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("yav")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("yo")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("zgh")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("zh")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("zh__#Hans")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("zh__#Hant")) {
            return Currency.getInstance("AED").getSymbol();
        } else if (locale.getLanguage().equals("zu")) {
            return Currency.getInstance("AED").getSymbol();
        }

        // Final default for any language not listed, including an empty one. new Locale("") has
        // neither country nor language, so the main path throws and no literal matches. The result
        // is then the symbol of the currency that Currency assigns to Locale.US, formatted for the
        // default locale, which may differ between default locales.
        return Currency.getInstance(Locale.US).getSymbol();
    }

}
