/*
 * Settings screen: applies a condensed font, loads a banner ad and routes to other screens. It can
 * open the color customization activity or the system's default-apps settings, falling back to the
 * general settings screen. The cropped-icons switch stores "enabled" or "disabled" under
 * "isCroppedIcons" and raises AllApps.isIconChanged on every toggle. onStart runs after onCreate
 * has attached that listener, then re-syncs the switch from the stored value and shows the color
 * section only on Lollipop or later.
 */
package com.galmezo.pixelxlauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galmezo.pixellauncher.AllApps;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends AppCompatActivity {

    private AdView mAdView;

    private Toolbar toolbarSettings;
    private LinearLayout layoutSettingsColorCustomize;
    private Button btnCustomizeColorsSettings,btnSelectDefaultLauncher;
    private TextView btnTxtWhen12132u,settingsTitle;
    private Switch switchToCrops;

    private PackageManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toolbarSettings= findViewById(R.id.toolbarSettings);
        setSupportActionBar(toolbarSettings);
        btnCustomizeColorsSettings= findViewById(R.id.btnCustomizeColorsSettings);
        btnTxtWhen12132u= findViewById(R.id.btnTxtWhen12132u);
        btnSelectDefaultLauncher= findViewById(R.id.btnSelectDefaultLauncher);
        settingsTitle= findViewById(R.id.settingsTitle);
        switchToCrops= findViewById(R.id.switchToCrops);

        try {
            Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
            btnCustomizeColorsSettings.setTypeface(fontLight);
            btnTxtWhen12132u.setTypeface(fontLight);
            settingsTitle.setTypeface(fontLight);
            switchToCrops.setTypeface(fontLight);
            btnSelectDefaultLauncher.setTypeface(fontLight);
        } catch (Exception e) {
            // Unlike the color screen, a font failure here is surfaced as a toast with the
            // exception message.
            Toast.makeText(SettingsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        ActionBar actionBar=getSupportActionBar();

        assert actionBar != null;

        manager = getPackageManager();

        mAdView = findViewById(R.id.adView);
        // A default request with no extra targeting; loadAd fetches the banner into the adView
        // asynchronously.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        btnCustomizeColorsSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SettingsActivity.this,ColorCustomizeActivity.class);
                startActivity(intent);
            }
        });

        layoutSettingsColorCustomize= findViewById(R.id.layoutSettingsColorCustomize);

        btnSelectDefaultLauncher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // startActivity throws when no activity handles this action, which sends
                    // control to the catch branch. FLAG_ACTIVITY_NEW_TASK opens the settings
                    // screen in its own task.
                    Intent intent1 = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }catch (Exception ex) {
                    // Fall back to the main settings screen when default-apps settings are unavailable
                    Intent intent2 = new Intent(Settings.ACTION_SETTINGS);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                }
            }
        });

        actionBar.setDisplayHomeAsUpEnabled(true);

        switchToCrops.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // buttonView.isChecked() equals the isChecked argument, and the two branches cover
                // both states. Every toggle therefore writes exactly one of the two strings and
                // sets the AllApps flag in either direction.
                if (buttonView.isChecked()) {
                    getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit().putString("isCroppedIcons", "enabled").commit();
                    AllApps.isIconChanged = true;
                } else if (!buttonView.isChecked()) {
                    getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit().putString("isCroppedIcons", "disabled").commit();
                    AllApps.isIconChanged = true;
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just the first, so the color section's visibility is reapplied
        // each time the screen returns. Devices below API 21 never see it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                layoutSettingsColorCustomize.setVisibility(View.VISIBLE);
            }catch (Exception ex) {
            }
        }else {
            try {
                layoutSettingsColorCustomize.setVisibility(View.GONE);
            }catch (Exception ex) {
            }
        }

        try {
            // A missing key reads as "disabled", so the switch starts off. Any stored value other
            // than "enabled" also leaves it unchecked.
            String isToCrops = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getString("isCroppedIcons", "disabled");
            if (isToCrops.equals("enabled")) {
                // setChecked fires the listener attached in onCreate only when the state actually
                // changes. Restoring "enabled" therefore re-commits the same value and sets
                // AllApps.isIconChanged to true.
                switchToCrops.setChecked(true);
            }else {
                switchToCrops.setChecked(false);
            }
        }catch (Exception ex) {

        }
    }
}
