/*
 * Register response that takes its code from the constructor's code parameter. Its getCode
 * override returns that value instead of BaseAction's code field.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegisterAction extends BaseAction{

    public final int registerCode;

    public RegisterAction(@JsonProperty("register") String register, @JsonProperty("code") int code) {
        this.registerCode = code;
    }

    @Override
    public final int getCode() {
        return registerCode;
    }
}
