/*
 * Shows the service notices screen. An adapter holding an empty list is created in onCreate and
 * attached to a vertical RecyclerView when the view is built. The title bar's back button pops
 * this fragment off the back stack. Each onStart subscribes through the inherited rxController to
 * an observable built from a callable, with a ResultConsumer and a third callback.
 */
package com.cylenia.vpn.fragment.notices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.h_2;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.dialogs.wireguard.ResultConsumer;
import com.cylenia.vpn.views.AppTitleBar;

import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;

import java.util.ArrayList;

import cylenia.vpn.R;

import org.apache.commons.io.input.b;

public class ServiceNoticesFragment extends AppFragment {
    public ServiceNoticeAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, not onCreateView, so the same adapter and list survive view
        // recreation.
        ServiceNoticeAdapter adapter = new ServiceNoticeAdapter();
        adapter.notices = new ArrayList<>();
        this.adapter = adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_service_notices, container, false);

        RecyclerView recyclerView = fragmentView.findViewById(R.id.notices_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        ((AppTitleBar)fragmentView.findViewById(R.id.title_bar)).setBackButtonClickListener(v -> {
            getParentFragmentManager().popBackStack();
        });

        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribing in onStart reruns the callable every time the fragment starts, not only on
        // first creation.
        rxController.subscribeObservable(
                new ObservableFromCallable<>(new h_2(6)),
                new ResultConsumer(this, 16),
                new b(5)
        );
    }
}
