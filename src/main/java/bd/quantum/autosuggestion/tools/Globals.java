/*
 * Static app-wide settings. It holds the storage directories, which fall back to a folder under
 * external storage until a setter overrides them. The UI language is saved through AppSettings and
 * applied to the given context's resources. A configured flag is kept in PrefBus under DATA_KEY.
 */
package bd.quantum.autosuggestion.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import bd.quantum.autosuggestion.library.AppSettings;

import java.io.File;
import java.util.Locale;

import org.ornoma.commons.PrefBus;

public class Globals {
    private static File listDirectory;
    private static File audioFolder;
    public static final String FONT_ASSET_ABSOLUTE_PATH = "fonts/solaimanlipi.ttf";

    private static final String PREF_FILE_NAME = "_conf";
    private static final String DATA_KEY = "_key_data";

    /**
     * The flag counts as configured only when it holds REQUIRED_VALUE, which setConfCompleted
     * writes.
     */
    private static final String DEFAULT_VALUE = "0", REQUIRED_VALUE = "2";

    private static final String LIST_PATH = ".list/";
    private static final String SD_PATH = "/Quantum/.Autosuggestion/";
    /**
     * Both banners are HTML markup using font, small, big and br tags, in English and in Bengali.
     */
    public static final String EN_BANNER = "<font color='#e5b745'>Even</font> <small><font color='#9e9e9e'>some</font></small><big><font color='#73b7df'> Words</font></big><br/><small><font color='#867666'> can<font></small> <big><font color='#3eb9bb'>Change</font></big> <br/><small><font color='#a2a2a2'>Your</font></small> <big><font color='#90b92d'>Life</font></big>";
    public static final String BN_BANNER = "<small><font color='#e5b745'>একটি</font></small> <font color='#9e9e9e'> বাক্যই</font><br/><big><font color='#73b7df'> বদলে </font></big><small><font color='#867666'> দিতে<font></small> <big><font color='#3eb9bb'>পারে</font></big> <br/><small><font color='#a2a2a2'>আপনার</font></small> <big><font color='#90b92d'> জীবন</font></big>";
    public static final String LANGUAGE_EN="en";
    public static final String LANGUAGE_BN="bn";

    public static void setListDirectory(File listDirectory) {
        Globals.listDirectory = listDirectory;
    }

    public static void setAudioFolder(File audioFolder) {
        Globals.audioFolder = audioFolder;
    }

    public static File getListDirectory() {
        // With an external-storage root R and no override, this returns a new File for
        // R/Quantum/.Autosuggestion/.list/ on every call.
        if (listDirectory == null) return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SD_PATH+LIST_PATH);
        else return listDirectory;
    }

    public static File getAudioFolder() {
        if (audioFolder == null) return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SD_PATH);
        else return audioFolder;
    }

    public static String getLanguage(Context context) {
        AppSettings settings= new AppSettings(context);
        // The language is the third entry (index 2) of the default settings list, converted to a
        // string.
        return settings.getDefaultSettings().get(2).toString();
    }

    public static void setLanguage(Context context, String language) {
        AppSettings settings= new AppSettings(context);
        settings.updateLanguage(language);
        // The setting is saved first, then applied to the resources of the given context only.
        updateLocale(language, context);
    }

    private static void updateLocale(String language, Context context) {
        Locale locale = new Locale(language);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, null);
    }

    public static void setConfCompleted(Context context){
        // The context argument is not used; the flag is written through PrefBus.
        PrefBus.updateValue(DATA_KEY,REQUIRED_VALUE);
    }

    public static boolean isAppConfigured(Context context){
        // Calling equals on the constant means a null from PrefBus gives false instead of
        // throwing.
        return REQUIRED_VALUE.equals(PrefBus.getValue(DATA_KEY));
    }

}
