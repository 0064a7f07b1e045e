/*
 * Lets the user pick colors for the status bar and the navigation bar and saves them. Each pick is
 * written to the "PREFERENCES" shared preferences as a decimal string under "colorStatusBar" or
 * "colorNavigationBar". The reset button deletes both keys instead of writing a value. Changes are
 * committed the moment a color is confirmed or reset, so the Finish button and the toolbar up
 * arrow only close the screen.
 */
package com.galmezo.pixelxlauncher;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class ColorCustomizeActivity extends AppCompatActivity {

    private Toolbar toolbarColorCustomize;
    private TextView colorCustomizeititle,systemColorsTxt;
    private Button btnChangeStatusBarColor,btnChangeNavigationBarColor,btnRestColorTransparent,btnFinishColor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_customize);

        // setSupportActionBar must run before getSupportActionBar, or there is no action bar on
        // which to enable the up arrow that onSupportNavigateUp handles.
        toolbarColorCustomize= findViewById(R.id.toolbarColorCustomize);
        setSupportActionBar(toolbarColorCustomize);
        ActionBar actionBar=getSupportActionBar();

        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        colorCustomizeititle= findViewById(R.id.colorCustomizeititle);
        systemColorsTxt= findViewById(R.id.systemColorsTxt);

        btnChangeStatusBarColor= findViewById(R.id.btnChangeStatusBarColor);
        btnChangeNavigationBarColor= findViewById(R.id.btnChangeNavigationBarColor);
        btnRestColorTransparent= findViewById(R.id.btnRestColorTransparent);
        btnFinishColor= findViewById(R.id.btnFinishColor);

        // Removing the keys, rather than storing a color, leaves whatever reads them to fall back
        // to its own default.
        btnRestColorTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each removal is its own synchronous commit on a fresh editor. The success
                    // toast appears only if both calls return without throwing.
                    getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit().remove("colorStatusBar").commit();
                    getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit().remove("colorNavigationBar").commit();
                    Toast.makeText(ColorCustomizeActivity.this, "Success...", Toast.LENGTH_SHORT).show();
                }catch (Exception ex) {
                    Toast.makeText(ColorCustomizeActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }
        });



        // The typeface is created before any view uses it, so a missing or unreadable asset throws
        // before any view changes. Every view then keeps its default font, and the exception is
        // ignored.
        try {
            Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
            systemColorsTxt.setTypeface(fontLight);
            colorCustomizeititle.setTypeface(fontLight);
            btnChangeStatusBarColor.setTypeface(fontLight);
            btnChangeNavigationBarColor.setTypeface(fontLight);
            btnFinishColor.setTypeface(fontLight);
            btnRestColorTransparent.setTypeface(fontLight);
        } catch (Exception e) {

        }

        // The same dialog setup is repeated for the navigation bar below; only the title and the
        // preference key differ.
        btnChangeStatusBarColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker always opens on white rather than on the saved color.
                    ColorPickerDialogBuilder
                            .with(ColorCustomizeActivity.this)
                            .setTitle("Choose StatusBar Color")
                            .initialColor(Color.WHITE)
                            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                            .density(12)
                            .setPositiveButton("ok", new ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                    // The ARGB int is stored as signed decimal text, so readers
                                    // must parse it back with Integer.parseInt. For example,
                                    // opaque red 0xFFFF0000 has its top bit set and is saved as
                                    // "-65536". Saving happens only on "ok", and each confirm
                                    // overwrites the previous value.
                                    getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit().putString("colorStatusBar", String.valueOf(lastSelectedColor)).commit();
                                }
                            })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                // Cancelling does nothing, so the stored color, or the absence of
                                // one, stays as it was.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .build()
                            .show();
                }catch (Exception ex) {

                }
            }
        });

        // No saving is needed here because every pick was already committed when it was confirmed.
        btnFinishColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnChangeNavigationBarColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ColorPickerDialogBuilder
                            .with(ColorCustomizeActivity.this)
                            .setTitle("Choose NavigationBar Color")
                            .initialColor(Color.WHITE)
                            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                            .density(12)
                            .setPositiveButton("ok", new ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                    // Same storage format as the status bar color, but under the
                                    // "colorNavigationBar" key.
                                    getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit().putString("colorNavigationBar", String.valueOf(lastSelectedColor)).commit();
                                }
                            })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .build()
                            .show();
                }catch (Exception ex) {

                }
            }
        });

    }

    /**
     * The toolbar up arrow behaves like the Finish button: it closes this activity and returns to
     * the one below it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
