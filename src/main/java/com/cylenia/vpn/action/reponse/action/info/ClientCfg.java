/*
 * Holds one integer that Jackson reads from the marketing_agreement JSON property and sets once
 * through the constructor.
 */
package com.cylenia.vpn.action.reponse.action.info;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ClientCfg {
    public final int marketingAgreement;

    public ClientCfg(@JsonProperty("marketing_agreement") int marketingAgreement) {
        this.marketingAgreement = marketingAgreement;
    }

}
