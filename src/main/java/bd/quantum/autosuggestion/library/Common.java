/*
 * Static helpers for converting ASCII digits to Bangla numerals, left-padding strings, checking
 * connectivity and moving a file by copying it and then deleting the source.
 */
package bd.quantum.autosuggestion.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Common {
    /**
     * Indexed by digit value, so element n is the numeral for n.
     */
    private static String[] bangla_numbers = new String[]{"০", "১", "২", "৩", "৪", "৫", "৬", "৭", "৮", "৯"};

    /**
     * Converts one character at a time; characters that do not parse as a digit are dropped, so
     * "12:5" becomes "১২৫", and a null input is caught and gives "".
     */
    public static String get_bangla_number(String number) {
        String result = "";
        try {
            for (int i = 0; i < number.length(); i++) {
                String ch = number.substring(i, i + 1);
                try {
                    int n = Integer.parseInt(ch);
                    result += bangla_numbers[n];
                } catch (NumberFormatException e) {
                    // non-digit characters are skipped
                }
            }
        } catch (Exception e) {
            Log.d("ComBangla", "ErrMsg" + e.getMessage());
        }
        return result;
    }
    /**
     * Prepends fill_with n times, where n = full_length - source.length(): ("7", 3, "0") gives
     * "007". A multi-character fill overshoots the length, as in ("7", 3, "ab") giving "abab7". A
     * source already at full_length or longer comes back unchanged.
     */
    public static String getFullString(String source, int full_length, String fill_with){
        int i;
        String padding = "";
        int n = full_length - source.length();
        if(n<1){
            return source;
        }
        for(i=0; i<n; i++){
            padding += fill_with;
        }
        source = padding+source;
        return source;
    }
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Paths are joined by plain concatenation, so both directories need a trailing separator:
     * ("/a/", "f.txt", "/b/") copies /a/f.txt to /b/f.txt in 1024-byte chunks. Errors are logged
     * and not rethrown, so the caller cannot tell whether the move succeeded.
     */
    public static void moveFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;

        try {

            //create output directory if it doesn't exist
            File dir = new File (outputPath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }


            in = new FileInputStream(inputPath+inputFile);
            out = new FileOutputStream(outputPath+inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;

            // delete the original file
            new File(inputPath+inputFile).delete();


        }

        catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        }
        catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        finally {
            // Set to null once closed, so only a stream left open by a failure is closed here.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                Log.e("tag", String.valueOf(e));
            }
        }

    }

}
