package com.alpha.hdmxplayer.Splash;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ApiClient;
import com.AppItem;
import com.AppListAdapter;
import com.alpha.hdmxplayer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the app list, fetched when a network is up, or else read from the copy saved in shared
 * preferences. Its list fields are static, so they are shared by every instance.
 */
public class DataGetFragment extends Fragment {
    public static ListView listView;
    public static AppListAdapter adapter;

    /**
     * Because apps is static, a later view creation in the same process reuses the loaded list
     * instead of fetching again.
     */
    public static ArrayList<AppItem> apps = new ArrayList<AppItem>();
    public static ArrayList<AppItem> shuffledApps = new ArrayList<AppItem>();
    public static DrawerLayout drawerLayout;
    public static String appListKey = "applistmain";
    private View drawerContainer;
    private ActionBarDrawerToggle drawerToggle;

    private boolean drawerLearned;

    private boolean restoredFromState;

    public DataGetFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // this flag indicates that the first drawer has already been learned
        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("drawer_learned", false);

        // Only a non-null bundle marks the fragment as restored. That stops setUpDrawer from
        // opening the drawer by itself.
        if (savedInstanceState != null) {

            // this flag indicates that some state has already been restored
            // and the drawers do not need to be opened automatically
            restoredFromState = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // the drawer toggle gets the first chance to handle the item
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    // inflates the app list and fills it from the network or from the saved copy
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.list_fragment, container, false);

        listView = view.findViewById(R.id.listapps);

        if (isNetworkAvailable()) {
            // An empty list means nothing has been loaded yet, so the task is started with the top
            // panel already visible.
            if (apps.size() <= 0) {
                hideLists(view);

                view.findViewById(R.id.lnTop).setVisibility(View.VISIBLE);

                new LoadAppsTask().execute(new String[0]);

            } else {

                hideLists(view);
                view.findViewById(R.id.lnTop).setVisibility(View.VISIBLE);
                adapter = new AppListAdapter(getActivity(), apps);
                listView.setAdapter(adapter);
            }
        } else {


            // The saved list is read and parsed again for each check. A null or empty result shows
            // the bottom panel instead.
            if (loadApps(getActivity(), appListKey) != null) {
                if (loadApps(getActivity(), appListKey).size() > 0) {
                    hideLists(view);
                    view.findViewById(R.id.lnTop).setVisibility(View.VISIBLE);
                    AppListAdapter savedAdapter = new AppListAdapter(getActivity(), loadApps(getActivity(), appListKey));
                    listView.setAdapter(savedAdapter);
                } else {
                    hideLists(view);
                    view.findViewById(R.id.lnBottom).setVisibility(View.VISIBLE);
                }
            } else {
                hideLists(view);
                view.findViewById(R.id.lnBottom).setVisibility(View.VISIBLE);
            }
        }


        return view;
    }

    /**
     * drawerToggle is only assigned here. The menu and configuration callbacks need this to have
     * run first.
     */
    public void setUpDrawer(int fragmentId, DrawerLayout drawerLayout) {
        // locate the drawer view
        drawerContainer = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // create a toggle between the ActionBar icon and the drawer
        drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout,
                R.drawable.icon, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // when the drawer has been opened, check to see
                // if it is the first time the drawer was learned
                if (DataGetFragment.this.isAdded()) {

                    // if drawer has never been learned, store a flag to indicate that it has now been learned
                    if (!drawerLearned) {
                        drawerLearned = true;
                        PreferenceManager.getDefaultSharedPreferences(DataGetFragment.this.getActivity()).edit().putBoolean("drawer_learned", true).apply();
                    }

                    // make sure any changes in the drawer content are reflected in the ActionBar
                    DataGetFragment.this.getActivity().supportInvalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // make sure any changes in the drawer content are reflected in the ActionBar
                if (DataGetFragment.this.isAdded()) {
                    DataGetFragment.this.getActivity().supportInvalidateOptionsMenu();
                }
            }
        };

        // if the drawer has never been learned and no state was restored, open the drawer for the user
        if (!drawerLearned && !restoredFromState) {
            this.drawerLayout.openDrawer(drawerContainer);
        }

        // sync the toggle state once the layout has processed pending work
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // connect drawerToggle with the layout
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    public void hideLists(View v) {
        v.findViewById(R.id.lnBottom).setVisibility(View.GONE);
        v.findViewById(R.id.lnTop).setVisibility(View.GONE);
    }


    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Throws if setUpDrawer has not run yet.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Also true while still connecting, so a fetch can start before the link is fully up.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Callers check the result for both null and empty.
     */
    public static ArrayList<AppItem> loadApps(Context context, String appListKey) {
        Gson gson = new Gson();
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(appListKey, null);
        TypeToken<ArrayList<AppItem>> typeToken = new TypeToken<ArrayList<AppItem>>() {
        };
        return gson.fromJson(json, typeToken.getType());
    }

    /**
     * commit writes synchronously, unlike the apply used for the drawer flag.
     */
    void saveApps(Context context, String appListKey, ArrayList<AppItem> apps) {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(apps);
        prefsEditor.putString(appListKey, json);
        prefsEditor.commit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The result is always null, because fetchApps returns null.
     */
    class LoadAppsTask extends AsyncTask {

        /** Kept from the start, as the fragment may be detached before the answer comes. */
        private final Context context = getActivity().getApplicationContext();

        private LoadAppsTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchApps((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showApps((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // apps stays empty from here until the response callback fills it.
            apps.clear();
        }

        /**
         * Returns null whatever the outcome. apps and the saved copy are filled only inside the
         * callback; an error response fills apps from the saved copy and leaves that copy untouched.
         */
        protected String fetchApps(String... urls) {
            String sUrl = "";

            ApiClient.request(sUrl, "zoook_zone.php", false, new ApiClient.Callback() {
                @Override
                public void onResponse(int statusCode, String responseMessage) {
                    System.out.println("Response-" + responseMessage);
                    System.out.println("Code-" + statusCode);
                    try {
                        // each answer builds the list afresh, as another fetch may have answered first
                        apps.clear();
                        shuffledApps.clear();
                        JSONObject itm_obj = new JSONObject(responseMessage);
                        JSONArray itm_details_array = itm_obj.getJSONArray("details");

                        for (int i = 0; i < itm_details_array.length(); i++) {
                            AppItem application = new AppItem();
                            JSONObject itm_details_obj = itm_details_array.getJSONObject(i);
                            String appName = itm_details_obj.getString("apps_name");
                            String appLink = itm_details_obj.getString("app_links");
                            String appIcon = itm_details_obj.getString("app_icon");
                            String accLink = itm_details_obj.getString("acc_link");
                            System.out.println("photo_name -" + appName);
                            System.out.println("photo_link -" + appLink);
                            System.out.println("photo_icon -" + appIcon);
                            application.setIcon(appIcon);
                            application.setLink(appLink);
                            application.setName(appName);
                            application.setAccLink(accLink);

                            // the first entries keep their order, the rest are shuffled and appended
                            if (i > 12) {
                                // Indices 0 to 12, the first 13 entries, keep their order. For
                                // example, 20 entries give 13 in order followed by the 7 shuffled
                                // ones.
                                shuffledApps.add(application);
                                Collections.shuffle(shuffledApps);
                            } else {
                                apps.add(application);
                            }

                        }
                        for (int shuffleloop=0;shuffleloop<shuffledApps.size(); shuffleloop++){
                            apps.add(shuffledApps.get(shuffleloop));
                        }
                        // Saved only after the whole array has parsed. A JSONException keeps the
                        // earlier saved copy, although apps may hold the entries read so far.
                        saveApps(context, appListKey, apps);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int statusCode, String errorMessage) {
                    // as offline: the saved copy, if there is one
                    ArrayList<AppItem> saved = loadApps(context, appListKey);
                    if (saved != null) apps.addAll(saved);
                }
            });
            return null;
        }

        protected void showApps(String result) {
            super.onPostExecute(result);
            // Any exception while binding is ignored, and the list stays as it was.
            try {
                adapter = new AppListAdapter(getActivity(), apps);
                listView.setAdapter(adapter);
                // nothing loaded and no copy: the bottom panel, as offline
                if (apps.isEmpty()) {
                    hideLists(getView());
                    getView().findViewById(R.id.lnBottom).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        }
    }
}
