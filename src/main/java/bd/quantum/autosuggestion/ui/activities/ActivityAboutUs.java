/*
 * Shows information text about the organisation in a font loaded from the app's assets, plus two
 * contact images. Each image opens a four-choice dialog for one location: dial, email, SMS, or
 * share its address as text. The two dialogs work the same way and differ only in title, phone
 * number, share subject and address text. Each choice shows a toast with its label and then hands
 * off to another app through an intent. The up button finishes the activity.
 */
package bd.quantum.autosuggestion.ui.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.tools.Globals;

public class ActivityAboutUs extends Activity  {
    private String st_date;
    private String st_auto_id;
    private String languageToLoad;
    private TextView about_quantum_method;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action-bar feature is requested before super.onCreate and setContentView, since
        // window features cannot be requested once content is set; getActionBar at the end of
        // onCreate depends on it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_us_activity);

        TextView what_is_quantum=findViewById(R.id.what_is_quantum);
        TextView about_quantum_content=findViewById(R.id.about_quantum_content);
        about_quantum_method=findViewById(R.id.about_quantum_method);
        TextView quantum_method_content=findViewById(R.id.quantum_method_content);
        TextView title_quantum_kakrail_address=findViewById(R.id.title_quantum_kakrail_address);
        TextView title_quantum_sagotayon_address=findViewById(R.id.title_quantum_sagotayon_address);
        TextView quantum_kakrail_address=findViewById(R.id.quantum_kakrail_address);
        TextView quantum_sagotayon_address=findViewById(R.id.quantum_sagotayon_address);
        final ImageView contact_image_one=findViewById(R.id.contact_image_one);
        final ImageView contact_image_two=findViewById(R.id.contact_image_two);
        // A single Typeface is created once and shared by all eight text views. createFromAsset
        // throws if no font exists at the asset path in Globals.FONT_ASSET_ABSOLUTE_PATH.
        Typeface typeFace=Typeface.createFromAsset(getAssets(),Globals.FONT_ASSET_ABSOLUTE_PATH);
        about_quantum_content.setTypeface(typeFace);
        what_is_quantum.setTypeface(typeFace);
        about_quantum_method.setTypeface(typeFace);
        quantum_method_content.setTypeface(typeFace);
        quantum_kakrail_address.setTypeface(typeFace);
        quantum_sagotayon_address.setTypeface(typeFace);
        title_quantum_kakrail_address.setTypeface(typeFace);
        title_quantum_sagotayon_address.setTypeface(typeFace);
        contact_image_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(ActivityAboutUs.this);
                // The labels are also the dispatch keys: the click handler compares items[i] to
                // these literal strings, so renaming a label means changing its matching check.
                // The array is final so the anonymous listener can read it.
                final CharSequence items[]={"Call","Email","SMS","Address Share"};
                builder.setTitle("Head Office(Sample Town)").setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // i is the index of the tapped row, so items[i] is one of the four labels
                        // and exactly one of the checks below matches. For example, tapping the
                        // third row gives i = 2, "SMS".
                        Toast.makeText(getApplicationContext(),items[i],Toast.LENGTH_SHORT).show();
                        if (items[i].equals("Call")){
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still has to place the call.
                            Intent intent=new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel","+15550100001",null));
                            startActivity(intent);
                        }
                        if (items[i].equals("Email")){
                            // ACTION_SENDTO with a mailto URI lets mail apps handle it, with
                            // subject and body prefilled. The chooser lets the user pick one each
                            // time.
                            Intent intent_one = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@mail.example", null));
                            intent_one.putExtra(Intent.EXTRA_SUBJECT, "Inquery from Mobile");
                            intent_one.putExtra(Intent.EXTRA_TEXT, "Body");
                            startActivity(Intent.createChooser(intent_one, "Send email..."));
                        }
                        if (items[i].equals("SMS")){
                            // An sms: URI with ACTION_VIEW opens a messaging app addressed to this
                            // number.
                            Intent intent_two=new Intent(Intent.ACTION_VIEW,Uri.fromParts("sms","+15550100001",null));
                            startActivity(intent_two);
                        }
                         if (items[i].equals("Address Share")){
                            // A plain-text ACTION_SEND lets any app that accepts text receive the
                            // address, with the chooser title taken from a string resource.
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Org Head Office");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Head Office(Sample Town):\n12 Example Street\n, Sample Town (1st floor), Example City– 0001\n (Beside Sample Market)\nPhone : +1 555 0100003, +1 555 0100004\nMobile : +15550100001\nE - mail : info@mail.example\nWebsite:www.org.example\n");
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_using)));
                        }
                    }
                });
                // A new dialog is built on every tap, so each click shows a fresh list.
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Repeats the first image's four actions for the second location, with its own title,
        // phone number, share subject and address. A change to one dialog's choices or labels
        // usually has to be made in the other as well.
        contact_image_two.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                AlertDialog.Builder builder_two=new AlertDialog.Builder(ActivityAboutUs.this);
                final CharSequence items_two[]={"Call","Email","SMS","Address Share"};
                builder_two.setTitle("Meditation Hall(Sample Square)").setItems(items_two, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // As in the first dialog, items_two[i] is the tapped label, and it is
                        // shown in a toast before the matching action runs.
                        Toast.makeText(getApplicationContext(),items_two[i],Toast.LENGTH_SHORT).show();
                        if (items_two[i].equals("Call")){
                            Intent intent=new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel","+15550100002",null));
                            startActivity(intent);
                        }
                        if (items_two[i].equals("Email")){
                            Intent intent_one = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@mail.example", null));
                            intent_one.putExtra(Intent.EXTRA_SUBJECT, "Inquery from Mobile");
                            intent_one.putExtra(Intent.EXTRA_TEXT, "Body");
                            startActivity(Intent.createChooser(intent_one, "Send email..."));
                        }
                        if (items_two[i].equals("SMS")){
                            Intent intent_two=new Intent(Intent.ACTION_VIEW,Uri.fromParts("sms","+15550100002",null));
                            startActivity(intent_two);
                        }
                         if (items_two[i].equals("Address Share")){
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Org Meditation Hall");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Meditation Hall(Sample Square):\n34 Example Road (Ground Floor),\n Sample Square, Example City–0002\nPhone:+1 555 0100005, +1 555 0100006\nMobile:+1 555 0100002, +1 555 0100007, +1 555 0100008\nE-mail:hall@mail.example\nWebsite:www.org.example\n");
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_using)));
                        }
                    }
                });
                AlertDialog alert2 = builder_two.create();
                alert2.show();
            }
        });
        // Relies on the action-bar feature requested at the start of onCreate. Without an action
        // bar getActionBar returns null and the next line throws.
        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);

    }

    /**
     * get options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    /**Event Handling for Individual menu item selected Identify single menu item by it's id  **/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();


        // android.R.id.home is the up arrow enabled in onCreate; any other item goes to the
        // default handling.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
