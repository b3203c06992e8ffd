/*
 * Opens a chooser for composing an email through a mailto SENDTO intent that carries the
 * recipient, subject and body as extras, and shows a toast when no suitable app is found.
 */
package bd.quantum.autosuggestion.library;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class MailHelper {
    // * Example usage:
    // MailHelper.sendEmail(context, "Name", "name@example.com",
    //                      "Subject goes here :)", "Content goes here... ");

    public static void sendEmail(Context context, String name, String email, String subject, String content) {
        // Formats the recipient as a display name followed by the address in angle brackets.
        String recipient = name + " <" + email + ">";
        String[] to = {recipient};

        Intent intent = new Intent(Intent.ACTION_SENDTO)
                .setData(new Uri.Builder().scheme("mailto").build())
                .putExtra(Intent.EXTRA_EMAIL, to)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, content);

        // resolveActivity gives null when nothing handles the intent, and a match on the fallback
        // component below is treated the same way.
        ComponentName emailApp = intent.resolveActivity(context.getPackageManager());
        ComponentName unsupportedAction =
                ComponentName.unflattenFromString("com.android.fallback/.Fallback");

        if (emailApp != null && !emailApp.equals(unsupportedAction)) {
            try {
                String chooserTitle = "Send email with";
                Intent chooser = Intent.createChooser(intent, chooserTitle);
                context.startActivity(chooser);
                return;

            } catch (ActivityNotFoundException ignored) {}
        }

        String errorMessage = "Couldn't find an email app and account";
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();

    }
}
