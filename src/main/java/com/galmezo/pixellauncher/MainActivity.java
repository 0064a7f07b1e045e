package com.galmezo.pixellauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher's home: the home page and the app drawer as two pages, with the system bar colors
 * saved by ColorCustomizeActivity.
 */
public class MainActivity extends AppCompatActivity {

    public static boolean isSearchApps = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new FragmentSlid() : new AllApps();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Colors are saved as decimal ARGB strings; none saved (or reset) means transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SharedPreferences preferences = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
            String transparent = String.valueOf(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Integer.parseInt(preferences.getString("colorStatusBar", transparent)));
            getWindow().setNavigationBarColor(Integer.parseInt(preferences.getString("colorNavigationBar", transparent)));
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the drawer's search; the home screen itself is never closed.
        if (isSearchApps) {
            isSearchApps = false;
            AllApps.editSearchKeyword.setText("");
        }
    }
}
