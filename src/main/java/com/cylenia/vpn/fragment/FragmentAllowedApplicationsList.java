/*
 * Lets the user check apps in a searchable list, with toggles that mark every app or none, and
 * persists the unchecked package names in preferences. onStart shows a progress dialog and runs
 * AllowedAppsTask with code 1 on ThreadPoster, while onPause runs it with code 0. The adapter,
 * allApps and originalSelection are shared with FragmentAllowedApplicationsList$1 through public
 * fields and the static setAllItemsChecked. onDestroy compares the final unchecked set with
 * originalSelection and offers a reconnect when it changed while the VPN is not in state 600.
 */
package com.cylenia.vpn.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.adapters.AllowedApplicationsAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.items.AllowedApplicationListItem;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.views.AppTitleBar;
import com.cylenia.vpn.views.SearchField;
import com.cylenia.vpn.views.settingtoggle.SettingsToggle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cylenia.vpn.R;

public class FragmentAllowedApplicationsList extends AppFragment
{
    public static final String TAG = Statics.decode("");

    public String packageName;
    public View rootView;

    public AllowedApplicationsAdapter adapter;

    /**
     * Package names read back by applySavedSelection. They are the unselected apps, because
     * saveSelection stores adapter.getUnselectedPackages under the same key.
     */
    public List<String> savedAllowedPackages = Collections.synchronizedList(new ArrayList<String>());
    public final List<AllowedApplicationListItem> allApps = Collections.synchronizedList(new ArrayList<AllowedApplicationListItem>());

    /**
     * Unselected packages captured when the list is filled; onDestroy compares against this list
     * to detect a changed choice.
     */
    public List<String> originalSelection = new ArrayList<>();

    public static void setAllItemsChecked(FragmentAllowedApplicationsList fragment, boolean checked)
    {
        // Only the list is copied: the items themselves are shared with allApps, so their selected
        // flag changes there too. The adapter's items are then replaced and the current filter
        // text is re-applied to rebuild the visible subset.
        ArrayList<AllowedApplicationListItem> items = new ArrayList<>(fragment.allApps);
        for (AllowedApplicationListItem item : items)
        {
            item.selected = checked;
        }

        AllowedApplicationsAdapter adapter = fragment.adapter;
        List adapterItems = adapter.items;
        adapterItems.clear();
        adapterItems.addAll(items);
        adapter.filter(adapter.filter);
    }

    @Override
    public final NavigationResult handleNavigation(NavigationDirection direction)
    {
        View currentFocus = rootView.findFocus();
        if (currentFocus != null)
        {
            // Pressing down on the disallow-all toggle moves focus into the list and consumes the
            // key.
            if (currentFocus.getId() == R.id.disallow_all_app_setting &&
                    direction == NavigationDirection.NAVIGATE_DOWN)
            {
                rootView.findViewById(R.id.allowed_app_list_view).requestFocus();
                return NavigationResult.CONSUMED_NAVIGATION_CLICK;
            }

            if (currentFocus.getId() == R.id.allowed_application_item_root)
            {
                // Pressing up on the item whose tag is 0 jumps to the disallow-all toggle.
                // Pressing left on any item goes to the allow-all toggle, and pressing right hands
                // focus to the navigation line.
                if (((Integer) currentFocus.getTag()) == 0 &&
                        direction == NavigationDirection.NAVIGATE_UP)
                {
                    rootView.findViewById(R.id.disallow_all_app_setting).requestFocus();
                    return NavigationResult.CONSUMED_NAVIGATION_CLICK;
                }

                if (direction == NavigationDirection.NAVIGATE_LEFT)
                {
                    rootView.findViewById(R.id.allow_all_app_setting).requestFocus();
                    return NavigationResult.CONSUMED_NAVIGATION_CLICK;
                }

                if (direction == NavigationDirection.NAVIGATE_RIGHT)
                {
                    return NavigationResult.SWITCH_FOCUS_TO_NAVIGATION_LINE;
                }
            }
        }
        return NavigationResult.DEFAULT_EVENT;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        packageName = requireContext().getPackageName();

        FragmentActivity activity = getActivity();
        // The adapter starts with empty synchronized lists and empty filter text and is kept
        // across view recreation; its click listener is adapterListener.
        AllowedApplicationsAdapter newAdapter = new AllowedApplicationsAdapter();
        newAdapter.items = Collections.synchronizedList(new ArrayList<>());
        newAdapter.filteredItems = Collections.synchronizedList(new ArrayList<>());
        newAdapter.filter = "";
        newAdapter.context = activity;
        newAdapter.listener = adapterListener;
        adapter = newAdapter;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The TV layout is chosen when isDeviceInfoReady() returns true; both layouts must provide
        // every id looked up below.
        View view = inflater.inflate(isDeviceInfoReady() ? R.layout.fragment_allowed_apps_tv : R.layout.fragment_allowed_apps, null, false);
        rootView = view;

        ((AppTitleBar) view.findViewById(R.id.title_bar)).setBackButtonClickListener(new FragmentCloseClickListener(0, this));
        ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);

        RecyclerView list = view.findViewById(R.id.allowed_app_list_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        list.setHasFixedSize(false);

        list.setAdapter(adapter);

        new SearchField(view, new SearchField.SearchInputListener()
        {
            @Override
            public void onSearchTextChanged(String text)
            {
                adapter.filter(text);
            }
        });

        ((SettingsToggle) view.findViewById(R.id.allow_all_app_setting)).setOnSettingValueChangedListener(new AllowedAppsToggleListener(this, 0));
        ((SettingsToggle) view.findViewById(R.id.disallow_all_app_setting)).setOnSettingValueChangedListener(new AllowedAppsToggleListener(this, 1));

        // Pressing down in the search box goes to the allow-all toggle instead of the default
        // focus search.
        view.findViewById(R.id.search_edittext).setNextFocusDownId(R.id.allow_all_app_setting);

        // This call must come after the rootView assignment, since updateToggles looks up both
        // toggles through rootView.
        updateToggles();
        
        return view;
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        String loadingMessage = getString(R.string.getting_app_list);
        // Any earlier dialog is dismissed first; the progress dialog is built only once and then
        // reused on later starts.
        dismissDialog();
        if (dialog == null)
            dialog = getActivityCompositionRoot().getAlertDialogUtil().buildProgressDialog();
        dialog.setMessage(loadingMessage);
        dialog.show();

        ThreadPoster.getInstance().execute(new AllowedAppsTask(this, 1));
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        ThreadPoster.getInstance().execute(new AllowedAppsTask(this, 0));
    }

    /**
     * Listener for clicking elements in the allowed apps list
     */
    public final AllowedApplicationsAdapter.AllowedAppClickedListener adapterListener = new AllowedApplicationsAdapter.AllowedAppClickedListener()
    {
        @Override
        public void onAppClicked()
        {
            // Only the first flag found set is cleared, since a manual pick no longer matches all
            // apps or no apps. The selection is then saved and the toggles are redrawn from the
            // preferences.
            if (Preferences.getBoolean("allow_all_apps", false))
            {
                Preferences.putBoolean("allow_all_apps", false);
            }
            else if (Preferences.getBoolean("disallow_all_apps", false))
            {
                Preferences.putBoolean("disallow_all_apps", false);
            }

            saveSelection();
            updateToggles();
        }
    };

    public final void updateToggles()
    {
        ((SettingsToggle) rootView.findViewById(R.id.allow_all_app_setting))
                .setChecked(Preferences.getBoolean("allow_all_apps", false));

        ((SettingsToggle) rootView.findViewById(R.id.disallow_all_app_setting))
                .setChecked(Preferences.getBoolean("disallow_all_apps", false));
    }

    public final void applySavedSelection()
    {
        SharedPreferences pref = Preferences.getPreferences();
        // The stored string is split by Preferences.stringToList, and an item counts as selected
        // exactly when its package is absent from that list. For example, a stored list holding
        // one package name leaves that app unchecked and every other app checked.
        String allowedPref = pref.getString("saved_user_allowed_apps_configuration", "");
        savedAllowedPackages = Preferences.stringToList(allowedPref);

        ArrayList<AllowedApplicationListItem> items = new ArrayList<>(allApps);
        for (int i = 0; i < items.size(); i++)
        {
            items.get(i).selected = !savedAllowedPackages.contains(items.get(i).packageName);
        }

        List adapterItems = adapter.items;
        adapterItems.clear();
        adapterItems.addAll(items);
        adapter.filter(adapter.filter);
    }

    public final void saveSelection()
    {
        ArrayList<String> unselectedPackages = adapter.getUnselectedPackages();
        String preferenceString = Preferences.listToString(unselectedPackages);
        // apply() writes asynchronously, so the value is in memory at once but may reach disk
        // later.
        Preferences.getPreferences().edit().putString("saved_user_allowed_apps_configuration", preferenceString).apply();
    }

    @Override
    public final void onDestroy()
    {
        ArrayList<String> unselectedItems = adapter.getUnselectedPackages();
        boolean configurationChanged = false;
        // Different sizes mean a change; with equal sizes, any current package missing from
        // originalSelection is a change. For example, original [a, b] and current [a, c] have the
        // same size, but c is missing, so the reconnect dialog is offered.
        if (originalSelection.size() != unselectedItems.size())
        {
            configurationChanged = true;
        }
        else
        {
            for (String unselected : unselectedItems)
            {
                if (!originalSelection.contains(unselected))
                {
                    configurationChanged = true;
                    break;
                }
            }
        }

        // Offer a reconnect when the app selection changed while the VPN is active
        if (configurationChanged && getActivity() instanceof MainActivity && AppClass.vpnController != null && AppClass.vpnController.getState() != 600)
            ((MainActivity) getActivity()).activityCompositionRoot.getDialogFactory().showReconnectDialog();
		
        super.onDestroy();
    }

}
