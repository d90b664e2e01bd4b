/*
 * Hosts a navigation drawer and swaps one content fragment at a time into a single frame. Drawer
 * taps go through processMenuClick, which clears the back stack before adding the chosen screen,
 * and a back stack listener copies each fragment's title into a custom action bar view. On a first
 * run, and when the user taps Update, a content zip is downloaded, unzipped and imported into the
 * database; each step starts the next through the DownloadListener and ZipListener callbacks.
 * While resumed, a fused location client reports fixes, and each fix is mapped to a region that is
 * saved and announced in a dialog when it changes.
 */
package com.renlerio.marinemate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.renlerio.map.TXSupportMapFragment;
import com.renlerio.map.TouchableWrapper;
import com.renlerio.marinemate.boatramps.SearchBoatRamp;
import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.database.DBParser;
import com.renlerio.marinemate.notices.LocalNotices;
import com.renlerio.marinemate.tides.TidesMap;
import com.renlerio.marinemate.utils.DatabaseUtil;
import com.renlerio.marinemate.utils.DialogProvider;
import com.renlerio.marinemate.utils.DownloadHelper;
import com.renlerio.marinemate.utils.DownloadListener;
import com.renlerio.marinemate.utils.FileToJson;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.renlerio.marinemate.utils.NetworkProvider;
import com.renlerio.marinemate.utils.PrefManager;
import com.renlerio.marinemate.utils.RegionUtil;
import com.renlerio.marinemate.utils.SharedPreferencesHelper;
import com.renlerio.marinemate.utils.UnzipUtil;
import com.renlerio.marinemate.utils.Utils;
import com.renlerio.marinemate.utils.ZipListener;
import com.mogeo.marinemate.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The listener interfaces all call back into this activity. The location client and the download
 * and unzip helpers are all given this instance as their callback target.
 */
public class MMActivity extends AppCompatActivity implements
        TouchableWrapper.UpdateMapAfterUserInterection,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, DownloadListener, ZipListener {

    /**
     * Argument for setupSubHeader that hides the map header strip.
     */
    public static final int NO_HEADER = 0;

    /**
     * Argument for setupSubHeader that shows the map header strip; only the map screen uses it.
     */
    public static final int HEADER_WITH_MY_LOCATION = 1;

    /**
     * Drawer index of the map screen, which is opened on start.
     */
    public static final int MENU_INDEX_AROUND_ME = 1;

    /**
     * Drawer index of the sync row: tapping it starts a download, and its label carries the last
     * sync date. getDrawerListItems reads this position, so the drawer_items array must have at
     * least 13 entries.
     */
    public static final int UPDATE_MENU_INDEX = 12;

    private android.support.v4.widget.DrawerLayout mDrawerLayout;

    private ListView mDrawerList;

    private RelativeLayout mDrawer;

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Backs the drawer list. It is filtered by the search box, so visible rows are turned into
     * menu indices through getMenuIndex.
     */
    XPSMenuAdapter adapter;

    /**
     * Last checked drawer row at index 4 or below; only highlightSelectedCountry reads or writes
     * it.
     */
    int mPosition = -1;

    String mTitle = "";

    private PrefManager pref;

    /**
     * Drawer position of the screen now shown. Starts at the map screen, the first one onCreate
     * opens.
     */
    private int currentMenuIndex = MENU_INDEX_AROUND_ME;

    public ArrayList<String> fragmentTitle= new ArrayList<String>();

    /**
     * Always this activity; set first in onCreate so that later calls can pass it as a Context.
     */
    MMActivity currentActivity;

    /**
     * Shows the current screen's title while the drawer is closed; it overlaps txtDefaultMenu, and
     * showDefaultMenuText keeps exactly one of the two visible.
     */
    TextView txtMenuTitle;

    /**
     * Shows the generic menu label while the drawer is open.
     */
    TextView txtDefaultMenu;

    TextView txtSearchBox;

    /**
     * Built lazily in startLocationRequest, connected in onResume, and disconnected in onPause and
     * onDestroy.
     */
    private GoogleApiClient locationclient;

    /**
     * Null until onConnected finds a last known fix; after that, each non-null update from
     * onLocationChanged replaces it.
     */
    public Location currentLocation;

    private LocationRequest locationrequest;

    /**
     * Region id as a string, read from DBHelper and replaced when a fix maps to a different
     * region; showRegionalBoatingInfo parses it as an int.
     */
    public String homeRegion;

    /**
     * Play services status code, read once in onCreate; startLocationRequest builds a client only
     * when it equals ConnectionResult.SUCCESS.
     */
    private int isGooglePlayServicesAvailable;
    /**
     * Attached to the drawer footer view in setupDrawer; it opens MMAppConstants.BANNER_LINK with
     * ACTION_VIEW.
     */
    View.OnClickListener bannerClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(MMAppConstants.BANNER_LINK));
            startActivity(i);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set before anything else, because PrefManager and the dialogs below take it as their
        // Context.
        currentActivity = this;
        pref = new PrefManager(currentActivity);
        // Must run before processMenuClick, which calls adapter.updateSelection, and before typing
        // in the search box, whose watcher filters the same adapter.
        setupDrawer();
        setupSearchBox();
        createXPSActionBar();

        // enable ActionBar app icon to behave as action to toggle nav drawer
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        //default first screen loads so open drawer mnaually
        mDrawerLayout.openDrawer(mDrawer);
        showDefaultMenuText(true);

        // Opens the map screen with the drawer already open on top of it.
        processMenuClick(MENU_INDEX_AROUND_ME);

        getSupportFragmentManager().addOnBackStackChangedListener(
                new BackStackListener());

        // Read here so that the value is ready when onResume calls startLocationRequest after
        // onCreate returns.
        isGooglePlayServicesAvailable = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);

        // Utils.fresh_run is static, so only the first creation in a process downloads content.
        // Later creations, such as after a rotation, only warn if the stored data is out of date.
        if (Utils.fresh_run) {
            downloadDBContent();
            if (!isGPSEnabled()) {
                DialogProvider.appMessage(currentActivity, getString(R.string.no_gsp_title), getString(R.string.no_gsp_message));
            }
        }else{
            showUpdateAlert();
        }

        // Cleared after the checks above, so downloadDBContent still sees the first-run value
        // while it runs from this method.
        Utils.fresh_run=false;
        setDeviceCompitibility();

        //Alert showing dialog to redirect users to retune website
        showDialogNewVHFChannels();
    }

    /**
     * Shown only when DatabaseUtil.isDataOutOfDate returns true; OK just dismisses, and nothing is
     * downloaded from here.
     */
    private void showUpdateAlert(){
        if(DatabaseUtil.isDataOutOfDate(this)){
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.sync_alert_title))
                    .setMessage(getString(R.string.sync_alert_message))
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
        }
    }

    /**
     * Shows the channel change notice only while the current time is not after a fixed cutoff in
     * the Pacific/Auckland time zone, and only until the user has accepted it. Both buttons store
     * acceptance, so they end the notice for good. Dismissing with back or a tap outside
     * (cancelable) stores nothing, so the notice returns on the next onCreate.
     */
    private void showDialogNewVHFChannels(){

        Date today = new Date();
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Pacific/Auckland"));
        cal.set(2017, 1, 1, 0, 0, 0);
        Date dateVHFChangeNotifyPopup = cal.getTime();

        if (! today.after(dateVHFChangeNotifyPopup)) {
            if (!hasAcceptedVHFChange()){
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("VHF Channels Update");
                alertBuilder.setNeutralButton("Open retune.co.nz", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        acceptVHFChange();

                        String url = "http://www.retune.co.nz/";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptVHFChange();
                        dialog.dismiss();
                    }
                });
                alertBuilder.setMessage("The VHF Channels are changing from 1st October 2016. Please visit retune.co.nz for more information.");

                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
        }
    }

    /**
     * Persists the flag that hasAcceptedVHFChange reads under the same key.
     */
    private void acceptVHFChange(){
        SharedPreferencesHelper.storeSetting(this, "has_accepted_vhf_change", true);
    }

    private boolean hasAcceptedVHFChange(){
        return SharedPreferencesHelper.getSettingBool(this, "has_accepted_vhf_change");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one menu item per entry of three parallel string arrays, so index i of the text, icon
     * and active icon arrays must describe the same row. Icons are resolved by name with
     * getIdentifier, which yields 0 when no drawable of that name exists.
     */
    private ArrayList<XPSMenuItem> getDrawerListItems() {
        ArrayList<XPSMenuItem> menuOptions = new ArrayList<XPSMenuItem>();
        XPSMenuItem menuItem;

        String[] menuText = getResources().getStringArray(R.array.drawer_items);
        String[] menuIcon = getResources().getStringArray(R.array.drawer_items_icons);
        String[] menuActiveIcon = getResources().getStringArray(R.array.drawer_items_active_icons);

        for (int i = 0; i < menuText.length; i++) {
            menuItem = new XPSMenuItem();
            menuItem.setMenuItem(menuText[i]);
            menuItem.setMenuIcon(getResources().getIdentifier(menuIcon[i], "drawable", getPackageName()));
            menuItem.setMenuActiveIcon(getResources().getIdentifier(menuActiveIcon[i], "drawable", getPackageName()));
            menuOptions.add(menuItem);
        }

        // Only the sync row's label changes: once a sync date is stored, it reads as the
        // update_date string followed by " [last sync <date>]".
        menuItem = menuOptions.get(UPDATE_MENU_INDEX);
        if (pref.getUpdatedDate() != null) {
            menuItem.setMenuItem(getResources().getString(R.string.update_date) + " [last sync " + pref.getUpdatedDate() + "]");
        }

        return menuOptions;
    }

    /**
     * If the checked row is above 4, the check moves back to the remembered mPosition; otherwise
     * that row becomes the new mPosition. The title is then set to the checked row number as text
     * once any row has been remembered.
     */
    public void highlightSelectedCountry() {
        int selectedItem = mDrawerList.getCheckedItemPosition();
        if (selectedItem > 4)
            mDrawerList.setItemChecked(mPosition, true);
        else
            mPosition = selectedItem;

        if (mPosition != -1)
            getSupportActionBar().setTitle(selectedItem + "");
    }


    @Override
    public void onUpdateMapAfterUserInterection() {
        Log.d("MM", "MM");
    }

    /**
     * Replaces the plain action bar title with an inflated view holding two overlapping labels in
     * OpenSans-Bold from assets, with an opaque dark grey background (RGB 44, 44, 44). Each call
     * inflates a fresh view, so the lazy calls in the setters below build it only when
     * txtMenuTitle is still null.
     */
    private void createXPSActionBar() {
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View v = LayoutInflater.from(this).inflate(R.layout.xps_action_bar, null);

        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");


        txtMenuTitle = (TextView) v.findViewById(R.id.txtMenuTitle);
        txtMenuTitle.setTypeface(tf);
        txtMenuTitle.setText(getString(R.string.menu));


        txtDefaultMenu = (TextView) v.findViewById(R.id.txtDefaultMenu);
        txtDefaultMenu.setTypeface(tf);
        txtDefaultMenu.setText(getString(R.string.menu));
        txtDefaultMenu.setVisibility(View.INVISIBLE);

        this.getSupportActionBar().setCustomView(v);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 44, 44, 44)));
    }


    public void setDrawerTitle(String title) {
        if (txtMenuTitle == null)
            createXPSActionBar();
        txtMenuTitle.setText(title);
    }


    /**
     * true shows the generic menu label (drawer open) and false shows the screen title (drawer
     * closed); the two drawer callbacks use exactly these two states.
     */
    public void showDefaultMenuText(boolean showDefault) {
        if (txtMenuTitle == null)
            createXPSActionBar();

        if (showDefault) {
            txtMenuTitle.setVisibility(View.INVISIBLE);
            txtDefaultMenu.setVisibility(View.VISIBLE);
        } else {
            txtDefaultMenu.setVisibility(View.INVISIBLE);
            txtMenuTitle.setVisibility(View.VISIBLE);
        }
    }

    public String getXPSActionBarTitle() {
        if (txtMenuTitle == null)
            createXPSActionBar();

        return txtMenuTitle.getText().toString();
    }

    /**
     * Each change to the text reruns the adapter filter, so the drawer list narrows as the user
     * types; row positions then no longer equal menu indices, which is why the click handler maps
     * them.
     */
    private void setupSearchBox() {
        this.txtSearchBox = (EditText) findViewById(R.id.txtSearchBox);
        txtSearchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Filter the drawer list as the user types
                adapter.getFilter().filter(cs);
                Log.d("CS", "CS->" + cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }

    /**
     * Any type other than the two constants leaves the header's visibility unchanged. INVISIBLE
     * keeps the header's space in the layout.
     */
    public void setupSubHeader(int type) {
        RelativeLayout lenMapHeader = (RelativeLayout) this.findViewById(R.id.lenMapHeader);
        if (type == NO_HEADER) {
            lenMapHeader.setVisibility(View.INVISIBLE);
        } else if (type == HEADER_WITH_MY_LOCATION) {
            lenMapHeader.setVisibility(View.VISIBLE);
        }
    }

    private void setupDrawer() {
        mDrawerList = (ListView) findViewById(R.id.drawer_list);
        mDrawer = (RelativeLayout) findViewById(R.id.drawer);
        mDrawerLayout = (android.support.v4.widget.DrawerLayout) findViewById(R.id.drawer_layout);

        // The adapter starts with currentMenuIndex highlighted, which is the map screen's index at
        // this point.
        adapter = new XPSMenuAdapter(this, R.layout.menu_item_layout, getDrawerListItems(), currentMenuIndex);
        mDrawerList.setAdapter(adapter);


        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                // row counts visible rows after filtering; getMenuIndex turns it back into the
                // fixed menu index that the cases below and processMenuClick use.
                final int position = adapter.getMenuIndex(row);
                adapter.updateSelection(position);
                switch (position) {
                    // Index 11 opens an external rules link and index 12 starts a sync. Neither
                    // closes the drawer or changes currentMenuIndex, so onDrawerClosed later moves
                    // the highlight back to the screen still shown.
                    case 11:
                        Uri uri = Uri.parse(MMAppConstants.RULES_AND_REGULATION_LINK);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MMActivity.this,
                                    "Couldn't launch the market", Toast.LENGTH_LONG).show();
                        }
                        FlurryAgent.logEvent("RegionalBoating Clicked");
                        break;
                    case UPDATE_MENU_INDEX:
                        downloadDBContent();
                        FlurryAgent.logEvent("Update Clicked");
                        break;
                    default:
                        mDrawerLayout.closeDrawer(mDrawer);

                        // Tapping the screen already shown only closes the drawer. Any other index
                        // is opened 350 ms later, after the drawer has started closing.
                        if (currentMenuIndex != position) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    processMenuClick(position);
                                }
                            }, 350);
                        }
                        break;
                }
            }
        });

        // enable ActionBar app icon to behave as action to toggle nav drawer
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                // Resets the highlight to the screen actually shown, which undoes a tapped row
                // that did not open a screen, then swaps the generic label for the title.
                hideKeyboard(txtSearchBox);
                adapter.updateSelection(currentMenuIndex);
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                showDefaultMenuText(false);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                showDefaultMenuText(true);
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }


        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        View footer=getLayoutInflater().inflate(R.layout.drawer_footer, null);
        footer.setOnClickListener(bannerClickListener);
        mDrawerList.addFooterView(footer);
    }

    /*
     * Handle menu clicks
     */
    private void processMenuClick(int currentMenuIndex) {
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        this.currentMenuIndex = currentMenuIndex;
        adapter.updateSelection(this.currentMenuIndex);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hidden by default; only the map case turns the header back on.
        setupSubHeader(NO_HEADER);

        switch (currentMenuIndex) {
            case 0:
                SafetyVideos safetyVideosFragment = new SafetyVideos();
                fragmentTransaction.add(R.id.content_frame, safetyVideosFragment, "SafetyVideos");
                fragmentTransaction.addToBackStack("SafetyVideos");
                FlurryAgent.logEvent(getString(R.string.title_safety_videos) + " Clicked");
                break;
            case MENU_INDEX_AROUND_ME:
                TXSupportMapFragment mMapFragment = new TXSupportMapFragment();
                // Not retained, so the map fragment is rebuilt along with the activity instead of
                // outliving it.
                mMapFragment.setRetainInstance(false);
                fragmentTransaction.add(R.id.content_frame, mMapFragment, "TXSupportMapFragment");
                fragmentTransaction.addToBackStack("TXSupportMapFragment");
                setupSubHeader(HEADER_WITH_MY_LOCATION);
                FlurryAgent.logEvent(getString(R.string.title_around_me) + " Clicked");
                break;
            case 2:
                EssentialBoating essentialBoating = new EssentialBoating();
                fragmentTransaction.add(R.id.content_frame, essentialBoating, "EssentialBoating");
                fragmentTransaction.addToBackStack("EssentialBoating");
                FlurryAgent.logEvent(getString(R.string.title_essential_boating) + " Clicked");
                break;
            case 3:
                SaftyEquipmentCheckList saftyEquipment = new SaftyEquipmentCheckList();
                fragmentTransaction.add(R.id.content_frame, saftyEquipment, "SaftyEquipmentCheckList");
                fragmentTransaction.addToBackStack("SaftyEquipmentCheckList");
                FlurryAgent.logEvent(getString(R.string.title_seafty_checklist) + " Clicked");
                break;
            case 4:
                RegionalBoating regionalBoating = new RegionalBoating();
                fragmentTransaction.add(R.id.content_frame, regionalBoating, "RegionalBoating");
                fragmentTransaction.addToBackStack("RegionalBoating");
                FlurryAgent.logEvent(getString(R.string.title_regional_boating) + " Clicked");
                break;
            case 5:
                LocalNotices localNotices = new LocalNotices();

                fragmentTransaction.add(R.id.content_frame, localNotices, "LocalNotices");
                fragmentTransaction.addToBackStack("LocalNotices");
                FlurryAgent.logEvent(getString(R.string.title_area_notices) + " Clicked");
                break;
            case 6:
                TidesMap tidesMap = new TidesMap();
                Bundle data = new Bundle();
                // The same TidesMap class serves tides and VHF; KEY_ISVHF false selects tides
                // here, while the two VHF helpers set it true.
                data.putBoolean(MMAppConstants.KEY_ISVHF, false);
                tidesMap.setArguments(data);
                fragmentTransaction.add(R.id.content_frame, tidesMap, "TidesListMap");
                fragmentTransaction.addToBackStack("TidesListMap");
                FlurryAgent.logEvent(getString(R.string.title_tides) + " Clicked");
                break;
            case 7: // VHF: before the change date let the user pick the current or new channel map
                Date today = new Date();
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Pacific/Auckland"));
                cal.set(2016, 9, 1, 0, 0, 0);
                Date dateVHFChangeEffective = cal.getTime();

                // Before the effective time, the user chooses between the current and new channel
                // maps. From then on, only the new map is offered, and the helper commits it,
                // which is why this case returns instead of breaking.
                if (today.before(dateVHFChangeEffective)) {

                    final Dialog d = new Dialog(this);
                    d.setCancelable(true);
                    d.setCanceledOnTouchOutside(true);
                    d.setTitle("New VHF Channels");

                    String[] menuValues = {
                            "VHF Channels (Current)",
                            "VHF Channels (from 1st October 2016)",
                    };

                    ListView lvDialogOptions = new ListView(this);
                    // This local adapter shadows the drawer adapter field inside this block.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menuValues);

                    lvDialogOptions.setOnItemClickListener(new ListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    showVHFMap(fragmentTransaction);
                                    d.dismiss();
                                    break;
                                case 1:
                                    showVHF2017Map(fragmentTransaction);
                                    d.dismiss();
                                    break;
                            }
                        }
                    });

                    lvDialogOptions.setAdapter(adapter);
                    d.setContentView(lvDialogOptions);
                    d.show();
                    // the transaction is committed once an option is chosen
                    return;
                }
                showVHF2017Map(fragmentTransaction);
                return;
            case 8:
                SearchBoatRamp searchBoatRamp = new SearchBoatRamp();
                fragmentTransaction.add(R.id.content_frame, searchBoatRamp, "SearchBoatRamp");
                fragmentTransaction.addToBackStack("SearchBoatRamp");
                FlurryAgent.logEvent(getString(R.string.title_search_boat_ramps) + " Clicked");
                break;
            case 9:
                FAQDetails faq=new FAQDetails();
                fragmentTransaction.add(R.id.content_frame, faq, "FAQDetails");
                fragmentTransaction.addToBackStack("FAQDetails");
                FlurryAgent.logEvent(getString(R.string.title_faqs) + " Clicked");
                break;
            case 10:
                DocMarineReserves doc=new DocMarineReserves();
                fragmentTransaction.add(R.id.content_frame, doc, "DOCMarineReserves");
                fragmentTransaction.addToBackStack("DOCMarineReserves");
                FlurryAgent.logEvent(getString(R.string.title_doc_marine_reserves) + " Clicked");
                break;

            case 13:
                About about=new About();
                fragmentTransaction.add(R.id.content_frame, about, "About");
                fragmentTransaction.addToBackStack("About");
                FlurryAgent.logEvent(getString(R.string.title_about) + " Clicked");
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Adds a TidesMap with KEY_ISVHF and isVHF2017 both true. It commits on its own because it may
     * run from the picker dialog, after processMenuClick has returned. It reuses the tides tag, so
     * onBackPressed tells these screens apart by title and index, not by tag.
     */
    private void showVHF2017Map(FragmentTransaction fragmentTransaction){
        TidesMap vhfMap2017 = new TidesMap();
        Bundle dataVHF2017 = new Bundle();
        dataVHF2017.putBoolean(MMAppConstants.KEY_ISVHF, true);
        dataVHF2017.putBoolean("isVHF2017", true);
        vhfMap2017.setArguments(dataVHF2017);
        fragmentTransaction.add(R.id.content_frame, vhfMap2017, "TidesListMap");
        fragmentTransaction.addToBackStack("TidesListMap");
        fragmentTransaction.commit();
        FlurryAgent.logEvent(getString(R.string.title_vhf) + " Clicked");
    }

    /**
     * Same as showVHF2017Map except that isVHF2017 is false, which selects the current channel
     * map.
     */
    private void showVHFMap(FragmentTransaction fragmentTransaction){
        TidesMap vhfMap = new TidesMap();
        Bundle dataVHF = new Bundle();
        dataVHF.putBoolean(MMAppConstants.KEY_ISVHF, true);
        dataVHF.putBoolean("isVHF2017", false);
        vhfMap.setArguments(dataVHF);
        fragmentTransaction.add(R.id.content_frame, vhfMap, "TidesListMap");
        fragmentTransaction.addToBackStack("TidesListMap");
        fragmentTransaction.commit();
        FlurryAgent.logEvent(getString(R.string.title_vhf) + " Clicked");

    }



    /**
     * With a network, this shows a progress dialog and starts DownloadHelper, whose result arrives
     * in onContentDownloadSuccess or onContentDownloadError. Without one, the first-run call from
     * onCreate only shows the out-of-date alert, while a later tap on Update shows the no-internet
     * message.
     */
    private void downloadDBContent() {

        if (NetworkProvider.isNetworkPresent(currentActivity)) {
            DialogProvider.showDialog(currentActivity, "", getString(R.string.downloading));
            DownloadHelper dm = new DownloadHelper(
                    currentActivity, MMAppConstants.getDownloadContentURL(), MMAppConstants.getRootPath(), MMAppConstants.getZipName());
            dm.setOnResultsListener(this);
            dm.execute();

        } else{
            if(!Utils.fresh_run) {
                DialogProvider.appMessage(currentActivity, MMAppConstants.DIALOG_INTERNET_TITLE, MMAppConstants.DIALOG_INTERNET_MESSAGE);
            }else{
                showUpdateAlert();
            }
        }
    }
    @Override
    public void onContentDownloadSuccess(String result) {
        // Second step of the sync chain; the progress dialog stays open through extraction.
        unZipContent();
    }

    @Override
    public void onContentDownloadError(String result) {
        // The download failed, so the chain stops here and the progress dialog is closed before
        // the error message appears.
        DialogProvider.dismissProgress();
        DialogProvider.appMessage(currentActivity, getString(R.string.comms_error_title), getString(R.string.comms_error_message));
    }

    private void unZipContent() {
        // Reuses the progress dialog that downloadDBContent opened, so this must run after
        // DialogProvider.showDialog.
        DialogProvider.progress.setMessage(getString(R.string.extracting));

        try {
            File zipFile = new File(MMAppConstants.getZipPath());
            if (zipFile.exists()) {
                // Extracts next to the zip, into its parent directory; the result comes back
                // through onExtractSuccess or onExtractError.
                UnzipUtil unzip = new UnzipUtil(zipFile, zipFile.getParent() + "/");
                unzip.setOnExtractListener(this);
                unzip.execute();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onExtractSuccess(String result) {
        File z = new File(MMAppConstants.getZipPath());
        if (z.exists()) {
            // The zip is removed before the import so that the next sync downloads it again.
            z.delete();
        }
        readTextContent();
    }

    @Override
    public void onExtractError(String result) {
        File z = new File(MMAppConstants.getZipPath());
        if (z.exists()) {
            // Dismisses the progress dialog only when the zip is still on disk; the error message
            // is shown either way.
            DialogProvider.dismissProgress();
        }
        DialogProvider.appMessage(currentActivity, getString(R.string.extract_error_title), getString(R.string.extract_error_message));
    }

    private void readTextContent() {

        // Third and last step of the sync chain: the extracted data file is parsed as JSON and
        // handed to DBParser for import.
        File f = new File(MMAppConstants.getDBDataFile());
        if (f.exists()) {
            try {
                JSONObject json = FileToJson.extractDBData(f);
                boolean isDataSet = DBParser.setJson(currentActivity, json);
                // The sync date in the drawer is refreshed only when the import reports success.
                if (isDataSet) {
                    // PrefManager is created again before getUpdatedDate is read for the drawer
                    // label.
                    pref = new PrefManager(currentActivity);
                    pref.setHasDBContent(true);
                    adapter.updateItem(UPDATE_MENU_INDEX, getResources().getString(R.string.update_date) + " [last sync " + pref.getUpdatedDate() + "]");
                }
            } catch (Exception e) {
                DialogProvider.appMessage(currentActivity, getString(R.string.extract_error_title), getString(R.string.extract_error_message));
            }

            // The data file is deleted whether the import succeeded, reported false or threw.
            f.delete();
        }
        // A date-only answer (nothing new) or a failed read still ends the update.
        DialogProvider.dismissProgress();
    }


    @Override
    public void onBackPressed() {
        // Back is handled in order: close an open drawer; leave the tides or VHF screen for index
        // 2; from a single screen at index 2, finish. From any other single screen, go to index 2,
        // and otherwise pop normally. For example, back on the map screen opens index 2, and a
        // second back finishes the activity.
        if (mDrawerLayout.isDrawerOpen(mDrawer)) {
            mDrawerLayout.closeDrawers();
        } else if ((currentMenuIndex == 6 || currentMenuIndex == 7) && (getXPSActionBarTitle().equalsIgnoreCase(getString(R.string.title_tides))
                || getXPSActionBarTitle().equalsIgnoreCase(getString(R.string.title_vhf)))) { // TidesVHFList and TidesList


            // Index 6 (Tides) or 7 (VHF) with a Tides or VHF title returns to index 2 rather than
            // popping the stack.
            processMenuClick(2);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            // processMenuClick leaves one entry, so a count of 1 means no deeper screen, such as
            // the one added by showRegionalBoatingInfo, has been stacked on top.
            if (fm.getBackStackEntryCount() == 1) {
                if(currentMenuIndex==2)
                    finish();
                else {
                    processMenuClick(2);
                }
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * After every back stack change, copies the title of the fragment now in content_frame into
     * the action bar.
     */
    private class BackStackListener implements
            FragmentManager.OnBackStackChangedListener {
        public void onBackStackChanged() {

            FragmentManager fm = getSupportFragmentManager();

            try {
                // A fragment in the frame that is not an XPSFragment makes this cast throw; the
                // empty catch then leaves the previous title in place.
                XPSFragment xpsFragment = (XPSFragment) fm.findFragmentById(R.id.content_frame);
                if (xpsFragment != null)
                    setDrawerTitle(xpsFragment.getTitle());


            }catch(Exception e){

            }


            if (fm.getBackStackEntryCount() == 0) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if startLocationRequest built it, hence the null check.
        if (locationclient != null) {
            locationclient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // May be null when the provider has no cached fix; onLocationChanged fills it in later.
        currentLocation = LocationServices.FusedLocationApi
                .getLastLocation(locationclient);

        // Always requests high accuracy, whatever accuracy value startLocationRequest was called
        // with, because the first connect finishes here and not in that method.
        locationrequest = LocationRequest.create();
        locationrequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationrequest.setInterval(MMAppConstants.DELAY_LOCATION_QUERY); // milliseconds
        LocationServices.FusedLocationApi.requestLocationUpdates(locationclient,
                locationrequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Each non-null fix is compared with the region stored in the database, not with the field.
     * For example, if the stored value is "3" and the fix maps to "5", then "5" is saved and the
     * alert is shown; a fix still in "3" does nothing. Concatenating with "" turns a null region
     * into the string "null".
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            currentLocation = location;
            DBHelper dbHelp=new DBHelper(getApplicationContext());
            homeRegion=dbHelp.getHomeRegion();

            String newHomeRegion = "" + RegionUtil.getRegion(location.getLatitude(),
                    location.getLongitude(), MMActivity.this);

            if (!newHomeRegion.equalsIgnoreCase(homeRegion)) {
                DBHelper dbHelp1=new DBHelper(getApplicationContext());
                dbHelp1.saveHomeRegsion(newHomeRegion);
                homeRegion=newHomeRegion;
                ShowNewRegionAlert();

            }
        }
    }

    /**
     * Skipped while Utils.isShowingRegionAlert is true; both buttons set it back to false as they
     * dismiss.
     */
    private void ShowNewRegionAlert() {
        if (!Utils.isShowingRegionAlert) {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.location_dialog);
            dialog.setTitle("Info");
            Typeface textFontNormal = Typeface.createFromAsset(getAssets(),
                    "OpenSans-Regular.ttf");

            TextView lblLocationTitle = (TextView) dialog
                    .findViewById(R.id.lblLocationTitle);
            lblLocationTitle.setTypeface(textFontNormal);
            Button btnNoticetab = (Button) dialog.findViewById(R.id.btnNoticetab);
            // A null name means the region is outside the defined ones, so the notice button is
            // hidden and only the generic message is shown.
            String regionName = getRegionName(homeRegion);
            if(regionName!=null) {
                lblLocationTitle.setText("You are now operating Marine Mate in the " + regionName + " region. Click on area information to see what you need to know for this region.");
            }else{
                lblLocationTitle.setText("You are now operating Marine Mate outside of defined regions");
                btnNoticetab.setVisibility(View.GONE);
            }

            Button close = (Button) dialog.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Utils.isShowingRegionAlert = false;
                    dialog.dismiss();
                }
            });

            btnNoticetab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.isShowingRegionAlert = false;
                    dialog.dismiss();

                    try {
                        mDrawerLayout.closeDrawer(mDrawer);

                        // As with drawer taps, the region details screen is added 350 ms after the
                        // drawer begins to close.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRegionalBoatingInfo();
                            }
                        }, 350);

                    } catch (Exception e) {

                    }
                }
            });

            dialog.show();

        }
    }

    /**
     * Adds the details screen on top of the current stack without popping it, and leaves
     * currentMenuIndex unchanged. The stack then holds more than one entry, so back pops this
     * screen. Integer.parseInt throws on a non-numeric homeRegion, but the only caller is the
     * notice button, which is hidden when no region name is found.
     */
    private void showRegionalBoatingInfo() {
        RegionalBoatingDetails cFragment = new RegionalBoatingDetails();
        Bundle data = new Bundle();//Use bundle to pass data
        data.putInt("regionID", Integer.parseInt(homeRegion));
        cFragment.setArguments(data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft=fragmentManager.beginTransaction();
        ft.add(R.id.content_frame, cFragment, "RegionalBoatingDetails");
        ft.addToBackStack("RegionalBoatingDetails");
        ft.commit();
        setupSubHeader(NO_HEADER);
    }

    // accuracy=0 - high accuracy else balanced power accuracy
    public void startLocationRequest(int accuracy) {

        // Clears any earlier request. onPause disconnects the client without removing updates, so
        // this call can fail on a disconnected client, which the empty catch absorbs.
        if (locationclient != null) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        locationclient, this);
            } catch (Exception e) {
            }
        }
        if (isGooglePlayServicesAvailable == ConnectionResult.SUCCESS) {

            if (locationclient == null) {
                locationclient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API).build();
            }
            // connect is asynchronous, so right after the first connect isConnected is still
            // false. The block below is then skipped, and onConnected makes the request instead.
            if (locationclient != null && !locationclient.isConnected()) {
                locationclient.connect();
            }

        } else {
            // Play services are unusable, so no client is built and the status code is shown to
            // the user.
            Toast.makeText(this,
                    "Google Play Service Error " + isGooglePlayServicesAvailable,
                    Toast.LENGTH_LONG).show();
        }

        if (locationclient != null && locationclient.isConnected()) {
            locationrequest = LocationRequest.create();

            // Both branches use the same interval; only the priority differs: 0 asks for high
            // accuracy and any other value asks for balanced power.
            if (accuracy == 0) {
                locationrequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationrequest.setInterval(MMAppConstants.DELAY_LOCATION_QUERY);

            } else {
                locationrequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                locationrequest.setInterval(MMAppConstants.DELAY_LOCATION_QUERY);
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    locationclient, locationrequest, this);
        }
    }

    /**
     * Only the GPS provider is checked; onCreate uses it on a first run to warn when GPS is off.
     */
    private boolean isGPSEnabled() {
        LocationManager lm = (LocationManager) currentActivity.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private String getRegionName(String regionId) {

        String s;

        // Region "0" maps to a constant name without a database lookup. Any other id is looked up
        // through DBHelper and may come back null.
        if(regionId.equalsIgnoreCase("0")){
            s= MMAppConstants.REGION_NAME_QUEENSTOWN;
        }else {

            DBHelper dbHelp = new DBHelper(currentActivity);
            s= dbHelp.getRegionName(regionId);
            dbHelp.close();
        }

        return s;

    }
    /**
     * Stores a global density flag: 0 for screens at or below the default density of 160 dpi, and
     * 1 above it. For example, a 240 dpi screen gives 1.
     */
    private void setDeviceCompitibility() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (metrics.densityDpi <= DisplayMetrics.DENSITY_DEFAULT)
            MMAppConstants.deviceCompitibility = 0;
        else
            MMAppConstants.deviceCompitibility = 1;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void hideKeyboard(TextView textView){

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so the view must be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with onResume, which reconnects through startLocationRequest(0), so location
        // updates run only while the activity is in the foreground.
        if (locationclient != null) {
            locationclient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts location updates on every resume with high accuracy, after onPause disconnected
        // the client.
        startLocationRequest(0);
    }

    /**
     * Menu index of the screen processMenuClick last opened; opening the region details screen
     * does not change it.
     */
    public int getCurrentMenuIndex() {
        return currentMenuIndex;
    }
}
