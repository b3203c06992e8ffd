/*
 * Runs a three-page first-launch intro in a ViewPager: a language picker, a colored banner page
 * and a why-and-how page whose button finishes setup. onCreate loads a Bengali typeface once, and
 * the inner classes share it with the pager and adapter fields. The adapter inflates each page
 * from the enum layout at that position and passes it to ViewManipulator, which binds views and
 * listeners for that layout. Picking a language stores it through Globals and calls
 * notifyDataSetChanged, so the pages are rebuilt in the new language. Completing setup records it
 * through Globals and replaces this activity with HomepageActivity.
 */
package bd.quantum.autosuggestion.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.tools.Globals;

public class AppIntroActivity extends AppCompatActivity {

    /**
     * Kept as a field so page click listeners can jump to other pages by index.
     */
    private ViewPager viewPager;

    private CustomPagerAdapter customPagerAdapter;

    /**
     * Read by ViewManipulator whenever a page is instantiated, so it must be assigned before the
     * adapter is set.
     */
    private Typeface typefaceBn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        //initialize bangla font
        typefaceBn = Typeface.createFromAsset(AppIntroActivity.this.getAssets(), Globals.FONT_ASSET_ABSOLUTE_PATH);
        // The typeface is loaded above because setAdapter can lead the pager to instantiate pages,
        // which apply typefaceBn.
        customPagerAdapter = new CustomPagerAdapter(this);
        viewPager = findViewById(R.id.init_appSettings_viewPager);
        //viewpager should have the pager adapter with slide views
        viewPager.setAdapter(customPagerAdapter);
    }


    /**
     * Marks setup as done and then opens the homepage; finish() drops the intro from the back
     * stack, so Back from the homepage does not return here.
     */
    private void onConfCompleted() {
        Globals.setConfCompleted(this);
        // go to the homepage
        Intent intent =new Intent(AppIntroActivity.this,HomepageActivity.class);
        startActivity(intent);
        finish();
    }

    private class CustomPagerAdapter extends PagerAdapter {
        private Context mContext;
        ViewManipulator viewManipulator;

        CustomPagerAdapter(Context context) {
            super();
            mContext = context;
            viewManipulator = new ViewManipulator();
        }

        /**
         * The position is used directly as the enum ordinal, so declaration order in
         * CustomPagerEnum is page order. The view is inflated with attachToRoot false, added by
         * hand and returned as its own key, matching the identity check in isViewFromObject.
         */
        @Override
        public Object instantiateItem(@NonNull ViewGroup collection, int position) {
            //get the type of view to load
            CustomPagerEnum customPagerEnum = CustomPagerEnum.values()[position];
            //inflate the required view that has to be shown in view pager
            ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(customPagerEnum.getLayoutResId(), collection, false);
            collection.addView(layout);
            //manipulate the customized view
            viewManipulator.manipulate(layout, customPagerEnum.getLayoutResId());
            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
            // Removes the same view that instantiateItem returned as the page key.
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            // One page per enum constant, three in all.
            return CustomPagerEnum.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CustomPagerEnum customPagerEnum = CustomPagerEnum.values()[position];
            // All three constants share one title string, so every page reports the same title.
            return mContext.getString(customPagerEnum.getTitleResId());
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and
            // re-instantiate the live pages, which reruns manipulate and refreshes
            // language-dependent text.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Page order is fixed here; the listeners jump to index 1 for BANNER and index 2 for INFO, so
     * reordering constants changes where those buttons lead.
     */
    private enum CustomPagerEnum {
        LANGUAGE(R.string.app_title_name, R.layout.fragment_init_language),
        BANNER(R.string.app_title_name, R.layout.fragment_init_banner),
        INFO(R.string.app_title_name, R.layout.fragment_init_why_how);

        private int mTitleResId;
        private int mLayoutResId;

        CustomPagerEnum(int titleResId, int layoutResId) {
            mTitleResId = titleResId;
            mLayoutResId = layoutResId;
        }

        public int getTitleResId() {
            return mTitleResId;
        }

        public int getLayoutResId() {
            return mLayoutResId;
        }

    }

    private class ViewManipulator {

        /**
         * Dispatches on the layout resource id; a layout matching none of the three branches is
         * left as inflated.
         */
        private void manipulate(ViewGroup group, int layoutResId) {
            //the view that should be manipulated
            if (layoutResId == R.layout.fragment_init_language) {
                handleLanguageView(group);
            } else if (layoutResId == R.layout.fragment_init_banner) {
                handleBannerView(group);
            } else if (layoutResId == R.layout.fragment_init_why_how) {
                handleWhy_n_HowView(group);
            }
        }
        private void handleWhy_n_HowView(ViewGroup group) {
            // layout for why-and-how fragment
            TextView contentWhy =group.findViewById(R.id.init_why_n_how_textView_contentWhy);
            TextView contentHow = group.findViewById(R.id.init_why_n_how_textView_contentHow);
            TextView titleWhy =group.findViewById(R.id.init_why_n_how_textView_titleWhy);
            TextView titleHow =group.findViewById(R.id.init_why_n_how_textView_titleHow);


            //set typeface
            contentWhy.setTypeface(typefaceBn);
            contentHow.setTypeface(typefaceBn);
            titleWhy.setTypeface(typefaceBn);
            titleHow.setTypeface(typefaceBn);


            TextView button= group.findViewById(R.id.init_why_n_how_button_start);
            button.setTypeface(typefaceBn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The start button is the only path in this activity to onConfCompleted.
                    onConfCompleted();
                }
            });
        }
        private void handleLanguageView(ViewGroup group) {
            // layout for language fragment
            String lang= Globals.getLanguage(AppIntroActivity.this);
            // Next moves to page index 1, the BANNER page.
            group.findViewById(R.id.init_language_button_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //move on to the banner page
                    viewPager.setCurrentItem(1);
                }
            });
            
            TextView tv_bn = group.findViewById(R.id.init_language_textView_bn);
            TextView tv_en = group.findViewById(R.id.init_language_textView_en);
            
            // Only the exact value "en" selects English; any other stored value highlights Bangla.
            if (lang.equals("en")){
                //english is selected
                setSelected(tv_en);
                setUnselected(tv_bn);
            }else {
                //bangla is selected
                setSelected(tv_bn);
                setUnselected(tv_en);
            }
            
            // Highlighting is updated at once, then changeLanguage persists the choice and
            // rebuilds pages, including this one, which re-reads the stored language.
            tv_bn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(tv_bn);
                    setUnselected(tv_en);
                    changeLanguage("bn");
                }
            });
            tv_en.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(tv_en);
                    setUnselected(tv_bn);
                    changeLanguage("en");
                }
            });
        }

        private void changeLanguage(String language) {
            Globals.setLanguage(AppIntroActivity.this,language);
            // Because getItemPosition returns POSITION_NONE, this rebuilds the pages, so the
            // banner text follows the new language.
            customPagerAdapter.notifyDataSetChanged();
        }

        /**
         * The selected option is drawn as white text on the primary color; setUnselected draws the
         * inverse.
         */
        private void setSelected(TextView tv) {
            int text_color = ContextCompat.getColor(AppIntroActivity.this, R.color.color_white);
            tv.setBackgroundResource(R.color.colorPrimary);
            tv.setTextColor(text_color);
            
        }
        private void setUnselected(TextView tv) {
            int text_color = ContextCompat.getColor(AppIntroActivity.this, R.color.colorPrimary);
            tv.setBackgroundResource(R.color.color_white);
            tv.setTextColor(text_color);
        }

        private void handleBannerView(ViewGroup group) {
            // layout for banner fragment
            String lang = Globals.getLanguage(AppIntroActivity.this);
            Log.d("Lang", ">" + lang);

            TextView banner = group.findViewById(R.id.init_banner_textView);

            String text;
            // English banner markup; the Bangla branch uses the same colors and line breaks with
            // its own words.
            if (lang.equals("en")) {
                text = "<font color=\'#e5b745\'>Even</font> " +
                        "<small><font color=\'#9e9e9e\'>some</font></small>" +
                        "<big><font color=\'#73b7df\'> Words</font></big>" +
                        "<br/>" +
                        "<small><font color=\'#867666\'> can<font></small> " +
                        "<big><font color=\'#3eb9bb\'>Change</font></big> " +
                        "<br/>" +
                        "<small><font color=\'#a2a2a2\'>Your</font></small> " +
                        "<big><font color=\'#90b92d\'>Life</font></big>";
            } else {
                text =
                        "<small><font color=\'#e5b745\'>একটি</font></small> " +
                                "<font color=\'#9e9e9e\'>" +
                                " বাক্যই</font>" +
                                "<br/>" +
                                "<big><font color=\'#73b7df\'> বদলে </font></big>" +
                                "<small><font color=\'#867666\'> দিতে<font></small> " +
                                "<big><font color=\'#3eb9bb\'>পারে</font></big> " +
                                "<br/>" +
                                "<small><font color=\'#a2a2a2\'>আপনার</font></small> " +
                                "<big><font color=\'#90b92d\'> জীবন</font></big>";
            }

            // Html.fromHtml turns the font color, small and big tags into styled spans, and the
            // typeface then applies to the whole text.
            banner.setText(Html.fromHtml(text));
            banner.setTypeface(typefaceBn);

            TextView why_n_how_button = group.findViewById(R.id.init_banner_button_why_n_how);

            // Like the banner, the button label is picked by the same exact "en" check.
            String why_n_how = lang.equals("en") ? "Why And How?" :
                    "কেন এবং কিভাবে ?";
            why_n_how_button.setTypeface(typefaceBn);
            why_n_how_button.setText(why_n_how);


            why_n_how_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps to page index 2, the INFO page with the start button.
                    viewPager.setCurrentItem(2);
                }
            });
        }
    }
}
