package com.cylenia.vpn.action;

public final class BuildConfig {
}
