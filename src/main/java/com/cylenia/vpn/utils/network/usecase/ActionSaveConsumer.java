/*
 * Applies the ActionType matched for a saved action. Depending on mode, it either checks the
 * action's reply id against what that type expects, or records the action's timestamp under tsv2.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.ActionType;
import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.RQControll;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.exceptions.api.BadReplyIdException;


import java.util.function.Consumer;

// Mode 0 validates the reply id of an action, any other mode stores its timestamp.
public final class ActionSaveConsumer implements Consumer {
    public final BaseSavingUseCase useCase;
    public final BaseAction action;
    public final int mode;

    public ActionSaveConsumer(BaseSavingUseCase useCase, BaseAction action, int mode) {
        this.mode = mode;
        this.useCase = useCase;
        this.action = action;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                ActionType actionType = (ActionType) obj;
                // Ordinal 0 expects a digest built from generated params and the action's
                // timestamp. Ordinal 1 expects a reply id that parses as an even hexadecimal
                // number. Any other ordinal passes without a check.
                int ordinal = actionType.replyIdType.ordinal();
                if (ordinal == 0) {
                    String replyId = this.action.getReplyid();
                    long timestamp = this.action.getTimestamp();
                    String expectedReplyId = Statics.digest(RQControll.generateParams(1, timestamp));
                    // A matching id stores the timestamp only for types that require login. A
                    // mismatch resets tsv2 to 0 before throwing.
                    if (replyId.equals(expectedReplyId)) {
                        if (actionType.requiresLogin) {
                            // commit() writes synchronously, so tsv2 is saved before accept
                            // returns.
                            Preferences.getPreferences().edit().putLong("tsv2", timestamp).commit();
                        }
                    } else {
                        Preferences.getPreferences().edit().putLong("tsv2", 0L).commit();
                        throw new BadReplyIdException();
                    }
                } else if (ordinal == 1) {
                    String replyId2 = this.action.getReplyid();
                    boolean isEven = false;
                    try {
                        // Example: "1a" is 26, which is even, so it passes. "1b" is odd and
                        // throws. A non-hex id throws NumberFormatException, which is caught and
                        // leaves isEven false, so it also throws.
                        if (Long.parseLong(replyId2, 16) % 2 == 0) {
                            isEven = true;
                        }
                    } catch (Exception ignored) {
                    }
                    if (!isEven) {
                        throw new BadReplyIdException("Bad reply id");
                    }
                }
                break;
            default:
                ActionType actionType2 = (ActionType) obj;
                // Only types that require login have their timestamp stored.
                if (actionType2.requiresLogin) {
                    Preferences.getPreferences().edit().putLong("tsv2", this.action.getTimestamp()).commit();
                }
                break;
        }
    }

    @Override // java.util.function.Consumer
    public final Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
