/*
 * Lists the ad module's event kinds, each tied to a fixed integer code that is broadcast to the
 * app and mapped back to an event through a code-to-event table.
 */
package cylenia.tapjoy;

import java.util.HashMap;

public enum AdEvent {
    UNKNOWN_EVENT(-1),

    INITIALIZATION_STARTED(1),          // initialization started
    INITIALIZATION_COMPLETED(2),        // initialization completed
    AD_PROVIDER_NOT_INITIALIZED(3),     // ad provider is not initialized yet
    INITIALIZATION_IN_PROGRESS(4),      // initialization is in progress

    FREE_REWARD_AD_CLICKED(8),
    VIP_REWARD_AD_CLICKED(9),

    FREE_REWARD_AD_DISMISSED(10),
    VIP_REWARD_AD_DISMISSED(11),

    FREE_REWARD_AD_SHOW_ERROR(12),
    VIP_REWARD_AD_SHOW_ERROR(13),

    FREE_REWARD_AD_IMPRESSION(14),
    VIP_REWARD_AD_IMPRESSION(15),

    FREE_REWARD_AD_SHOWED_FULL_SCREEN(16),
    VIP_REWARD_AD_SHOWED_FULL_SCREEN(17),

    VIP_REWARD_VIDEO_LOADING(21),
    FREE_REWARD_VIDEO_LOADING(22),
    FREE_REWARD_VIDEO_LOAD_ERROR(23),
    VIP_REWARD_VIDEO_LOAD_ERROR(24),
    FREE_REWARD_VIDEO_LOADED(25),
    VIP_REWARD_VIDEO_LOADED(26),

    FREE_REWARD_AD_EARNED_REWARD(27),
    VIP_REWARD_AD_EARNED_REWARD(28),

    AD_PROVIDER_INIT_ERROR(29),

    PROVIDER_CONSENT_FORM_LOADING(30),
    PROVIDER_CONSENT_FORM_LOADING_OK(31),
    PROVIDER_CONSENT_FORM_LOADING_ERROR(32),
    PROVIDER_CONSENT_FORM_UPDATED(33);

    /**
     * Filled once in the static block. The codes are unique, and gaps such as 5 to 7 and 18 to 20
     * have no event.
     */
    public static final HashMap<Integer, AdEvent> eventsByCode = new HashMap<>();

    static {
        for (AdEvent event : AdEvent.values()) {
            eventsByCode.put(event.code, event);
        }
    }

    public final int code;

    AdEvent(int code) {
        this.code = code;
    }

    /**
     * Any code missing from the table, such as 5, yields UNKNOWN_EVENT, and code -1 yields it
     * through the table itself.
     */
    public static AdEvent fromCode(int code) {
        return eventsByCode.containsKey(code) ? eventsByCode.get(code) : UNKNOWN_EVENT;
    }
}
