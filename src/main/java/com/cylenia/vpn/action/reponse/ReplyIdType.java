/*
 * Two reply id kinds that ActionType assigns to each action.
 */
package com.cylenia.vpn.action.reponse;

public enum ReplyIdType {
    TYPE_1, TYPE_2
}
