/*
 * Shows two swipeable pages under two action-bar tabs and keeps them in step both ways: picking a
 * tab moves the ViewPager to that tab's position, and swiping the pager selects the matching tab.
 * The pages come from WhyAndHowFragAdapter through the support fragment manager, so the tab order
 * has to match the adapter's page order. The up button finishes the activity.
 */
package bd.quantum.autosuggestion.ui.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.library.AppSettings;
import bd.quantum.autosuggestion.ui.adapter.WhyAndHowFragAdapter;

import java.util.List;

public class ActivityAboutAutosuggestion extends FragmentActivity implements ActionBar.TabListener {
    ViewPager viewpager;
    ActionBar actionBar;
    /**
     * Taken from the third entry of the default settings list.
     */
    public String languageToLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this comes first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.about_autosuggestion_fragment_activity);

        actionBar = getActionBar();
        // Tabs mode makes the tabs added later appear in the bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        AppSettings atssetting = new AppSettings(this);
        List settings = atssetting.getDefaultSettings();
       // Index 2 requires the settings list to have at least three entries, or get throws.
       languageToLoad = settings.get(2).toString();

        ActionBar.Tab tabWhy = actionBar.newTab();
        tabWhy.setText(R.string.why_id);
        tabWhy.setTabListener(ActivityAboutAutosuggestion.this);

        ActionBar.Tab tabHow = actionBar.newTab();
        tabHow.setText(R.string.How_id);
        tabHow.setTabListener(ActivityAboutAutosuggestion.this);



        viewpager = findViewById(R.id.id_about_atsgsn);

        WhyAndHowFragAdapter pagerAdapter = new WhyAndHowFragAdapter(getSupportFragmentManager());
        viewpager.setAdapter(pagerAdapter);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                // keep the selected tab in sync with the swiped page
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // The tabs are added only after the pager and its adapter exist. Adding the first tab
        // selects it and calls onTabSelected, which uses viewpager, so adding tabs earlier would
        // reach a null viewpager.
        actionBar.addTab(tabWhy);
        actionBar.addTab(tabHow);

        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // The tab position equals the page index, with tabWhy at 0 and tabHow at 1, following the
        // order of the addTab calls.
        int curposition = tab.getPosition();
        Log.e("archuv", curposition + "archuvText" + tab.getText());
        viewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        Log.e("archuv", tab.getPosition() + "archuvText" + tab.getText());
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        Log.e("archuv", tab.getPosition() + "archuvText" + tab.getText());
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


        // android.R.id.home is the up arrow enabled in onCreate; finishing returns to the previous
        // screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
