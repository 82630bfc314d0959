/*
 * Base activity that links the application's shared composition root to a new per-activity root
 * and applies the theme chosen in stored preferences before any content is created. Text is pinned
 * to a font scale of 1.0 when the base context is attached, and subclasses reach services through
 * the two public root fields set in onCreate.
 */
package com.cylenia.vpn.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.fragment.theme.ThemeControlUseCase;

import cylenia.vpn.R;

public class AppActivity extends AppCompatActivity {
    public AppCompositionRoot appCompositionRoot;
    public ActivityCompositionRoot activityCompositionRoot;


    /**
     * Copies the incoming configuration with fontScale forced to 1.0, so the user's system font
     * size setting does not enlarge text in this activity.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        applyOverrideConfiguration(configuration);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppCompositionRoot compositionRoot = ((AppClass) getApplication()).compositionRoot;
        appCompositionRoot = compositionRoot;

        ActivityCompositionRoot root = new ActivityCompositionRoot();
        root.activity = this;
        root.appCompositionRoot = compositionRoot;
        activityCompositionRoot = root;

        ThemeControlUseCase themeControlUseCase = new ThemeControlUseCase(this, compositionRoot.getApiPreferences());

        int themeResourceId;
        // Ordinal 1 picks the light style, 2 the dark style, and any other value follows the
        // system night mode.
        switch (themeControlUseCase.getThemeType().ordinal()) {
            case 1:
                themeResourceId = R.style.AppThemeLight;
                break;
            case 2:
                themeResourceId = R.style.AppThemeDark;
                break;
            default:
                // Follow the system night mode
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        themeResourceId = R.style.AppThemeDark;
                        break;
                    default:
                        themeResourceId = R.style.AppThemeLight;
                        break;
                }
                break;
        }

        // The theme is set before super.onCreate so the chosen style is already active when the
        // window and views are created.
        setTheme(themeResourceId);
        super.onCreate(savedInstanceState);
    }

}
