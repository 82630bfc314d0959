package com.cylenia.vpn.action;

public final class R {
}
