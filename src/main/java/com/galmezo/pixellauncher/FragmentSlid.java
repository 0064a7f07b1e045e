/*
 * Builds a launcher page with a settings shortcut and a search box that lists installed launchable
 * apps whose label contains the typed text. Each text change clears the static result lists. An
 * empty box then detaches the list; otherwise a background task starts. The task asks the package
 * manager for MAIN/LAUNCHER activities and collects matches into its own lists, then on the UI
 * thread points the static fields at those lists and attaches a fresh adapter. The adapter and
 * view holder read those static lists and a static context set in onCreateView.
 */
package com.galmezo.pixellauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmezo.pixelxlauncher.SettingsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentSlid extends Fragment {

    private RecyclerView searchRecyclerApps;
    private LinearLayout linearSlidTabFirst;
    /**
     * Static so the static AppSearchViewHolder can reach shared preferences; it holds the
     * application context stored in onCreateView.
     */
    public static Context mFragmentSlidContext;
    /**
     * Set in onCreateView and read by searchHomeApps on the worker thread to query activities and
     * load labels and icons.
     */
    private PackageManager manager;
    private LinearLayout linearHomeSettings;
    private TextView txtSettings;
    private EditText searchBoxHomeApps;
    /**
     * Three parallel lists: the same index in each describes one matching app. Each background
     * search fills its own lists and hands them over here on the UI thread. The adapter reads them.
     */
    public static ArrayList<Drawable> iconArrSearch = new ArrayList<>();
    public static ArrayList<String> nameArrSearch = new ArrayList<>();
    public static ArrayList<String> packageNamesArrSearch = new ArrayList<>();
    private LinearLayoutManager linearLayoutManagerRecyclerAppsSearch;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fragment_slid,container,false);
        txtSettings = rootView.findViewById(R.id.txtSettings);
        // Any exception inside this block skips the remaining setup silently, and the partly wired
        // view is still returned.
        try {
            searchBoxHomeApps = rootView.findViewById(R.id.searchBoxHomeApps);
            manager = getActivity().getPackageManager();
            linearHomeSettings = rootView.findViewById(R.id.linearHomeSettings);
            linearHomeSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    startActivity(intent);
                }
            });
            Typeface appNameFont;
            try {
                // If the asset cannot be loaded the empty catch leaves the settings label in its
                // default typeface.
                appNameFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "RobotoCondensed-Light.ttf");
                txtSettings.setTypeface(appNameFont);
            }
            catch (Exception ex) {
            }
            // Stored before any adapter exists, because AppSearchViewHolder reads it in its
            // constructor.
            mFragmentSlidContext = getActivity().getApplicationContext();
            // Fires on every edit, so typing "Cam" one letter at a time starts three tasks; each
            // task's onPostExecute replaces the shared lists, so whichever finishes last decides
            // what is shown.
            searchBoxHomeApps.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    try {
                        // An empty box shows nothing: the lists are cleared, the adapter removed,
                        // and no task is started.
                        if (TextUtils.isEmpty(searchBoxHomeApps.getText().toString())) {
                            nameArrSearch.clear();
                            iconArrSearch.clear();
                            packageNamesArrSearch.clear();
                            searchRecyclerApps.setAdapter(null);
                        } else {
                            // The previous query's results are cleared while the new search runs
                            // and fills its own lists.
                            nameArrSearch.clear();
                            iconArrSearch.clear();
                            packageNamesArrSearch.clear();
                            new searchHomeApps().execute(searchBoxHomeApps.getText().toString());
                        }
                    } catch (Exception ex) {

                    }


                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            searchRecyclerApps = rootView.findViewById(R.id.searchRecyclerApps);
            linearSlidTabFirst = rootView.findViewById(R.id.linearSlidTabFirst);
            linearLayoutManagerRecyclerAppsSearch = new LinearLayoutManager(getActivity());
            searchRecyclerApps.setLayoutManager(linearLayoutManagerRecyclerAppsSearch);
            searchRecyclerApps.setHasFixedSize(true);
        }
        catch (Exception ex){}

        return rootView;
    }

    /**
     * Holds one result row; its constructor reads the "isCroppedIcons" preference (default
     * "disabled") and, when it equals "enabled", turns off the circular crop of the icon.
     */
    public static class AppSearchViewHolder extends RecyclerView.ViewHolder {

        CircleImageView appIconImg;
        TextView item_app_label;

        public AppSearchViewHolder(View itemView) {
            super(itemView);
            appIconImg = itemView.findViewById(R.id.appIconSearch);
            item_app_label = itemView.findViewById(R.id.appNameSearch);

            if (mFragmentSlidContext.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getString("isCroppedIcons", "disabled").equals("enabled")) {
                appIconImg.setDisableCircularTransformation(true);
            }
            else if (mFragmentSlidContext.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getString("isCroppedIcons", "disabled").equals("enabled")) {
                appIconImg.setDisableCircularTransformation(false);
            }

        }

    }

    /**
     * Reads the static lists by position; the item count comes from nameArrSearch alone.
     */
    private class GalmeZoAppsAdapter extends RecyclerView.Adapter<AppSearchViewHolder> {

        @Override
        public AppSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_search_apps, parent, false);

            return new AppSearchViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AppSearchViewHolder holder, final int position) {

            try {
                // The captured position picks the package whose launch intent is fetched from the
                // package manager and started when the row is tapped.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageNamesArrSearch.get(position));
                        startActivity(LaunchIntent);
                    }
                });
            } catch (Exception ex) {}

            try {
                // Exceptions here, such as an index outside iconArrSearch, are swallowed and the
                // row keeps whatever image it had.
                holder.appIconImg.setImageDrawable(iconArrSearch.get(position));
            } catch (Exception ex) {}

            try {

                holder.item_app_label.setText(nameArrSearch.get(position));

                // The font is loaded from assets on every bind; any failure in this block shows
                // the exception message as a short toast.
                Typeface appNameSearchFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "Roboto-Light.ttf");
                holder.item_app_label.setTypeface(appNameSearchFont);

            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public int getItemCount() {
            return nameArrSearch.size();
        }



    }

    /**
     * The adapter is detached while the task fills its own lists on the worker thread. When the
     * search finishes, they replace the shared lists on the UI thread and the adapter is reattached.
     */
    public class searchHomeApps extends AsyncTask<String, Void, String> {
        private ArrayList<Drawable> icons = new ArrayList<>();
        private ArrayList<String> names = new ArrayList<>();
        private ArrayList<String> packageNames = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Runs on the UI thread before doInBackground, so the RecyclerView stops drawing
                // rows from the previous results.
                searchRecyclerApps.setAdapter(null);
            }
            catch (Exception ex) {

            }
        }

        // Collects the launchable apps whose label contains the query text
        @Override
        protected String doInBackground(String... params) {

            try {
                // A MAIN action with the LAUNCHER category matches the activities that launchers
                // list; flags 0 asks for no extra resolve data.
                Intent i = new Intent(Intent.ACTION_MAIN, null);
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
                for(ResolveInfo ri: availableActivities){
                    try {
                        // The match is a case-sensitive substring test, so the query "Cam" matches
                        // "Camera" but "cam" does not; an empty query would match every label.
                        if (String.valueOf(ri.loadLabel(manager)).contains(params[0])) {
                            // The package, icon and name of one match are appended in sequence so
                            // the same index refers to the same app in all three lists.
                            packageNames.add(ri.activityInfo.packageName);
                            icons.add(ri.activityInfo.loadIcon(manager));
                            names.add(String.valueOf(ri.loadLabel(manager)));
                        }
                    } catch (Exception ex) {
                    }

                }
            }
            catch (Exception ex) {}

            // The result is unused. onPostExecute reads only this task's lists.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // The references are reassigned, not copied, so the static fields now share this
                // task's lists and the next text change's clear() empties these same lists.
                nameArrSearch = names;
                iconArrSearch = icons;
                packageNamesArrSearch = packageNames;
                // A new adapter is attached instead of notifying the old one, because onPreExecute
                // removed it.
                searchRecyclerApps.setAdapter(new GalmeZoAppsAdapter());
            } catch (Exception ex) {
            }

        }
    }
}
