/*
 * Shows a tabbed gallery whose content and tutorial depend on the integer "GALLERY" argument.
 * onCreateView reads that argument into galleryType, sets the host activity's toolbar title,
 * builds the ViewPager through setupPager and then attaches the TabLayout to it. setupPager adds a
 * ray-trace tab, plus a 3D-models tab for types 2 to 5 when a shared-preferences flag is 1. Each
 * tab receives the same GALLERY value through TabPagerAdapter.addFragment. showOverlay places an
 * overlay over the whole activity and, until the preference key from getPromptKey is flagged,
 * chains two tap-target prompts; onDestroyView removes that overlay.
 */
package com.sylanex.android.pottery.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.fragments.ModelGalleryFragment;
import com.sylanex.android.pottery.fragments.RayTraceGalleryAdapter;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

@SuppressLint("NewApi")
public class PersonalGalleryActivity extends Fragment {

    /**
     * Static, so it holds the pager from whichever instance most recently built its view, not a
     * per-instance pager.
     */
    public static ViewPager viewPager;
    /**
     * Read from the arguments in onCreateView. It must be set before setupPager runs, because
     * addFragment copies it into each tab's arguments and getPromptKey and showTutorialPrompt
     * switch on it.
     */
    public int galleryType;
    TabLayout tabLayout;
    TabPagerAdapter pagerAdapter;
    RMGlobalState globalState;
    TextView titleView;
    private int promptCount = 0;
    private View overlayView;
    /**
     * Kept so the tutorial prompt's listener can finish the blank prompt that showFirstPrompt
     * opens on the overlay button.
     */
    private MaterialTapTargetPrompt tapPrompt;

    /**
     * Maps galleryType to the preference key that records the tutorial as seen. Type 4, or any
     * value without a case, gives null.
     */
    private String getPromptKey() {

        String pref = null;

        switch (galleryType) {

            case 1:
                pref = RMGlobalState.rmGalleryScreenName;
                break;

            case 2:
                pref = RMGlobalState.assembleGalleryScreenName;
                break;

            case 3:
                pref = RMGlobalState.localGalleryScreenName;
                break;

            case 5:
                pref = RMGlobalState.arGalleryScreenName;
                break;

            case 6:
                pref = RMGlobalState.smashGalleryScreenName;
                break;
        }

        return pref;
    }

    private void setupPager(ViewPager viewPager2) {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(new RayTraceGalleryAdapter(), getString(R.string.pottery_tab_title));

        SharedPreferences sp = getActivity().getSharedPreferences(RMGlobalState.sharedPreferencesKey, Context.MODE_PRIVATE);

        // A missing key reads as 0, so the 3D tab is added only when the flag was explicitly
        // stored as 1.
        int models3dEnabled = sp.getInt(RMGlobalState.models3dEnabledKey, 0);

        if (models3dEnabled == 1) {

            // Types 1 and 6 never get a second tab. For example, type 3 with the flag at 1 gives
            // two pages: pottery at index 0 and 3D models at index 1.
            switch (galleryType) {

                case 2:
                    pagerAdapter.addFragment(new ModelGalleryFragment(), getString(R.string.models_3d_tab_title));
                    break;

                case 3:
                    pagerAdapter.addFragment(new ModelGalleryFragment(), getString(R.string.models_3d_tab_title));
                    break;

                case 4:
                    pagerAdapter.addFragment(new ModelGalleryFragment(), getString(R.string.models_3d_tab_title));
                    break;

                case 5:

                    pagerAdapter.addFragment(new ModelGalleryFragment(), getString(R.string.models_3d_tab_title));
                    break;
            }

        }

        if (galleryType == 4)
            viewPager2.setCurrentItem(2);

        // A limit of 1 keeps one neighbouring page alive on each side of the current one, so with
        // at most two tabs both stay created.
        viewPager2.setOffscreenPageLimit(1);
        viewPager2.setAdapter(pagerAdapter);
    }

    /**
     * Opens a prompt with blank text and a transparent focal colour on the overlay button. Because
     * outside touches are not captured, the tutorial prompt underneath can still be tapped.
     */
    private void showFirstPrompt(final View anchor) {

        MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(getActivity());
        builder.setTarget(anchor)
                .setPrimaryText("   ")
                .setFocalColour(getResources().getColor(R.color.transparent))
                .setBackgroundColour(getResources().getColor(R.color.prompt_background))
                .setCaptureTouchEventOutsidePrompt(false)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        // Only state 3 records the tutorial as seen and hides the button; other
                        // states leave both untouched.
                        if (state == 3) {
                            PotteryUtil.setPrefFlag(getPromptKey());
                            anchor.setVisibility(View.GONE);
                        }
                    }
                });
        tapPrompt = builder.show();
    }

    private void showOverlay(final View parentView) {

        // Inflated without a parent and added to the activity's content frame, so the overlay
        // covers the whole screen and outlives this fragment's view unless onDestroyView removes
        // it.
        overlayView = getLayoutInflater().inflate(R.layout.personal_gallery_overlay, null);
        ((FrameLayout) getActivity().findViewById(android.R.id.content)).addView(overlayView);
        ImageView overlayClickView = (ImageView) overlayView.findViewById(R.id.overlay_image);
        final Button anchor = (Button) overlayView.findViewById(R.id.overlay_button);

        boolean isValue = PotteryUtil.getPrefFlag(getPromptKey());

        // The prompts appear only while this gallery type's flag is unset, and never for type 4.
        if (!isValue && galleryType != 4)
            showTutorialPrompt(overlayClickView, anchor);
    }

    /**
     * Targets the overlay image with the title and text for galleryType; an unlisted type leaves
     * both null. The listener flags the key on every state change, whatever the state.
     */
    private void showTutorialPrompt(final View anchor, final View buttonTarget) {

        String title = null;
        String description = null;


        switch (galleryType) {
            case 1:
                title = getActivity().getString(R.string.admin_gallery_prompt_title);
                description = getString(R.string.admin_gallery_prompt_text);
                break;

            case 2:
                title = getActivity().getString(R.string.claywise_gallery_prompt_title);
                description = getString(R.string.claywise_gallery_prompt_text);
                break;
            case 3:
                title = getActivity().getString(R.string.personal_gallery_prompt_title);
                description = getString(R.string.personal_gallery_prompt_text);
                break;

            case 5:
                title = getActivity().getString(R.string.augmented_gallery_prompt_title);
                description = getString(R.string.augmented_gallery_prompt_text);
                break;
            case 6:
                title = getActivity().getString(R.string.smash_gallery_prompt_title);
                description = getString(R.string.smash_gallery_prompt_text);
                break;
        }


        MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(getActivity());
        builder.setTarget(anchor)
                .setPrimaryText(title)
                .setSecondaryText(description)
                .setFocalColour(getResources().getColor(R.color.transparent))
                .setBackgroundColour(getResources().getColor(R.color.prompt_background))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        promptCount++;

                        PotteryUtil.setPrefFlag(getPromptKey());
                        // States 8 and 3 run the same steps: feedback, then closing the blank
                        // prompt and hiding the overlay button.
                        if (state == 8) {
                            globalState.vibrate2();
                            globalState.playSwipe(R.raw.swipe);
                            if (tapPrompt != null) tapPrompt.finish();
                            buttonTarget.setVisibility(View.GONE);
                        } else if (state == 3) {
                            globalState.vibrate2();
                            globalState.playSwipe(R.raw.swipe);
                            if (tapPrompt != null) tapPrompt.finish();
                            buttonTarget.setVisibility(View.GONE);
                        }
                    }
                });
        // The tutorial prompt is shown first, then the button is made visible and the blank prompt
        // is opened on it. tapPrompt is assigned only at that last step, which is why the listener
        // checks it for null.
        builder.show();
        buttonTarget.setVisibility(View.VISIBLE);
        showFirstPrompt(buttonTarget);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(
                R.layout.fragment_personal_gallery,
                container, false);

        Cursor cursor;

        globalState = RMGlobalState.getInstance();
            // The title view belongs to the host activity's layout, not this fragment. Types 1 and
            // 4 have no case and keep whatever title was already there.
            titleView = (TextView) getActivity().findViewById(R.id.toolbar_title_text);
            titleView.setTextSize(25);
            // getArguments must not be null. A bundle without "GALLERY" yields 0, which matches no
            // case anywhere in this class.
            galleryType = getArguments().getInt("GALLERY");
           switch (galleryType){
               case 6:
                   titleView.setText("Smash Gallery");
                   break;
               case 3:
                   titleView.setText("Personal Gallery");
                   break;
               case 2:
                   titleView.setText("Claywise It");
                   break;
               case 5:
                   titleView.setText("Augumented Gallery");
                   break;
           }
        viewPager = (ViewPager) v.findViewById(R.id.gallery_view_pager);
        setupPager(viewPager);

        String categoryType = "MODELS_POTTERY";

        // Only the row count of the pottery category is needed, so the cursor is closed right
        // after counting.
        LocalModelAdapter modelAdapter = new LocalModelAdapter(globalState);
        cursor = modelAdapter.getModelsByCategory(categoryType);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        // The overlay is shown in both branches; with zero stored pottery models the pager is
        // first asked for page index 2.
        if (count == 0) {
            viewPager.setCurrentItem(2);
            showOverlay(v);
        } else {
            showOverlay(v);
        }

        tabLayout = (TabLayout) v.findViewById(R.id.gallery_tab_layout);
        // Builds one tab per adapter page, taking each label from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        if(galleryType == 4)
            viewPager.setCurrentItem(1);

        return v;
    }

    /**
     * Forwards a permission result to child tabs, but only to the one whose user-visible hint is
     * set. Any exception while forwarding is printed and dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        Log.d("Permission", "onRequestPermissionsResult: in Activity executed ");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    // Only the tab on screen asked; both tabs handle the same request codes.
                    if (fragment.getUserVisibleHint())
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The overlay lives in the activity's content frame, so it has to be detached here or it
        // would stay on screen after this view is gone.
        if (overlayView != null && overlayView.getParent() != null)
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        overlayView = null;
        super.onDestroyView();
    }

    /**
     * Keeps two parallel lists in which index i holds the page's fragment and its title. All pages
     * must be added before setAdapter is called.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        /**
         * Replaces any arguments already on the fragment with a bundle carrying only the current
         * galleryType. The fragment must not yet be attached to a manager when this is called.
         */
        public void addFragment(Fragment frag, String title) {
            Bundle args = new Bundle();
            args.putInt("GALLERY", galleryType);
            frag.setArguments(args);
            fragments.add(frag);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
}
