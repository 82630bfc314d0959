/*
 * Maps one input to one value, used as a java.util.function.Function. Each case picks a field or a
 * small computation, covering dialog windows and views, ad and region Bundle extras, Cfg ad
 * settings, device type, list item keys and JSON or map rendering. Negative modes also reach the
 * default branch and throw IllegalStateException.
 */
package com.cylenia.vpn.dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cylenia.vpn.action.reponse.action.ConfigExportAction;
import com.cylenia.vpn.action.reponse.action.info.Cfg;
import com.cylenia.vpn.common.AppCompositionRoot;
import com.cylenia.vpn.dialogs.ads.AdsDialog;
import com.cylenia.vpn.dialogs.configpreview.DownloadedConfigPreviewDialog;
import com.cylenia.vpn.fragment.FragmentAllowedApplicationsList;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;
import com.cylenia.vpn.fragment.protocolselect.ProtocolSelectFragment;
import com.cylenia.vpn.fragment.protocolselect.ProtocolSelectItem;
import com.cylenia.vpn.items.AllowedApplicationListItem;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.items.purchase.PurchasableItem;
import com.cylenia.vpn.utils.AppSupportedLanguagesUtil;
import com.cylenia.vpn.utils.DeviceInfo;
import com.cylenia.vpn.utils.network.RequestParams;


import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import cylenia.vpn.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mode selects the mapping and the type the input must have. Modes above 24 are unknown.
 */
public final class MultiFunction implements Function {

    /**
     * Fixed at construction; it is the only state, so one instance always applies the same
     * mapping.
     */
    public final int mode;

    public final Function andThen(Function function) {
        switch (this.mode) {
        }
        return Function.super.andThen(function);
    }

    public final Function compose(Function function) {
        switch (this.mode) {
        }
        return Function.super.compose(function);
    }

    public MultiFunction(int mode) {
        this.mode = mode;
    }

    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                int windowFlag = SlideUpDialog.DEFAULT_FLAG;
                return ((Window) obj).getAttributes();
            case 1:
                int rootFlag = SlideUpDialog.DEFAULT_FLAG;
                return ((View) obj).findViewById(R.id.dialog_root_view);
            case 2:
                String startTypeSource = AdsDialog.sourceTag;
                return ((Bundle) obj).getString("extra_ad_start_type");
            case 3:
                String stateSource = AdsDialog.sourceTag;
                return ((VpnController) obj).getState();
            case 4:
                String codeSource = AdsDialog.sourceTag;
                // True only for exactly 602; for example, 602 gives true and 603 gives false.
                if (602 != ((Integer) obj).intValue()) {
                    return false;
                }
                return true;
            case 5:
                return ((Cfg) obj).freeAdsLength;
            case 6:
                String pauseSource = AdsDialog.sourceTag;
                // freeAdsPause is read as seconds and truncated to whole hours, so 5400 gives 1
                // and 3599 gives 0.
                return Long.valueOf(TimeUnit.SECONDS.toHours(((Cfg) obj).freeAdsPause));
            case 7:
                return ((Cfg) obj).freeAdsOk;
            case 8:
                String regionSource = AdsDialog.sourceTag;
                // A missing extra comes back as -1.
                return Integer.valueOf(((Bundle) obj).getInt("extra_selected_region", -1));
            case 9:
                String iconSource = AdsDialog.sourceTag;
                return ((View) obj).findViewById(R.id.main_icon);
            case 10:
                int previewFlag = DownloadedConfigPreviewDialog.DEFAULT_FLAG2;
                // The input is ignored and the result is always Boolean.FALSE.
                return Boolean.FALSE;
            case 11:
                return ((ConfigExportAction) obj).text;
            case 12:
                return ((ConfigExportAction) obj).text;
            case 13:
                return ((AppCompositionRoot) obj).getDeviceInfo();
            case 14:
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                if (deviceInfo.isAndroidTv()) {
                    return "tv";
                }
                // An Android TV device reports "tv" whatever its width. Otherwise, a smallest
                // width of 600dp or more gives "tablet" (600 gives "tablet", 411 gives "phone").
                return deviceInfo.context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
            case 15:
                String listTag = FragmentAllowedApplicationsList.TAG;
                return ((AllowedApplicationListItem) obj).packageName;
            case 16:
                return ((PurchasableItem) obj).getOfferToken();
            case 17:
                String connectionTag = ConnectionFragment.logTag;
                // Uses the default locale, so 120 gives "120 ms".
                return String.format("%d ms", new Object[]{(Long) obj});
            case 18:
                String protocolTag = ProtocolSelectFragment.TAG;
                return ((ProtocolSelectItem) obj).data.toString();
            case 19:
                AppSupportedLanguagesUtil.AppLanguage appLanguage = (AppSupportedLanguagesUtil.AppLanguage) obj;
                LinkedHashMap supportedLanguages = AppSupportedLanguagesUtil.supportedLanguages;
                return appLanguage.code;
            case 20:
                return ((Map) obj).toString();
            case 21:
                // Only a flag value of 1 gives true. A missing key defaults to 0 through optInt,
                // so it gives false.
                return Boolean.valueOf(((JSONObject) obj).optInt(RequestParams.FLAG_KEY, 0) == 1);
            case 22:
                return ((JSONObject) obj).toString();
            case 23:
                return ((JSONArray) obj).toString();
            case 24:
                // The input is returned unchanged, cast to Throwable. Any other type throws
                // ClassCastException.
                return (Throwable) (Serializable) obj;
            default:
                throw new IllegalStateException("Unknown mode " + this.mode);
        }
    }
}
