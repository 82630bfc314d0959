package com.cylenia.vpn;

import static com.cylenia.vpn.AppJobsTest.acceptAgreementAndPolicy;
import static com.cylenia.vpn.AppJobsTest.idleUntil;
import static com.cylenia.vpn.AppJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.dialogs.configpreview.DownloadedConfigPreviewDialog;
import com.cylenia.vpn.dialogs.qrshare.ShareQrCodeDialog;
import com.cylenia.vpn.dialogs.wireguard.DownloadWireguardDialog;
import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.fragment.billing.GBillingDialog;
import com.cylenia.vpn.fragment.notices.ServiceNoticesFragment;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.wireguard.config.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import cylenia.vpn.R;

/** Config export, its preview, QR / copy / share / save, as a user drives them from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfigExportJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppJobsTest.startApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    /** The main screen, with the regions in, and the server's answer to the profile's info (VIP or not) saved. */
    private MainActivity mainScreen(boolean vip) throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        idleUntil(() -> !AppClass.getDatabase().dataDao().getAllRegions().isEmpty() && AppJobsTest.settled());
        if (vip) {
            server.grantVip(Preferences.getInt("info_profile_id"));
            Preferences.putLong(0L, "last_app_info_update");
            AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
            idleUntil(Preferences::isVip);
            assertTrue(Preferences.isVip());
        }
        return activity;
    }

    /** Settings tab, then its WireGuard download entry: the region list dialog. */
    private DownloadWireguardDialog openDownloadDialog(MainActivity activity) throws Exception {
        activity.findViewById(R.id.settings_fragment_button).performClick();
        idleUntil(() -> shown(activity) instanceof Settings);
        ScreensJobsTest.tap(activity.findViewById(R.id.fragment_container).getRootView(), R.id.settings_wireguard_download);
        idleUntil(() -> find(activity, DownloadWireguardDialog.class) != null
                && !find(activity, DownloadWireguardDialog.class).adapter.regions.isEmpty());
        return find(activity, DownloadWireguardDialog.class);
    }

    private static List<String> listed(DownloadWireguardDialog dialog) {
        RecyclerView list = dialog.requireView().findViewById(R.id.regions_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.region_name)).getText().toString());
        }
        return names;
    }

    private static void tapRegion(DownloadWireguardDialog dialog, String name) {
        RecyclerView list = dialog.requireView().findViewById(R.id.regions_list_view);
        listed(dialog);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (((TextView) item.findViewById(R.id.region_name)).getText().toString().equals(name)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** A VIP user exports a region's config: the server issues it and the preview shows it. */
    private DownloadedConfigPreviewDialog exportNorthland(MainActivity activity) throws Exception {
        DownloadWireguardDialog dialog = openDownloadDialog(activity);
        tapRegion(dialog, "Northland");
        idleUntil(() -> find(activity, DownloadedConfigPreviewDialog.class) != null);
        DownloadedConfigPreviewDialog preview = find(activity, DownloadedConfigPreviewDialog.class);
        assertNotNull(preview);
        idleUntil(() -> "Northland".contentEquals(((TextView) preview.requireView().findViewById(R.id.region_name)).getText()));
        return preview;
    }

    @Test
    public void vipUserExportsARegionsConfigAndSeesIt() throws Exception {
        MainActivity activity = mainScreen(true);
        DownloadWireguardDialog dialog = openDownloadDialog(activity);
        assertEquals(List.of("Eastmark", "Northland", "Southport"), listed(dialog));   // the WireGuard regions

        ((EditText) dialog.requireView().findViewById(R.id.search_edittext)).setText("NORTH");
        idleUntil(() -> dialog.adapter.regions.size() == 1);
        assertEquals(List.of("Northland"), listed(dialog));
        dialog.requireView().findViewById(R.id.clear_search_textview).performClick();
        idleUntil(() -> dialog.adapter.regions.size() == 3);
        assertEquals(List.of("Eastmark", "Northland", "Southport"), listed(dialog));

        DownloadedConfigPreviewDialog preview = exportNorthland(activity);
        View view = preview.requireView();
        assertEquals("Northland", ((TextView) view.findViewById(R.id.region_name)).getText().toString());
        assertEquals("127.0.0.2:51820", ((TextView) view.findViewById(R.id.server_address)).getText().toString());
        assertFalse(dialog.isAdded());

        view.findViewById(R.id.show_text_config_button).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.config_text_container).getVisibility());
        String text = ((TextView) view.findViewById(R.id.config_text)).getText().toString();
        Config config = Config.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        assertEquals("127.0.0.2:51820", config.getPeers().get(0).getEndpoint().get().toString());
    }

    @Test
    public void exportedConfigIsSharedAsQrCopiedSharedAsTextAndSaved() throws Exception {
        MainActivity activity = mainScreen(true);
        DownloadedConfigPreviewDialog preview = exportNorthland(activity);
        String text = preview.exportAction.text;
        View view = preview.requireView();

        view.findViewById(R.id.config_text_background).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.configuration_copied), ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.share_config_via_text).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), "1"), saved);
        view.findViewById(R.id.save_file_button).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("saved_configuration_dialog_tag") != null);
        assertEquals(text, saved.toString(StandardCharsets.UTF_8));
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("Download", values.getAsString("relative_path"));
        String name = values.getAsString("_display_name");
        assertTrue(name.matches("Cylenia_\\d{6}\\.conf"));
        Fragment savedDialog = activity.getSupportFragmentManager().findFragmentByTag("saved_configuration_dialog_tag");
        assertEquals("Configuration file saved to Download/" + name,
                ((TextView) savedDialog.requireView().findViewById(R.id.info_dialog_message)).getText().toString());

        view.findViewById(R.id.share_via_qr_code).performClick();
        idleUntil(() -> find(activity, ShareQrCodeDialog.class) != null && ((ImageView) find(activity, ShareQrCodeDialog.class)
                .requireView().findViewById(R.id.qr_code_preview_image)).getDrawable() instanceof BitmapDrawable);
        ImageView qr = find(activity, ShareQrCodeDialog.class).requireView().findViewById(R.id.qr_code_preview_image);
        // the server's QR code (SVG) drawn at the dialog's preview size
        assertEquals(find(activity, ShareQrCodeDialog.class).getPreviewSize()
                * activity.getResources().getDisplayMetrics().density, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth(), 1);
    }

    /** A user who is not VIP is offered the subscription; the server is not asked for a config. */
    @Test
    public void regionTapWithoutVipOpensTheBillingDialog() throws Exception {
        MainActivity activity = mainScreen(false);
        DownloadWireguardDialog dialog = openDownloadDialog(activity);
        tapRegion(dialog, "Northland");
        idleUntil(() -> find(activity, GBillingDialog.class) != null);
        assertNotNull(find(activity, GBillingDialog.class));
        assertEquals(null, dialog.alertDialog);   // no loading: no request went out
        assertEquals(null, find(activity, DownloadedConfigPreviewDialog.class));
    }

    /** A refused export (the server knows no VIP for the profile) and a network error both close the loading; no config is shown. */
    @Test
    public void refusedOrFailedExportClosesTheLoadingAndShowsNoConfig() throws Exception {
        MainActivity activity = mainScreen(false);
        DownloadWireguardDialog dialog = openDownloadDialog(activity);
        Preferences.putBoolean("is_vip_profile", true);   // the app thinks it is VIP; the server does not agree
        tapRegion(dialog, "Northland");
        assertTrue(dialog.alertDialog.isShowing());
        idleUntil(() -> !dialog.alertDialog.isShowing());
        assertFalse(dialog.alertDialog.isShowing());
        assertEquals(null, find(activity, DownloadedConfigPreviewDialog.class));

        server.stop();
        tapRegion(dialog, "Eastmark");
        assertTrue(dialog.alertDialog.isShowing());
        idleUntil(() -> !dialog.alertDialog.isShowing());
        assertFalse(dialog.alertDialog.isShowing());
        assertEquals(null, find(activity, DownloadedConfigPreviewDialog.class));
    }

    /**
     * The notices of the info reply, as the notices screen lists them (nothing in the app opens that screen: it is
     * put in the main container the way the app puts its screens there). Notices of one day form one group.
     */
    @Test
    public void serviceNoticesOfTheInfoReplyAreListed() throws Exception {
        MainActivity activity = mainScreen(false);
        NavigationManager.replaceFragment(R.id.fragment_container, activity, new ServiceNoticesFragment(), "ServiceNoticesFragment");
        idleUntil(() -> shown(activity) instanceof ServiceNoticesFragment && ((ServiceNoticesFragment) shown(activity)).adapter.getItemCount() > 0);
        RecyclerView list = activity.findViewById(R.id.notices_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        assertEquals(3, list.getChildCount());
        List<String> titles = new ArrayList<>();
        List<Integer> dates = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.notification_title)).getText().toString());
            dates.add(list.getChildAt(i).findViewById(R.id.service_message_time).getVisibility());
        }
        assertEquals(List.of("Southport outage", "Southport maintenance", "New region"), titles);
        assertEquals(List.of(View.VISIBLE, View.GONE, View.VISIBLE), dates);   // the second joins the first's day
    }

    /** Back on the preview asks first; "yes" closes it. */
    @Test
    public void backOnThePreviewAsksBeforeClosing() throws Exception {
        MainActivity activity = mainScreen(true);
        DownloadedConfigPreviewDialog preview = exportNorthland(activity);
        preview.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CustomDialog") != null);
        assertTrue(preview.isAdded());
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomDialog");
        confirm.requireDialog().findViewById(R.id.right_button).performClick();
        idleUntil(() -> !preview.isAdded());
        assertFalse(preview.isAdded());
    }
}
