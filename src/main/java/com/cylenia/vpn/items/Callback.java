package com.cylenia.vpn.items;

public interface Callback {
}
