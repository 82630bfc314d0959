package com.fasterxml.jackson.databind.deser.std;

import androidx.fragment.app.Fragment;

import android.os.Bundle;

import com.cylenia.vpn.items.purchase.PurchasableItem;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Map;
import java.util.function.Predicate;

/**
 * The app's own merged filters (the decompiler left them under this package name).
 * 7, 9: a fragment that has arguments; 8, 10: arguments (of a Bundle or of a fragment) that carry
 * a dialog priority (DialogFactoryAction). 12: a load still running (AdsDialog). 14: an item with an
 * offer; 15: an item with a base plan id (BillingFilterTask). 21: a debounce entry locked until
 * the screen resumes (value -1). 22: an agreement text that is not blank (InitSaveUseCase).
 */
public final class a_2 implements Predicate {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object o) {
        switch (kind) {
            case 7:
            case 9:
                return ((Fragment) o).getArguments() != null;
            case 8:
                return ((Bundle) o).containsKey("arg_dialog_priority");
            case 10:
                return ((Fragment) o).getArguments().containsKey("arg_dialog_priority");
            case 12:
                return !((Disposable) o).isDisposed();
            case 14:
                return ((PurchasableItem) o).hasOfferId();
            case 15:
                return !((PurchasableItem) o).getOfferToken().isEmpty();
            case 21:
                return Integer.valueOf(-1).equals(((Map.Entry) o).getValue());
            case 22:
                return !((String) o).isEmpty();
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
