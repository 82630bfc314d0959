package com.cylenia.vpn.network;

/**
 * Declares no members, so it carries neither state nor behaviour.
 */
public class RequestLogger {
}
