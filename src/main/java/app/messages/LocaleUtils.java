/*
 * Converts locale lists between Android's Configuration and LocaleList and the app's
 * LocaleListWrapper. Each conversion passes through a comma-separated language-tag string. A round
 * trip therefore keeps the order and content of the tags.
 */
package app.messages;

import android.content.res.Configuration;
import android.os.LocaleList;

import locale.LocaleListWrapper;

public abstract class LocaleUtils {
    public static void applyLocales(Configuration config, LocaleListWrapper locales) {
        LocaleList localeList = LocaleList.forLanguageTags(locales.delegate.toLanguageTags());
        config.setLocales(localeList);
    }
    public static void copyLocales(Configuration configuration, Configuration configuration3, Configuration configuration2) {
        LocaleList localeList = configuration.getLocales();
        LocaleList localeList2 = configuration3.getLocales();
        // Unless androidx.emoji2.text.z_2.u returns true for this pair, with configuration3's list
        // first, configuration2 takes configuration3's locale list and its legacy primary locale
        // field together.
        if (!androidx.emoji2.text.z_2.u(localeList2, localeList)) {
            configuration2.setLocales(localeList2);
            configuration2.locale = configuration3.locale;
        }
    }
    public static LocaleListWrapper getLocaleCompat(Configuration configuration) {
        String languageTags = configuration.getLocales().toLanguageTags();
        LocaleListWrapper wrap = LocaleListWrapper.fromLanguageTags(languageTags);
        return wrap;
    }
    public static void setDefaultLocales(LocaleListWrapper locales) {
        LocaleList localeList = LocaleList.forLanguageTags(locales.delegate.toLanguageTags());
        // Sets the process-wide default LocaleList, which affects later locale lookups outside
        // this class too.
        LocaleList.setDefault(localeList);
    }
}
