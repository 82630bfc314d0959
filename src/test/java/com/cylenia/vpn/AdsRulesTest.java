package com.cylenia.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.cylenia.vpn.items.LocalAd;
import com.cylenia.vpn.network.response.AdRequestResponse;
import com.cylenia.vpn.views.adbutton.AdButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cylenia.vpn.R;

/** Rules under the ad jobs: which house-ad image fits the screen, and how a reward is worded. */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {

    private static JSONObject set(String orientation, int width, int height) throws Exception {
        return new JSONObject().put("source", orientation + width + "x" + height).put("orientation", orientation)
                .put("width", width).put("height", height);
    }

    @Test
    public void houseAdTakesATallerOrWiderSetThatFitsElseTheSmallestOfItsOrientation() throws Exception {
        AdRequestResponse response = new AdRequestResponse();
        response.sizes = new JSONArray().put(set("p", 320, 480)).put(set("p", 300, 600)).put(set("p", 1080, 1920))
                .put(set("l", 1920, 1080)).put(set("l", 800, 480));

        // a fitting set replaces the pick when it is taller or wider; one larger than the screen never does
        LocalAd portrait = response.toLocalAd(720, 1280, 1);
        assertEquals("p300x600", portrait.source);
        assertEquals(300, portrait.width);

        // nothing of its orientation fits: the smallest one of that orientation is taken
        LocalAd landscape = response.toLocalAd(640, 360, 2);
        assertEquals("l800x480", landscape.source);
        assertEquals("l", landscape.orientation);

        response.sizes = new JSONArray().put(set("l", 800, 480));
        assertNull(response.toLocalAd(720, 1280, 1).source);
    }

    @Test
    public void adButtonWordsHoursAndAdsInSingularOrPlural() {
        AdButton button = new AdButton(RuntimeEnvironment.getApplication(), null);
        TextView title = button.findViewById(R.id.button_title);
        TextView description = button.findViewById(R.id.button_description);
        String singularHours = RuntimeEnvironment.getApplication().getString(R.string.earn_hours_singular);
        String pluralHours = RuntimeEnvironment.getApplication().getString(R.string.earn_hours_plural);

        button.setRewardAmountSeconds(5400);   // whole hours, truncated: 1
        assertEquals(String.format(singularHours, 1), title.getText().toString());
        button.setRewardAmountSeconds(11 * 3600);
        assertEquals(String.format(pluralHours, 11), title.getText().toString());
        button.setRewardAmountSeconds(21 * 3600 + 1800);
        assertEquals(String.format(singularHours, 21), title.getText().toString());
        button.setRewardAmountSeconds(1800);
        assertEquals(String.format(pluralHours, 0), title.getText().toString());

        String singularAds = RuntimeEnvironment.getApplication().getString(R.string.wathc_ads_singular);
        String pluralAds = RuntimeEnvironment.getApplication().getString(R.string.wathc_ads_plural);
        button.setRequiredAdsAmount(1);
        assertEquals(String.format(singularAds, 1), description.getText().toString());
        button.setRequiredAdsAmount(111);
        assertEquals(String.format(pluralAds, 111), description.getText().toString());
        button.setRequiredAdsAmount(2);
        assertEquals(String.format(pluralAds, 2), description.getText().toString());
    }
}
