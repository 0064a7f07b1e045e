/*
 * Shows every launcher app in a four-column grid inside a fragment, with a search box that narrows
 * the grid by label. onCreateView wires the search controls and starts loadApps, which queries
 * launcher activities off the UI thread, swaps its own lists into the static full lists and
 * attaches AshenAdapter. Typing, the search button or the keyboard action runs searchApp instead,
 * which keeps the apps whose label contains the query with its first letter upper-cased. searchApp
 * stores its matches in FragmentSlid's search lists for AshenAdapterSearch, and reloads the full
 * list when nothing matches. Both adapters read three parallel lists by position and share one
 * long-press dialog that opens app details or uninstall.
 */
package com.galmezo.pixellauncher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Most state is static so the static view holder and the static search adapter can reach the
 * context, dialog, package manager and lists; onCreateView must run first to set them.
 */
public class AllApps extends Fragment {
    /**
     * Holds the application context taken in onCreateView; holders read preferences through it,
     * and the adapters use it to start activities and load the font.
     */
    public static Context context;
    public static RecyclerView recyclerApps;
    public static RelativeLayout relSearch;
    public static EditText editSearchKeyword;
    private ImageButton imgBtnSearchApp;
    /**
     * One dialog serves every row: each long press shows it and re-sets its two click listeners,
     * so they act on the position that was last pressed.
     */
    public static Dialog infoDialog;
    //app data arrays
    public static ArrayList<Drawable> iconArr = new ArrayList<Drawable>();
    /**
     * Index i of nameArr, iconArr and packageNamesArr describes the same launcher activity;
     * loadApps replaces all three together in onPostExecute.
     */
    public static ArrayList<String> nameArr = new ArrayList<String>();
    public static ArrayList<String> packageNamesArr = new ArrayList<>();
    /**
     * Read in onStart to decide whether the full-list adapter is rebuilt so holders pick up the
     * icon setting again.
     */
    public static boolean isIconChanged = false;
    /**
     * Set in onCreateView before loadApps starts; both tasks query it from their background
     * thread.
     */
    public static PackageManager manager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_data, container, false);
        // Any exception during setup is swallowed, so the view is still returned but may be only
        // partly wired.
        try {
            //get widget Ids
            imgBtnSearchApp = rootView.findViewById(R.id.imgBtnSearchApp);

            editSearchKeyword = rootView.findViewById(R.id.editSearchKeyword);

            // The static field keeps the application context, which the static AppViewHolder and
            // AshenAdapterSearch use as they have no fragment of their own.
            context = getActivity().getApplicationContext();

            //initialize dialog
            infoDialog = new Dialog(getActivity());
            // This layout must contain txtAppInfoLayout and txtUninstallInfo, which each long
            // press looks up in the dialog.
            infoDialog.setContentView(R.layout.layout_app_longpress);


            //search button listener
            imgBtnSearchApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty query shows a toast and re-attaches AshenAdapter, which reads
                    // whatever the full lists hold at that moment.
                    if (TextUtils.isEmpty(editSearchKeyword.getText().toString())) {
                        try {
                            Toast.makeText(getActivity(), "No empty fields allowed", Toast.LENGTH_SHORT).show();
                            // recyclerApps is assigned further down in onCreateView, but a click
                            // can only arrive after setup, so the field is set by then.
                            recyclerApps.setAdapter(new AshenAdapter());
                        }catch (Exception e){}
                    } else {
                        try {
                            recyclerApps.setAdapter(null);
                            // The query's first letter is upper-cased and the rest kept, so "cal"
                            // becomes "Cal"; searchApp then matches case-sensitively.
                            String firstLetter = String.valueOf(editSearchKeyword.getText().toString().charAt(0)).toUpperCase();
                            // EditText.length() is the text length, so for a one-letter query this
                            // is substring(1, 1), an empty rest.
                            String rest = editSearchKeyword.getText().toString().substring(1, editSearchKeyword.length());
                            String params = firstLetter + rest;
                            new searchApp().execute(params);
                        }catch (Exception e){}
                    }
                }
            });

            //find RecyclerView id
            recyclerApps = rootView.findViewById(R.id.recyclerApps);


            editSearchKeyword.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the box sets MainActivity's flag; returning false leaves the touch
                    // unconsumed so the EditText still takes focus and places the cursor.
                    MainActivity.isSearchApps = true;
                    return false;
                }
            });

            editSearchKeyword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each text change starts a task: clearing the box reloads the full list, and
                    // any other text starts a fresh search.
                    if (TextUtils.isEmpty(editSearchKeyword.getText().toString())) {
                        try {
                            // The adapter is detached before loadApps's onPreExecute clears the
                            // full lists the grid would otherwise bind against.
                            recyclerApps.setAdapter(null);
                            new loadApps().execute();
                        }catch (Exception e){}
                    } else {
                        try {
                            // Same capitalisation as the search button, so "ma" is searched as
                            // "Ma".
                            recyclerApps.setAdapter(null);
                            String firstLetter = String.valueOf(editSearchKeyword.getText().toString().charAt(0)).toUpperCase();
                            String rest = editSearchKeyword.getText().toString().substring(1, editSearchKeyword.length());
                            String params = firstLetter + rest;
                            new searchApp().execute(params);
                        }catch (Exception e){}
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            //action done keyboard
            editSearchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    try {
                        if (TextUtils.isEmpty(editSearchKeyword.getText().toString())) {
                            Toast.makeText(getActivity(), "No empty fields allowed", Toast.LENGTH_SHORT).show();
                            recyclerApps.setAdapter(new AshenAdapter());
                        } else {
                            recyclerApps.setAdapter(null);
                            // The keyboard action searches like the search button: the query with
                            // its first letter upper-cased, so "mail" becomes "Mail".
                            new searchApp().execute(v.getText().toString().substring(0, 1).toUpperCase() + v.getText().toString().substring(1));
                        }
                    } catch (Exception e) {
                    }
                    // Returning false leaves the editor action unconsumed, so the keyboard's
                    // default handling still runs after the search starts.
                    return false;
                }
            });


            //find RecyclerView id
            recyclerApps = rootView.findViewById(R.id.recyclerApps);
            //get package manager
            manager = getActivity().getPackageManager();
            // Needs manager, set just above, and recyclerApps; relSearch is found after the start,
            // but onPostExecute only runs later on the UI thread.
            new loadApps().execute();

            //find search bar id
            relSearch = rootView.findViewById(R.id.relSearch);

        } catch (Exception ex) {
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Re-attach the full list when the icon setting changed, so that fresh view holders
            // read it. Otherwise the current adapter, which may hold search results, is left as it
            // is.
            if (recyclerApps.getAdapter() != null && isIconChanged) {
                recyclerApps.setAdapter(new AshenAdapter());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Finds the icon and label views of one grid cell and applies the icon-cropping preference
     * once, when the holder is created.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        TextView item_app_label;
        CircleImageView appIconImg;

        public AppViewHolder(View itemView) {
            super(itemView);
            appIconImg = itemView.findViewById(R.id.item_app_icon);
            item_app_label = itemView.findViewById(R.id.item_app_label);

            try {
                // The "isCroppedIcons" key defaults to "disabled"; only the value "enabled" turns
                // off the circular transformation, so icons are drawn uncropped.
                if (context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getString("isCroppedIcons", "disabled").equals("enabled")) {
                    appIconImg.setDisableCircularTransformation(true);
                } else {
                    if (context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getString("isCroppedIcons", "disabled").equals("enabled")) {
                        appIconImg.setDisableCircularTransformation(false);
                    }
                }
            } catch (Exception e) {
            }
        }

    }


    /**
     * Binds the search results that searchApp placed in FragmentSlid's lists; a position indexes
     * nameArrSearch, iconArrSearch and packageNamesArrSearch alike.
     */
    public static class AshenAdapterSearch extends RecyclerView.Adapter<AppViewHolder> {

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Same cell layout as the full list, so search results look the same as the grid.
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app, parent, false));
        }

        @Override
        public void onBindViewHolder(final AppViewHolder holder, final int position) {


        try {
                // The listener captures the final position, and the lists are read only when the
                // dialog's entries are tapped, so they must still hold the same results then.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            infoDialog.show();
                            TextView txtAppInfoLayout = infoDialog.findViewById(R.id.txtAppInfoLayout);
                            txtAppInfoLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //open settings
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A "package:" URI names the app whose system details screen
                                    // opens, for example "package:com.example.app".
                                    Uri uri = Uri.parse("package:"+FragmentSlid.packageNamesArrSearch.get(position));
                                    intent.setData(uri);
                                    // NEW_TASK is needed because the activity is started from the
                                    // application context rather than an activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    infoDialog.dismiss();
                                }
                            });

                            TextView txtUninstallInfo = infoDialog.findViewById(R.id.txtUninstallInfo);
                            txtUninstallInfo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {
                                        Intent intent = new Intent(Intent.ACTION_DELETE);
                                        intent.setData(Uri.parse("package:"+ FragmentSlid.packageNamesArrSearch.get(position)));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        infoDialog.dismiss();
                                    } catch (Exception ex) {
                                        // Failures to start the uninstall screen are reported as a
                                        // toast with the exception message.
                                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                });
        } catch (Exception e) {
            // If the long-press listener cannot be set, the rest of the binding is skipped and the
            // cell keeps what it showed before.
            return;
        }

        try {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The package comes from a CATEGORY_LAUNCHER query, which is why its
                        // launch intent is looked up here.
                        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(FragmentSlid.packageNamesArrSearch.get(position));
                        context.startActivity(LaunchIntent);
                    }
                });
        } catch (Exception e) {

        }

        try {

                // A failed icon load is ignored and the cell keeps its previous image.
                holder.appIconImg.setImageDrawable(FragmentSlid.iconArrSearch.get(position));
        } catch (Exception e) {

        }

        try {
                holder.item_app_label.setText(FragmentSlid.nameArrSearch.get(position));
                // The Roboto Light font is loaded from the app's assets on every bind.
                Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                holder.item_app_label.setTypeface(face);
        } catch (Exception ex) {
            try {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
        }
    }

        @Override
        public int getItemCount() {
            // The count comes from the label list alone, so the icon and package lists must be at
            // least as long for every position to bind.
            return FragmentSlid.nameArrSearch.size();
        }
    }


    /**
     * An inner class, unlike the search adapter, because it calls the fragment's startActivity for
     * the details and uninstall screens.
     */
    public class AshenAdapter extends RecyclerView.Adapter<AppViewHolder> {

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app, parent, false));
        }

        @Override
        public void onBindViewHolder(final AppViewHolder holder, final int position) {

            try {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            try {
                                infoDialog.show();
                                // The dialog title becomes the pressed app's label.
                                infoDialog.setTitle(nameArr.get(position));
                                TextView txtAppInfoLayout = infoDialog.findViewById(R.id.txtAppInfoLayout);
                                txtAppInfoLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {
                                            final String SCHEME = "package";

                                            final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";

                                            final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";

                                            Intent intent = new Intent();

                                            final int apiLevel = Build.VERSION.SDK_INT;

                                            // From API 9 the details screen is opened by action,
                                            // with a URI built by Uri.fromParts, for example
                                            // "package:com.example.app".
                                            if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { //2.3 and above
                                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                final Uri uri = Uri.fromParts(SCHEME, packageNamesArr.get(position), null);
                                                intent.setData(uri);
                                            } else { // below 2.3
                                                // Before API 9 the Settings app's details activity
                                                // is named directly by package and class.
                                                intent.setAction(Intent.ACTION_VIEW);

                                                intent.setClassName(APP_DETAILS_PACKAGE_NAME,
                                                        APP_DETAILS_CLASS_NAME);
                                                packageNamesArr.get(position);
                                            }
                                            // The fragment's startActivity goes through its host
                                            // activity, so no NEW_TASK flag is added here.
                                            startActivity(intent);
                                            infoDialog.dismiss();
                                        } catch (Exception ex) {
                                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                TextView txtUninstallInfo = infoDialog.findViewById(R.id.txtUninstallInfo);
                                txtUninstallInfo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {
                                            Uri packageUri = Uri.parse("package:" + packageNamesArr.get(position));
                                            // ACTION_UNINSTALL_PACKAGE with a "package:" URI asks
                                            // the system to show its uninstall prompt for that
                                            // app.
                                            Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                                            startActivity(uninstallIntent);
                                        } catch (Exception ex) {
                                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                        // The dialog closes whether or not the uninstall screen
                                        // could be started.
                                        infoDialog.dismiss();
                                    }
                                });
                            } catch (Exception ex) {
                                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                    });
            } catch (Exception e) {
                return;
            }

            try {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a cell starts the app's launch intent; the list is read when
                            // the tap happens.
                            Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packageNamesArr.get(position));
                            context.startActivity(LaunchIntent);
                        }
                    });
            } catch (Exception e) {

            }

            try {
                    holder.appIconImg.setImageDrawable(iconArr.get(position));
            } catch (Exception e) {

            }

            try {

                    holder.item_app_label.setText(nameArr.get(position));
                    Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                    holder.item_app_label.setTypeface(face);

            } catch (Exception ex) {
                try {
                    Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }


        }

        @Override
        public int getItemCount() {
            // As in the search adapter, the label list alone sets the count.
            return nameArr.size();
        }
    }


    /**
     * Queries every launcher activity into its own lists off the UI thread, then hands them over
     * as the full lists and attaches a fresh AshenAdapter.
     */
    public class loadApps extends AsyncTask<String, Void, String> {
        /**
         * The task fills its own lists and only publishes them in onPostExecute, so the background
         * thread does not write to the lists the grid reads.
         */
        private ArrayList<Drawable> icons = new ArrayList<Drawable>();
        private ArrayList<String> names = new ArrayList<String>();
        private ArrayList<String> packageNames = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Runs on the UI thread before doInBackground and empties the full lists while
                // this task loads its own.
                nameArr.clear();
                iconArr.clear();
                packageNamesArr.clear();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Intent i = new Intent(Intent.ACTION_MAIN, null);
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                // Flags 0 returns every activity that handles MAIN with CATEGORY_LAUNCHER, one
                // entry per launcher activity, so a package with two of them appears twice.
                List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
                for (ResolveInfo ri : availableActivities) {
                    // The per-entry try lets one activity that fails to load stop only that entry,
                    // not the whole scan.
                    try {
                        packageNames.add(ri.activityInfo.packageName);
                        icons.add(ri.activityInfo.loadIcon(manager));
                        names.add(String.valueOf(ri.loadLabel(manager)));

                    } catch (Exception e) {

                    }

                }
            } catch (Exception e) {

            }

            // The result is not used; onPostExecute only publishes the lists.
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The static fields are pointed at this task's lists rather than copied, and the
                // adapters read the static fields at bind time, so the new adapter sees them.
                nameArr = names;
                iconArr = icons;
                packageNamesArr = packageNames;
                recyclerApps.setHasFixedSize(true);
                // A vertical grid of four columns, built with the application context.
                recyclerApps.setLayoutManager(new GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false));
                recyclerApps.setAdapter(new AshenAdapter());

            } catch (Exception e) {

            }

        }
    }


    /**
     * Searches launcher activities by label off the UI thread and publishes matches to
     * FragmentSlid's search lists, falling back to the full list when there are none.
     */
    public class searchApp extends AsyncTask<String, Void, String> {
        private ArrayList<Drawable> icons = new ArrayList<>();
        private ArrayList<String> names = new ArrayList<>();
        private ArrayList<String> packageNames = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                recyclerApps.setAdapter(null);
                // Clears the previous results while the new query fills its own lists. The adapter
                // is detached first so the grid does not bind against lists being emptied.
                FragmentSlid.nameArrSearch.clear();
                FragmentSlid.iconArrSearch.clear();
                FragmentSlid.packageNamesArrSearch.clear();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Intent i = new Intent(Intent.ACTION_MAIN, null);
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                // The full query is repeated for every search, so each keystroke rescans all
                // launcher activities.
                List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
                for (ResolveInfo ri : availableActivities) {
                    try {
                        // params[0] is the capitalised query and String.contains is
                        // case-sensitive, so "Ma" matches "Maps" but not "Gmail".
                        if (String.valueOf(ri.loadLabel(manager)).contains(params[0])) {
                            // Fills this task's lists in the same parallel order (package, icon,
                            // label) that AshenAdapterSearch reads by position once
                            // onPostExecute hands them to FragmentSlid.
                            packageNames.add(ri.activityInfo.packageName);
                            icons.add(ri.activityInfo.loadIcon(manager));
                            names.add(String.valueOf(ri.loadLabel(manager)));
                        }

                    } catch (Exception e) {

                    }

                }
            } catch (Exception e) {

            }
            // The returned string is only passed on to the superclass in onPostExecute.
            return "default";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                FragmentSlid.nameArrSearch = names;
                FragmentSlid.iconArrSearch = icons;
                FragmentSlid.packageNamesArrSearch = packageNames;
                // With at least one match the search grid is shown; with none, loadApps runs and
                // the full list comes back.
                if (FragmentSlid.nameArrSearch.size() != 0) {
                    recyclerApps.setAdapter(null);
                    recyclerApps.setHasFixedSize(true);
                    // The layout manager is rebuilt with four vertical columns, matching the full
                    // grid.
                    recyclerApps.setLayoutManager(new GridLayoutManager(getActivity(), 4, LinearLayoutManager.VERTICAL, false));
                    recyclerApps.setAdapter(new AllApps.AshenAdapterSearch());
                } else {
                    // A fresh loadApps clears and reloads the full lists rather than reusing what
                    // they held.
                    new loadApps().execute();
                }

            } catch (Exception e) {

            }


        }

    }


}
