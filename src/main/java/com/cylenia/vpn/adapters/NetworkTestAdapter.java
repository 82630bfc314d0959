/*
 * RecyclerView adapter meant for network test results. The row count is the size of the points
 * list, and each row is inflated from item_trace_point into a TracePoint holder that keeps a
 * reference to its root view.
 */
package com.cylenia.vpn.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.utils.networktest.TraceroutePoint;

import java.util.ArrayList;

import cylenia.vpn.R;

public class NetworkTestAdapter extends RecyclerView.Adapter<NetworkTestAdapter.TracePoint> {

    /**
     * Must be set before the RecyclerView asks for a count, since getItemCount calls size on it
     * directly.
     */
    public ArrayList<TraceroutePoint> points;

    @Override
    public int getItemCount() {
        return points.size();
    }

    @NonNull
    @Override
    public TracePoint onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trace_point, parent, false);
        TracePoint point = new TracePoint(root);
        // The holder keeps the inflated root so later code can reach the row's child views from
        // it.
        point.root = root;
        TextView pointName = root.findViewById(R.id.point_name);
        TextView sent = root.findViewById(R.id.sent);
        TextView loss = root.findViewById(R.id.loss);
        TextView min = root.findViewById(R.id.min);
        TextView avg = root.findViewById(R.id.avg);
        TextView max = root.findViewById(R.id.max);
        TextView stddev = root.findViewById(R.id.stddev);
        TextView last = root.findViewById(R.id.last);
        return point;
    }

    @Override
    public void onBindViewHolder(@NonNull TracePoint holder, int position) {
        points.get(position);

        // Binding a point always fails, as TraceroutePoint.toString does; nothing opens this list
        // with points in it.
        throw null;
    }

    public static class TracePoint extends RecyclerView.ViewHolder {
        public View root;

        public TracePoint(@NonNull View itemView) {
            super(itemView);
        }
    }
}
