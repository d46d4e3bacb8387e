/*
 * Hosts the app's screens in one content frame, switching between them from three buttons and
 * titling the toolbar after each. Settings are requested once at start, and when that request
 * ends, successfully or not, the on-demand screen opens.
 */
package com.dorvaza.awazradio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorvaza.asyncTasks.LoadAbout;
import com.dorvaza.fragments.FragmentOnDemandCat;
import com.dorvaza.fragments.FragmentSearch;
import com.dorvaza.fragments.FragmentSuggestion;
import com.dorvaza.interfaces.AboutListener;
import com.dorvaza.utils.Methods;

/**
 * The app's start: loads the server's settings into Constants, then shows the on-demand screen.
 * The buttons below the screen switch between on-demand, search and suggestion.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the title of the last screen opened through loadFrag, which is restored when the back
     * stack empties.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setSupportActionBar(findViewById(R.id.toolbar));

        // Back from a category's songs shows the grid again under the screen's own title.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                getSupportActionBar().setTitle(title);
            }
        });

        // Each tap builds a fresh fragment, and the buttons work even before the settings request
        // has ended.
        findViewById(R.id.button_nav_ondemand).setOnClickListener(v -> loadFrag(new FragmentOnDemandCat(), getString(R.string.on_demand)));
        findViewById(R.id.button_nav_search).setOnClickListener(v -> loadFrag(new FragmentSearch(), getString(R.string.search)));
        findViewById(R.id.button_nav_suggestion).setOnClickListener(v -> loadFrag(new FragmentSuggestion(), getString(R.string.suggestion)));

        new LoadAbout(new AboutListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message) {
                // The screens read the settings (native ads and their positions), so they come after
                // them; without settings the screen still opens and shows its own error.
                loadFrag(new FragmentOnDemandCat(), getString(R.string.on_demand));
            }
        }, new Methods(this).getAPIRequest("app_details", 0, "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
    }

    /**
     * Shows a screen under its name as the fragment's tag and the title, after closing any screen
     * opened on top of the current one.
     */
    private void loadFrag(Fragment fragment, String name) {
        FragmentManager fm = getSupportFragmentManager();
        // Clearing the whole back stack first leaves the replaced fragment as the only screen, so
        // the back-stack listener then restores this title.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.content_frame_activity, fragment, name).commit();
        title = name;
        getSupportActionBar().setTitle(name);
    }
}
