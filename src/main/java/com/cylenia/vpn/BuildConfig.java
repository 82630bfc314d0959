package com.cylenia.vpn;

public final class BuildConfig {
}
