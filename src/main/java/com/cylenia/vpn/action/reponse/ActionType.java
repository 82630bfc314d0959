/*
 * Links each action response class to a ReplyIdType and a login flag. Only REGIONS_ACTION and
 * SERVICES_ACTION set requiresLogin and use TYPE_1; the other three use TYPE_2 without login.
 */
package com.cylenia.vpn.action.reponse;

import com.cylenia.vpn.action.reponse.action.ConfigExportAction;
import com.cylenia.vpn.action.reponse.action.InitAction;
import com.cylenia.vpn.action.reponse.action.RegionsAction;
import com.cylenia.vpn.action.reponse.action.ServicesAction;
import com.cylenia.vpn.action.reponse.action.info.InfoAction;

public enum ActionType {

    INFO_ACTION(InfoAction.class, ReplyIdType.TYPE_2, false),
    INIT_ACTION(InitAction.class, ReplyIdType.TYPE_2, false),
    EXPORT_CONFIG_ACTION(ConfigExportAction.class, ReplyIdType.TYPE_2, false),
    REGIONS_ACTION(RegionsAction.class, ReplyIdType.TYPE_1, true),
    SERVICES_ACTION(ServicesAction.class, ReplyIdType.TYPE_1, true),
    ;
    /**
     * Class object of the response type for this constant, such as InfoAction for INFO_ACTION.
     */
    public final Class actionClass;
    public final ReplyIdType replyIdType;
    public final boolean requiresLogin;

    ActionType(Class actionClass, ReplyIdType replyIdType, boolean requiresLogin) {
        this.actionClass = actionClass;
        this.replyIdType = replyIdType;
        this.requiresLogin = requiresLogin;
    }

}
