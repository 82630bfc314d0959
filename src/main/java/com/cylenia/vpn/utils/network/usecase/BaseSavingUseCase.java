/*
 * Base for use cases that store a parsed API action. saveAction handles the error and
 * authentication fields every action carries. It then finds the ActionType whose actionClass
 * equals the action's exact runtime class and runs ActionSaveConsumer on it twice: first to
 * validate the reply id, then to store the timestamp. Subclasses call it from their own save()
 * before storing their own fields.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.ActionType;
import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.util.Optional;

public abstract class BaseSavingUseCase<T extends BaseAction> {

    public final ApiPreferences preferences;

    public BaseSavingUseCase(ApiPreferences preferences) {
        this.preferences = preferences;
    }

    public void saveAction(BaseAction action) {
        // The error consumer runs only when getError() is non-null.
        Optional.ofNullable(action.getError()).ifPresent(new androidx.core.location.a_2(action, 13));
        // An authenticated value of 0 clears the stored session id.
        if (action.getAuthenticated() == 0) {
            Preferences.putString("sid", "");
        }
        ActionType validatedType = null;
        for (ActionType type : ActionType.values()) {
            // This is an exact class match, so subclasses of an action class do not match. When
            // nothing matches, both steps are skipped.
            if (action.getClass().equals(type.actionClass)) {
                validatedType = type;
                break;
            }
        }
        // Validation runs first; a BadReplyIdException thrown here ends the method before the
        // timestamp step.
        Optional.ofNullable(validatedType).ifPresent(new ActionSaveConsumer(this, action, 0));
        ActionType storedType = null;
        for (ActionType type : ActionType.values()) {
            if (action.getClass().equals(type.actionClass)) {
                storedType = type;
                break;
            }
        }
        Optional.ofNullable(storedType).ifPresent(new ActionSaveConsumer(this, action, 1));
    }
}
