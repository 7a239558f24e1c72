// Stand-in for androidx.core's LocaleListCompat (library code the app's dead fragments reference)
package locale;

import android.os.LocaleList;

public final class LocaleListWrapper {
    public final LocaleList delegate;

    private LocaleListWrapper(LocaleList delegate) {
        this.delegate = delegate;
    }

    public static LocaleListWrapper fromLanguageTags(String tags) {
        return new LocaleListWrapper(LocaleList.forLanguageTags(tags));
    }
}
