/*
 * Defines an event channel name and int codes for ad events: provider initialization, then
 * per-unit loading, showing, clicks, dismissal, impressions and rewards, with a free code and a
 * vip code for each per-unit event.
 */
package cylenia.tapjoy;

public class AdEvents {

    public static final String AD_MODULE_EVENT = "ad_module_event";

    /** Ad events related to initialization a provider */
    public static final int INITIALIZATION_STARTED = 1;
    public static final int INITIALIZATION_COMPLETED = 2;
    public static final int ADMOB_NOT_INITIALIZED = 3;
    public static final int INITIALIZATION_IN_PROGRESS = 4;

    /** Ad display events */
    public static final int FREE_REWARD_AD_CLICKED = 8;
    public static final int VIP_REWARD_AD_CLICKED = 9;
    public static final int FREE_REWARD_AD_DISMISSED = 10;
    public static final int VIP_REWARD_AD_DISMISSED = 11;
    public static final int FREE_REWARD_AD_SHOW_ERROR = 12;
    public static final int VIP_REWARD_AD_SHOW_ERROR = 13;
    public static final int FREE_REWARD_AD_IMPRESSION = 14;
    public static final int VIP_REWARD_AD_IMPRESSION = 15;

    /** Ad events */
    public static final int FREE_REWARD_AD_SHOWED_FULL_SCREEN = 16;
    public static final int VIP_REWARD_AD_SHOWED_FULL_SCREEN = 17;

    /** Ad events */
    public static final int FREE_REWARD_VIDEO_LOADING = 22;
    public static final int FREE_REWARD_VIDEO_LOAD_ERROR = 23;
    public static final int VIP_REWARD_VIDEO_LOADING = 21;
    public static final int VIP_REWARD_VIDEO_LOAD_ERROR = 24;
    public static final int FREE_REWARD_VIDEO_LOADED = 25;
    public static final int VIP_REWARD_VIDEO_LOADED = 26;
    public static final int FREE_REWARD_AD_EARNED_REWARD = 27;
    public static final int VIP_REWARD_AD_EARNED_REWARD = 28;

    /**
     * Every code here is distinct, spanning 1 to 29 with 5 to 7 and 18 to 20 unused, so a new code
     * should take a value not already in use.
     */
    public static final int AD_PROVIDER_INIT_ERROR = 29;
}
