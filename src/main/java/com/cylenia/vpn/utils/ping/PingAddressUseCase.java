/*
 * Holds a b_2 and an RxJava emitter as public fields, without methods.
 */
package com.cylenia.vpn.utils.ping;

import androidx.media3.common.b_2;

import io.reactivex.rxjava3.core.ObservableEmitter;

public class PingAddressUseCase {

    public b_2 player;
    public ObservableEmitter emitter;
}
