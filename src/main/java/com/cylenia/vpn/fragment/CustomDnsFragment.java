/*
 * Lists the user's custom DNS entries and forwards select and remove actions. onCreate builds the
 * adapter with an empty list so the RecyclerView has one before any data arrive. onStart queues
 * reloadEntries on ThreadPoster, which keeps only entries marked isCustom and swaps them in on the
 * main thread. Row taps come back through selectRemoveListener, which posts ListActionRunnable
 * with the row position and code 1 for select or 0 for remove.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.adapters.CustomDnsAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.views.AppTitleBar;

import java.util.ArrayList;

import cylenia.vpn.R;

public class CustomDnsFragment extends AppFragment {
	
	/**
	 * Log tag
	 */
	public static final String LOG_TAG = Statics.decode("");
	
	public View rootView;
	
	public CustomDnsAdapter adapter;

	public final CustomDnsAdapter.SelectRemoveCustomDnsListener selectRemoveListener = new CustomDnsAdapter.SelectRemoveCustomDnsListener() {
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onSelect(int position) {
			ThreadPoster.getInstance().execute(new ListActionRunnable(position, 1, CustomDnsFragment.this));
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onRemove(int position) {
			ThreadPoster.getInstance().execute(new ListActionRunnable(position, 0, CustomDnsFragment.this));
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomDnsAdapter customDnsAdapter = new CustomDnsAdapter();
		customDnsAdapter.items = new ArrayList<>();
		customDnsAdapter.listener = selectRemoveListener;
		adapter = customDnsAdapter;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedParams) {
		rootView = inflater.inflate(R.layout.fragment_custom_dns, null, false);
		((AppTitleBar)rootView.findViewById(R.id.title_bar)).setBackButtonClickListener(
				new CustomDnsAddClickListener(this, 0));
		ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);

		RecyclerView customDnsList = rootView.findViewById(R.id.custom_dns_list_view);
		customDnsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		customDnsList.setAdapter(adapter);
		
		rootView.findViewById(R.id.add_custom_dns_button)
				.setOnClickListener(new CustomDnsAddClickListener(this, 1));
		return rootView;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onStart() {
		super.onStart();
		
		// Runs on every start, so returning from another screen reads the database again.
		ThreadPoster.getInstance().execute(this::reloadEntries);
	}

	/**
	 * Reads the custom DNS entries on the calling (worker) thread; the list is swapped and redrawn
	 * on the main thread.
	 */
	public final void reloadEntries() {
		// A fresh list is filled here and only assigned on the main thread, so the list the
		// adapter is drawing is never changed from the worker thread; with no custom entries the
		// adapter receives an empty list.
		ArrayList<DnsEntry> customEntries = new ArrayList<>();
		for (DnsEntry entry : AppClass.getDatabase().dataDao().getAllDnsEntries()) {
			if (entry.isCustom) {
				customEntries.add(entry);
			}
		}
		Statics.runOnMainThread(() -> {
			adapter.items = customEntries;
			// The whole list is replaced, so a full data-set change is reported rather than
			// per-item updates.
			adapter.notifyDataSetChanged();
		});
	}
}
