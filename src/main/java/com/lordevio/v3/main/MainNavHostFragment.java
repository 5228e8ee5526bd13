/*
 * Hosts a nested navigation graph under a bottom navigation bar and keeps the two in step in both
 * directions. Tapping a bar item fires a graph action chosen from the tapped item and the current
 * destination. When the graph reaches a destination, the matching bar item is selected. Listeners
 * are attached after the activity is created and removed before the view is destroyed, and both
 * steps find the controller through the same tagged child fragment.
 */
package com.lordevio.v3.main;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.lordevio.ui.base.analytics.Tracker;
import com.lordevio.ui.main.MainBaseFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.annotation.LayoutRes;

import editor.video.motion.fast.slow.R;


@LayoutRes(layout = R.layout.main_navigation_fragment)
public final class MainNavHostFragment extends MainBaseFragment implements NavController.OnDestinationChangedListener, BottomNavigationView.OnNavigationItemSelectedListener {

    private final String screenName = "main screen";

    /**
     * Returns null when no child fragment with the tag has been added yet, so every caller checks
     * the result before use.
     */
    private final NavController findNavController() {
        Fragment f = getChildFragmentManager().findFragmentByTag(getString(R.string.tag_main_nav_fragment));
        if (f == null) return null;

        return androidx.navigation.fragment.NavHostFragment.findNavController(f);
    }

    /**
     * Needs getView() to be non-null, which holds in onActivityCreated because it runs after the
     * view is created.
     */
    private final void addNavListeners() {
        ((BottomNavigationView) getView().findViewById(R.id.bottomNavigation)).setOnNavigationItemSelectedListener(this);
        NavController navController = findNavController();
        if (navController != null) navController.addOnDestinationChangedListener(this);
    }

    private final void removeNavListeners() {
        ((BottomNavigationView) getView().findViewById(R.id.bottomNavigation)).setOnNavigationItemSelectedListener(null);
        NavController navController = findNavController();
        if (navController != null) navController.removeOnDestinationChangedListener(this);
    }

    @Override
    public String getScreenName() {
        return screenName;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        addNavListeners();
    }

    @Override
    public void onDestroyView() {
        // Runs before super so that getView() still returns the view whose bar listener is being
        // cleared.
        removeNavListeners();
        super.onDestroyView();
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle args) {
        // Destinations other than these three leave the bar's current selection as it is.
        switch (destination.getId()) {
            case R.id.mainFragment:
                ((BottomNavigationView) getView().findViewById(R.id.bottomNavigation))
                        .setSelectedItemId(R.id.action_editing);
                break;
            case R.id.storeFragment:
                ((BottomNavigationView) getView().findViewById(R.id.bottomNavigation))
                        .setSelectedItemId(R.id.action_materials);
                break;
            case R.id.settingsFragment:
                ((BottomNavigationView) getView().findViewById(R.id.bottomNavigation))
                        .setSelectedItemId(R.id.action_settings);
                break;
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        NavController navController = findNavController();
        // Returning false tells the bar not to mark the tapped item as selected.
        if (navController == null) return false;

        NavDestination currentDestination = navController.getCurrentDestination();
        if (currentDestination == null) return false;

        // Each inner switch has no case for the item's own destination, so tapping an item that
        // already matches (for example action_editing while on mainFragment) navigates nowhere.
        // That also covers a selection made by onDestinationChanged, if it reaches this listener.
        // For example, action_materials on settingsFragment records a store open from the tap bar
        // and then follows action_settingsFragment_to_storeFragment.
        switch (item.getItemId()) {
            case R.id.action_editing:
                switch (currentDestination.getId()) {
                    case R.id.storeFragment:
                        navController.navigate(R.id.action_storeFragment_to_mainFragment);
                        break;
                    case R.id.settingsFragment:
                        navController.navigate(R.id.action_settingsFragment_to_mainFragment);
                        break;
                }
                break;
            case R.id.action_materials:
                switch (currentDestination.getId()) {
                    case R.id.mainFragment:
                        Tracker.INSTANCE.trackStoreOpen(Tracker.StoreOpenSource.TAP_BAR);
                        navController.navigate(R.id.action_mainFragment_to_storeFragment);
                        break;
                    case R.id.settingsFragment:
                        Tracker.INSTANCE.trackStoreOpen(Tracker.StoreOpenSource.TAP_BAR);
                        navController.navigate(R.id.action_settingsFragment_to_storeFragment);
                        break;
                }
                break;
            case R.id.action_settings:
                switch (currentDestination.getId()) {
                    case R.id.mainFragment:
                        navController.navigate(R.id.action_mainFragment_to_settingsFragment);
                        break;
                    case R.id.storeFragment:
                        navController.navigate(R.id.action_storeFragment_to_settingsFragment);
                        break;
                }
                return true;
        }
        // Unknown item ids also return true, so the bar shows them as selected even though no
        // navigation happened.
        return true;
    }

}
