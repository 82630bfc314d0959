/*
 * Renders a list of service notices in a RecyclerView and styles neighbouring notices as joined
 * cards. For each position it reads the previous and next notice and converts the item's
 * epoch-second time to the device zone. From those neighbours it picks a single, top, middle or
 * bottom background, and only the first card of a group shows its date. The public notices list is
 * set by the owning fragment and must be non-null before any count or bind call.
 */
package com.cylenia.vpn.fragment.notices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.database.items.ServiceNotice;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Optional;

import cylenia.vpn.R;

public class ServiceNoticeAdapter extends RecyclerView.Adapter<ServiceNoticeView> {
    /**
     * Read directly on every bind and count, so replacing or changing it needs a matching notify
     * call before the list shows the change.
     */
    public ArrayList<ServiceNotice> notices;

    @NonNull
    @Override
    public ServiceNoticeView onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View serviceRatingView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_service_notice, viewGroup, false);
        return new ServiceNoticeView(serviceRatingView);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceNoticeView vh, final int position) {
        ServiceNoticeView serviceReviewViewHolder = (ServiceNoticeView) vh;
        final ArrayList<ServiceNotice> serviceNotices = notices;

        // Neighbours are null at the ends, so those sides never join: with three notices, position
        // 0 has previous null and next item 1, while position 2 has previous item 1 and next null.
        final ServiceNotice previous = position > 0 ? serviceNotices.get(position -1) : null;
        final ServiceNotice item = serviceNotices.get(position);
        final ServiceNotice next = position < serviceNotices.size() - 1 ? serviceNotices.get(position + 1) : null;
        final Context context = serviceReviewViewHolder.view.getContext();

        // Time is in epoch seconds, placed in the device's default zone, so the shown day follows
        // the local calendar.
        OffsetDateTime dateTime = OffsetDateTime.ofInstant(Instant.ofEpochSecond(item.time), ZoneId.systemDefault());

        // Decides whether this item continues the group of the previous / next notice
        boolean joinsPrevious = (Boolean) Optional.ofNullable(previous)
                .map(new ValueMapper(5))
                .map(new ValueMapper(6))
                .map(new DateMatcher(dateTime, 0))
                .orElse(false);

        // orElse(false) covers both a missing neighbour and any mapper in the chain returning
        // null, which empties the Optional.
        boolean joinsNext = (Boolean) Optional.ofNullable(next)
                .map(new ValueMapper(5))
                .map(new ValueMapper(7))
                .map(new DateMatcher(dateTime, 1))
                .orElse(false);

        // Four cases: joins both sides gives the middle background with separator, only previous
        // gives bottom without separator, only next gives top with separator, neither gives single
        // without separator. The separator appears exactly when another card follows in the group.
        if (joinsPrevious) {
            if(joinsNext) {
                serviceReviewViewHolder.view.findViewById(R.id.content_container).setBackground(ContextCompat.getDrawable(context, R.drawable.service_notice_background_middle));
                serviceReviewViewHolder.view.findViewById(R.id.notification_separator).setVisibility(View.VISIBLE);
            } else {
                serviceReviewViewHolder.view.findViewById(R.id.content_container).setBackground(ContextCompat.getDrawable(context, R.drawable.service_notice_background_bottom));
                serviceReviewViewHolder.view.findViewById(R.id.notification_separator).setVisibility(View.GONE);
            }

            // Continuing cards hide and clear the time, since recycled views may still hold a date
            // from an earlier bind.
            serviceReviewViewHolder.view.findViewById(R.id.service_message_time).setVisibility(View.GONE);
            ((TextView)serviceReviewViewHolder.view.findViewById(R.id.service_message_time)).setText("");
        } else {
            if(joinsNext) {
                serviceReviewViewHolder.view.findViewById(R.id.content_container).setBackground(ContextCompat.getDrawable(context, R.drawable.service_notice_background_top));
                serviceReviewViewHolder.view.findViewById(R.id.notification_separator).setVisibility(View.VISIBLE);
            } else {
                serviceReviewViewHolder.view.findViewById(R.id.content_container).setBackground(ContextCompat.getDrawable(context, R.drawable.service_notice_background_single));
                serviceReviewViewHolder.view.findViewById(R.id.notification_separator).setVisibility(View.GONE);
            }

            // The first card of a group shows its date with pattern "MMM d": short month name,
            // then the day without a leading zero.
            serviceReviewViewHolder.view.findViewById(R.id.service_message_time).setVisibility(View.VISIBLE);
            ((TextView)serviceReviewViewHolder.view.findViewById(R.id.service_message_time)).setText(dateTime.format(DateTimeFormatter.ofPattern("MMM d")));
        }

        ((TextView)serviceReviewViewHolder.view.findViewById(R.id.notification_title)).setText(item.title);
        ((TextView)serviceReviewViewHolder.view.findViewById(R.id.notification_message)).setText(item.message);

        // Level 1 maps to the warning icon and level 2 to the error icon; any other value,
        // including 0 or negative, falls back to the alert icon.
        switch (item.level) {
            case 1:
                ((ImageView) serviceReviewViewHolder.view.findViewById(R.id.notification_type_icon)).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.notification_warning));
                break;
            case 2:
                ((ImageView) serviceReviewViewHolder.view.findViewById(R.id.notification_type_icon)).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.notification_error));
                break;
            default:
                ((ImageView) serviceReviewViewHolder.view.findViewById(R.id.notification_type_icon)).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.notification_alert));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Fails if notices was never assigned; ServiceNoticesFragment sets an empty list in
        // onCreate.
        return notices.size();
    }
}
