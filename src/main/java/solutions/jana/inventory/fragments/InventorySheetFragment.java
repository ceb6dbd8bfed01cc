/*
 * Shows one inventory sheet as a three-page tabbed screen: counting by scan, entering counted
 * stock, and a summary. onCreate reads the sheet ID and property code from the fragment arguments
 * and loads the sheet through the data reader. loadFragmentData then builds the pager and tabs
 * only if that sheet was found. A tab listener hands the scanner between the scan and items pages,
 * using static flags on those page classes to record which one holds it, and refreshes the summary
 * page when it is shown. getTitle fills the action bar from the loaded sheet, so it relies on
 * onCreate having run first.
 */
package solutions.jana.inventory.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataReader;
import solutions.jana.inventory.layoutAdapters.InventorySheetItemsListAdapter;
import solutions.jana.inventory.layoutAdapters.PagerAdapter;
import solutions.jana.inventory.models.InventorySheet;

public class InventorySheetFragment extends FragmentBase {
    private static final String ACTION_BARCODE_DATA = "com.honeywell.sample.action.BARCODE_DATA";
    private static final String ACTION_CLAIM_SCANNER = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER";
    private static final String ACTION_RELEASE_SCANNER = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER";
    private static final String BUNDLE_INVENTORY_ID = "InventoryID";
    private static final String BUNDLE_PROPERTY_CODE = "PropertyCode";
    private static final String EXTRA_PROFILE = "com.honeywell.aidc.extra.EXTRA_PROFILE";
    private static final String EXTRA_PROPERTIES = "com.honeywell.aidc.extra.EXTRA_PROPERTIES";
    private static final String EXTRA_SCANNER = "com.honeywell.aidc.extra.EXTRA_SCANNER";
    private final String TAG = "InventorySheetFragment";
    public static TabLayout tabLayout;
    public static ViewPager viewPager;

    InventorySheetItemsListAdapter inventorySheetItemsListAdapter;
    int pos = 0;
    PagerAdapter pagerAdapter;
    Boolean scanFlag = true;
    Boolean assetFlag = false;
    private InventorySheet inventorySheet;
    private InventorySheetDataReader inventorySheetDataReader;
    private TextView sheetLocationName;

    /**
     * Only hands the base class the layout resource for this screen; views are looked up later in
     * loadFragmentData.
     */
    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.fragment_inventory_sheet);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarOptions();
        inventorySheetDataReader = new InventorySheetDataReader(getContext());
        // The sheet is loaded once per instance; without arguments the lookup runs with ID 0 and
        // an empty property code.
        if (inventorySheet == null) {
            inventorySheet = inventorySheetDataReader.getInventorySheetByInventorySheetID(getInventorySheetID(), getPropertyCode());
        }

    }

    /**
     * Each parcel yields a brand-new fragment and nothing is read from it, so the sheet ID and
     * property code are not carried through this path.
     */
    public static final Parcelable.Creator<InventorySheetFragment> CREATOR = new Parcelable.Creator<InventorySheetFragment>() {
        public InventorySheetFragment createFromParcel(Parcel source) {
            return new InventorySheetFragment();
        }

        public InventorySheetFragment[] newArray(int size) {
            return new InventorySheetFragment[size];
        }
    };


    /**
     * The ID and property code go into the arguments bundle, not fields, because onCreate reads
     * them back through getInventorySheetID and getPropertyCode.
     */
    public static InventorySheetFragment newInstance(long inventorySheetID, String propertyCode) {

        InventorySheetFragment fragment = new InventorySheetFragment();

        Bundle args = new Bundle();
        args.putLong(BUNDLE_INVENTORY_ID, inventorySheetID);
        args.putString(BUNDLE_PROPERTY_CODE, propertyCode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void loadFragmentData(boolean restoreState) {
        super.loadFragmentData(restoreState);

        // This local tabLayout hides the static field of the same name, while viewPager is
        // assigned to the static field.
        TabLayout tabLayout = (TabLayout) fragmentView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) fragmentView.findViewById(R.id.pager);
        // Tabs are linked to the pager only when addPagerFragments returns true, that is, when the
        // sheet was loaded.
        if (addPagerFragments(viewPager)) {
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);

                // Runs after setupWithViewPager, because that call creates the tab views whose
                // weights are changed.
                changeTabLayoutWeight(tabLayout);

            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // instantiateItem is used to get the page fragment at the tab's position, and the
                // casts below depend on the order of addFrag calls: 0 scan, 1 items, 2 summary.
                Fragment pagerFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, tab.getPosition());

                switch (tab.getPosition()) {
                    case 1:
                        ItemsFragment fragment = (ItemsFragment) pagerFragment;
                        fragment.claimScanner();
                        // The static flag records that the items page now holds the scanner, so
                        // that leaving the tab releases it.
                        ItemsFragment.flag = true;
                        // Restart runs only once the list view exists and a restart was requested,
                        // and the request is then cleared so it runs once.
                        if (fragment.getRecyclerView() != null && fragment.isRestartFragmentFlag()) {
                            fragment.Restart();
                            fragment.setRestartFragmentFlag(false);
                        }
                        break;
                    case 0:
                        ScanFragment scanFragment = (ScanFragment) pagerFragment;
                        // Scan data is reset before the scanner is claimed, so the page starts
                        // empty each time it is shown.
                        scanFragment.resetFragmentData();
                        scanFragment.claimScanner();
                        ScanFragment.flag = true;
                        break;
                    case 2:
                        SummaryFragment summaryFragment = (SummaryFragment) pagerFragment;
                        // The summary is refilled on every selection, so it reflects counts made
                        // on the other tabs.
                        summaryFragment.fillData();
                        break;
                }
                // The keyboard is hidden on every tab change, whichever page is shown.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
                Fragment pagerFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, tab.getPosition());
                // Position 2 has no case, so leaving the summary page releases nothing.
                switch (tab.getPosition()) {
                    case 1:
                        ItemsFragment fragment = (ItemsFragment) pagerFragment;
                        // Release happens only while the flag shows a claim. The flag is then
                        // cleared, so a later unselect does not release the scanner again.
                        if (ItemsFragment.flag == true) {
                            fragment.releaseScanner();
                        }
                        fragment.resetFragment();
                        ItemsFragment.flag = false;
                        break;
                    case 0:
                        ScanFragment scanFragment = (ScanFragment) pagerFragment;
                        // Scan data is also cleared when leaving the page, not only when returning
                        // to it.
                        scanFragment.resetFragmentData();
                        if (ScanFragment.flag == true) {
                            scanFragment.releaseScanner();
                        }
                        ScanFragment.flag = false;
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The keyboard is hidden whenever the screen is paused.
        super.onPause();

        // Hide virtual keyboard.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
    }

    @Override
    public void onStop() {
        // onStop repeats the keyboard hiding from onPause.
        super.onStop();

        // Hide virtual keyboard.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
    }


    @Override
    protected String getTitle() {
        // The cast requires the host to be FragmentLoaderActivity, and the title is set here
        // directly rather than through the return value. For sheet ID 42 the title reads "Sheet
        // No.42", with the sheet description as subtitle.
        ActionBar actionBar = ((FragmentLoaderActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Sheet No." + inventorySheet.getInventorySheetID().toString());
        actionBar.setSubtitle(inventorySheet.getSheetDescription());
        // Returns null because the title has already been applied to the action bar above.
        return null;
    }

    /**
     * Falls back to an empty string when there are no arguments or the key is absent.
     */
    private String getPropertyCode() {
        if (getArguments() != null)
            return getArguments().getString(BUNDLE_PROPERTY_CODE, "");

        return "";
    }


    private void setToolbarOptions() {

        // Called from onCreate, before any data is loaded.
        setAtionBarEnabled(true);

    }

    /**
     * Falls back to 0 when there are no arguments or the key is absent.
     */
    private long getInventorySheetID() {
        if (getArguments() != null)
            return getArguments().getLong(BUNDLE_INVENTORY_ID, 0);

        return 0;
    }

    /**
     * Returns false without touching the pager when no sheet was found, and the caller then skips
     * tab setup.
     */
    private boolean addPagerFragments(ViewPager viewPager) {

        if (inventorySheet == null)
            return false;

        ScanFragment scanFragment = new ScanFragment();
        // Each page is built with the sheet's own ID and property code, so all three pages show
        // the same sheet.
        scanFragment = ScanFragment.newInstance(inventorySheet.getInventorySheetID(), inventorySheet.getPropertyCode());

        SummaryFragment summaryFragment = new SummaryFragment();
        summaryFragment = SummaryFragment.newInstance(inventorySheet.getInventorySheetID(), inventorySheet.getPropertyCode());

        ItemsFragment itemsFragment = new ItemsFragment();
        itemsFragment = ItemsFragment.newInstance(inventorySheet.getInventorySheetID(), inventorySheet.getPropertyCode());
        // The child fragment manager makes the pages belong to this fragment, not to the activity.
        PagerAdapter pagerAdapter = new PagerAdapter
                (getChildFragmentManager());
        // The order of these addFrag calls sets the tab positions used in the listener's switch
        // statements.
        pagerAdapter.addFrag(scanFragment, getString(R.string.inventory_count));
        pagerAdapter.addFrag(itemsFragment, getString(R.string.enterCountedStock));
        pagerAdapter.addFrag(summaryFragment, getString(R.string.sheet_summary));
        viewPager.setAdapter(pagerAdapter);


        return true;
    }


    /**
     * The tab strip is taken as the TabLayout's first child, and each tab view as a child of that
     * strip.
     */
    private void changeTabLayoutWeight(TabLayout tabLayout) {

        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        // Null checks skip the strip or any tab that does not exist, so fewer tabs leave the rest
        // unchanged.
        if (tabStrip != null) {
            LinearLayout tab_item_1 = (LinearLayout) tabStrip.getChildAt(0);
            if (tab_item_1 != null) {
                LinearLayout.LayoutParams layoutParams_1 = (LinearLayout.LayoutParams) tab_item_1.getLayoutParams();
                // The weights 1, 1.2 and 0.8 sum to 3, which gives the tabs about 33%, 40% and 27%
                // of the width. The middle tab gets the most room.
                layoutParams_1.weight = 1;
                tab_item_1.setLayoutParams(layoutParams_1);
            }

            LinearLayout tab_item_2 = (LinearLayout) tabStrip.getChildAt(1);
            if (tab_item_2 != null) {
                LinearLayout.LayoutParams layoutParams_2 = (LinearLayout.LayoutParams) tab_item_2.getLayoutParams();
                layoutParams_2.weight = 1.2f;
                tab_item_2.setLayoutParams(layoutParams_2);
            }
            LinearLayout tab_item_3 = (LinearLayout) tabStrip.getChildAt(2);
            if (tab_item_3 != null) {
                LinearLayout.LayoutParams layoutParams_3 = (LinearLayout.LayoutParams) tab_item_3.getLayoutParams();
                // Giving the last tab 0.8 keeps the total weight at 3, so the first tab keeps a
                // one-third share.
                layoutParams_3.weight = 0.8f;
                tab_item_3.setLayoutParams(layoutParams_3);
            }
        }
    }

}
