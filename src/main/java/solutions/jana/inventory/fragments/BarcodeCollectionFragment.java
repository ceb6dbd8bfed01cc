/*
 * Shows a category's barcode work as three tabs: barcode capture, items not yet scanned, and fully
 * scanned items. onCreate loads the Category from the fragment arguments, and loadFragmentData
 * builds the pager from it and links it to the tabs. A tab listener resets the child fragment
 * being left or entered. On the capture tab it also claims the scanner, and releases it only if
 * this listener claimed it. The tab positions 0, 1 and 2 handled in the listener must match the
 * order in which addPagerFragments adds the pages.
 */
package solutions.jana.inventory.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.data.dataAdapters.CategoryDataReader;
import solutions.jana.inventory.layoutAdapters.InventorySheetItemsListAdapter;
import solutions.jana.inventory.layoutAdapters.PagerAdapter;
import solutions.jana.inventory.models.Category;

public class BarcodeCollectionFragment extends FragmentBase {

    private final String TAG = "BarcodeCollectionFragment";

    /**
     * Reads nothing from the parcel, so a rebuilt instance has no arguments and falls back to
     * category ID 0 and an empty property code.
     */
    public static final Parcelable.Creator<BarcodeCollectionFragment> CREATOR = new Parcelable.Creator<BarcodeCollectionFragment>() {
        public BarcodeCollectionFragment createFromParcel(Parcel in) {
            return new BarcodeCollectionFragment();
        }

        public BarcodeCollectionFragment[] newArray(int size) {
            return new BarcodeCollectionFragment[size];
        }
    };
    /**
     * Stays null when the lookup finds nothing; then no pager is set up and getTitle leaves the
     * action bar title unchanged.
     */
    private Category category;
    private static final String BUNDLE_CATEGORY_ID = "CategoryID";
    private static final String BUNDLE_PROPERTY_CODE = "PropertyCode";
    private CategoryDataReader categoryDataReader;
    private TextView sheetLocationName;
    /**
     * Shared statically; this class never assigns tabLayout itself, because loadFragmentData works
     * through a local variable of the same name.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    InventorySheetItemsListAdapter inventorySheetItemsListAdapter;
    PagerAdapter pagerAdapter;
    int pos = 0;
    Boolean  scanFlag= true,assetFlag=false;

    @Override
    protected void initializeFragmentData(Context context) {
        // Only picks the container layout; loadFragmentData later finds tab_layout and pager
        // inside fragmentView.
        setFragmentLayoutID(R.layout.barcode_collection_container_fragment);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarOptions();

        categoryDataReader = new CategoryDataReader(getContext());
        // Looked up once per instance, using the argument defaults when arguments are missing.
        if (category == null) {
            category = categoryDataReader.getCategoryByCategoryID(getCategoryID(), getPropertyCode());
        }
    }


    /**
     * Both values go into the arguments so they can be read back in onCreate; a null categoryID
     * throws NullPointerException when it is unboxed for putInt.
     */
    public static BarcodeCollectionFragment newInstance(Integer categoryID, String propertyCode) {
        BarcodeCollectionFragment fragment = new BarcodeCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_CATEGORY_ID, categoryID);
        bundle.putString(BUNDLE_PROPERTY_CODE, propertyCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadFragmentData(boolean isInitialLoad) {
        super.loadFragmentData(isInitialLoad);
        TabLayout tabLayout = (TabLayout) fragmentView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) fragmentView.findViewById(R.id.pager);

        // Tabs are linked to the pager only when a category exists, because setupWithViewPager
        // builds the tabs from the adapter's pages.
        if (addPagerFragments(viewPager)) {
            if (tabLayout != null)
                tabLayout.setupWithViewPager(viewPager);

        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Gets the page fragment held for this position; the cast in each case relies on
                // the page order set in addPagerFragments.
                Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, tab.getPosition());

                switch (tab.getPosition()) {
                    case 0:
                        AddItemBarcodeFragment addItemBarcodeFragment = (AddItemBarcodeFragment) fragment;
                        // Entering the capture tab clears its state and takes the scanner; setting
                        // flag records that this listener claimed it.
                        addItemBarcodeFragment.resetFragmentData();
                        addItemBarcodeFragment.claimScanner();
                        addItemBarcodeFragment.flag=true;
                        break;
                    case 1:
                        NotScannedItemsFragment notScannedItemsFragment = (NotScannedItemsFragment) fragment;

                        break;
                    case 2:
                        ScannedItemsFragment scannedItemsFragment = (ScannedItemsFragment) fragment;

                }

                // Any tab change hides the soft keyboard left open by the previous page.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, tab.getPosition());
                // Resets the page being left; the scanner is released only when flag shows it was
                // claimed, and clearing flag stops a second release.
                switch (tab.getPosition()){
                    case 0:
                        AddItemBarcodeFragment addItemBarcodeFragment = (AddItemBarcodeFragment) fragment;
                        addItemBarcodeFragment.resetFragmentData();
                        if(addItemBarcodeFragment.flag)
                            addItemBarcodeFragment.releaseScanner();
                        addItemBarcodeFragment.flag=false;
                        break;
                    case 1 :
                        NotScannedItemsFragment notScannedItemsFragment = (NotScannedItemsFragment) fragment;
                        notScannedItemsFragment.resetFragment();
                        break;
                    case 2 :
                        ScannedItemsFragment scannedItemsFragment =(ScannedItemsFragment) fragment;
                        scannedItemsFragment.resetFragment();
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
        super.onPause();
        // The keyboard is hidden on both pause and stop, using fragmentView's window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
    }

    @Override
    protected String getTitle() {
        // Sets the action bar title directly and returns null; the cast requires the host to be a
        // FragmentLoaderActivity, and a null name is shown as "null" through the string
        // concatenation.
        if (category != null)
            ((FragmentLoaderActivity)getActivity()).getSupportActionBar().setTitle(category.getCategoryName()+"");
        return null;
    }

    private String getPropertyCode() {
        // Gives an empty string when there are no arguments or no stored code.
        return getArguments() != null ? getArguments().getString(BUNDLE_PROPERTY_CODE, "") : "";
    }

    private void setToolbarOptions() {
        setAtionBarEnabled(true);
    }


    private Integer getCategoryID() {
        Integer categoryID = 0;
        // Gives 0 when there are no arguments or no stored ID.
        return getArguments() != null ? getArguments().getInt(BUNDLE_CATEGORY_ID, 0) : categoryID;
    }

    /**
     * Returns false without a category; otherwise it builds the three pages from the same category
     * ID and property code, and each newInstance result replaces the object created just before
     * it.
     */
    private boolean addPagerFragments(ViewPager viewPager) {

        if (category == null) return false;

        NotScannedItemsFragment notScannedItemsFragment = new NotScannedItemsFragment();
        notScannedItemsFragment = notScannedItemsFragment.newInstance(category.getCategoryID(),category.getPropertyCode());
        AddItemBarcodeFragment addItemBarcodeFragment = new AddItemBarcodeFragment();
        addItemBarcodeFragment = addItemBarcodeFragment.newInstance(category.getCategoryID(),category.getPropertyCode());
        ScannedItemsFragment scannedItemsFragment = new ScannedItemsFragment();
        scannedItemsFragment = scannedItemsFragment.newInstance(category.getCategoryID(), category.getPropertyCode());
        // The child fragment manager nests the pages under this fragment; the order of the addFrag
        // calls sets the tab positions 0, 1 and 2.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());

        adapter.addFrag(addItemBarcodeFragment, getString(R.string.capture_barcode));
        adapter.addFrag(notScannedItemsFragment, getString(R.string.not_scanned_items));
        adapter.addFrag(scannedItemsFragment, getString(R.string.fully_scanned_items));
        viewPager.setAdapter(adapter);

        return true;
    }

}
