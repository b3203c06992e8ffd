/*
 * Sets the process-wide default Locale to one built from a language code such as "en".
 */
package bd.quantum.autosuggestion.library;

import android.content.res.Configuration;

import java.util.Locale;

public class LanguageHelper {

    public static void updateLocale(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();

        config.locale = locale;

    }
}
