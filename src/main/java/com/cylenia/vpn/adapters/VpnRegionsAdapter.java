/*
 * RecyclerView adapter that draws VPN region rows from an untyped list of VpnRegion. Each bind
 * works out headers by comparing a row with its neighbour: a Favorites or Locations header shows
 * whenever the favorite flag changes, and a letter appears where a new first letter begins among
 * non-favourites. It also sets the name, flag, bold and colour, VIP tag, favourite star and
 * separator. Both click listeners report through OnRegionClickedListener. pendingFocusId lets the
 * caller make the star of a given region id take focus the next time that row is bound.
 */
package com.cylenia.vpn.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.svg.FlagLoader;

import java.util.List;

import cylenia.vpn.R;

public class VpnRegionsAdapter extends RecyclerView.Adapter<VpnRegionsAdapter.VpnRegionViewHolder> {
    /**
     * May be null, in which case row and star clicks are ignored.
     */
    public OnRegionClickedListener regionClickListener;
    /**
     * A raw List; every element is cast to VpnRegion where it is used.
     */
    public List regions;
    /**
     * A value of 1 hides the VIP tag on VIP regions.
     */
    public int userPlan;

    /**
     * Id of the region whose star should take focus when its row is next bound. It is reset to -1
     * once used.
     */
    public int pendingFocusId;

    /**
     * The view fields are filled in onCreateViewHolder, not in the constructor.
     */
    public static class VpnRegionViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView flagView, favouriteIndicator;
        public TextView groupNameText, nameText;
        public View vipTagView;
        public View separatorView;

        public VpnRegionViewHolder(View itemView) {
            super(itemView);
        }

    }

    @Override
    public VpnRegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with attachToRoot false because RecyclerView attaches the row
        // itself.
        VpnRegionViewHolder regionViewHolder = new VpnRegionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vpn_region, parent, false));
        regionViewHolder.rootView = regionViewHolder.itemView;
        regionViewHolder.flagView = regionViewHolder.itemView.findViewById(R.id.region_flag);
        regionViewHolder.groupNameText = regionViewHolder.itemView.findViewById(R.id.region_group_name);
        regionViewHolder.nameText = regionViewHolder.itemView.findViewById(R.id.region_name);
        regionViewHolder.vipTagView = regionViewHolder.itemView.findViewById(R.id.region_vip_tag);
        regionViewHolder.separatorView = regionViewHolder.itemView.findViewById(R.id.region_item_separator);
        regionViewHolder.favouriteIndicator = regionViewHolder.itemView.findViewById(R.id.region_favourite_indicator);
        return regionViewHolder;
    }

    @Override
    public void onBindViewHolder(VpnRegionViewHolder holder, int position) {
        // Holders are recycled, so stale header text is cleared first. The letter logic below also
        // appends to whatever header text is set in this block.
        holder.groupNameText.setText("");

        // The automatic entry (id 0, listed first) never gets a Favorites or Locations header.
        if (((VpnRegion)regions.get(position)).id == 0) {
            holder.groupNameText.setVisibility(View.GONE);
        } else if ((position == 0 && ((VpnRegion)regions.get(position)).favorite) || (position > 0 && ((VpnRegion)regions.get(position)).favorite != ((VpnRegion)regions.get(position-1)).favorite)) {
            //first item of the favourites or locations group
            holder.groupNameText.setVisibility(View.VISIBLE);
            holder.groupNameText.setText(((VpnRegion)regions.get(position)).favorite ? R.string.favorites : R.string.locations);
        } else {
            holder.groupNameText.setVisibility(View.GONE);
        }

        //first letter of the name, shown where a new letter group begins
        if (!((VpnRegion)regions.get(position)).favorite) {
            // For example, a previous name of "Austria" and a current name of "Belgium" differ in
            // the first letter, so a letter group starts. substring(0, 1) needs each compared name
            // to be non-empty.
            boolean startsLetterGroup = position == 0
                    || !((VpnRegion)regions.get(position)).name.substring(0, 1).equals(((VpnRegion)regions.get(position - 1)).name.substring(0, 1))
                    || ((VpnRegion)regions.get(position)).favorite != ((VpnRegion)regions.get(position - 1)).favorite;
            boolean showLetter;
            // The automatic entry (id 0) never shows its own letter. The row right after it always
            // shows one, even if the letter repeats.
            if (startsLetterGroup && ((VpnRegion)regions.get(position)).id != 0) {
                showLetter = true;
            } else {
                showLetter = position > 0 && ((VpnRegion)regions.get(position - 1)).id == 0;
            }
            if (showLetter) {
                String headerText = holder.groupNameText.getText().toString();
                String letter = ((VpnRegion)regions.get(position)).name.substring(0, 1);
                // For the first location after the favourites, this gives the "Locations" header,
                // a blank line and then the letter, for example "A".
                String groupText = !headerText.isEmpty() ? headerText + "\n\n" + letter : letter;
                holder.groupNameText.setVisibility(View.VISIBLE);
                holder.groupNameText.setText(groupText);
            }
        }

        String regionName = ((VpnRegion)regions.get(position)).name;
        holder.nameText.setText(regionName);

        String countryCode = ((VpnRegion)regions.get(position)).countryCode;
        FlagLoader.loadFlag(holder.flagView, countryCode);

        // Bold only when the row is selected and its vip flag equals useVip (the preferred VIP
        // variant). For example, selected=true, useVip=true, vip=false stays normal.
        if (((VpnRegion)regions.get(position)).selected &&
              ((((VpnRegion)regions.get(position)).useVip && ((VpnRegion)regions.get(position)).vip) ||
            (!((VpnRegion)regions.get(position)).useVip && !((VpnRegion)regions.get(position)).vip))) {
            holder.nameText.setTypeface(null, Typeface.BOLD);
        } else {
            holder.nameText.setTypeface(null, Typeface.NORMAL);
        }

        // Availability only picks the text colour; the row stays clickable either way.
        if (Statics.isRegionAvailable((VpnRegion)regions.get(position))) {
            holder.nameText.setTextColor(ViewUtils.getThemeColor(R.attr.regionsListItemTextColor, holder.rootView.getContext()));
        } else {
            holder.nameText.setTextColor(ViewUtils.getThemeColor(R.attr.regionsListItemTextColorDisabled, holder.rootView.getContext()));
        }

        // Links the row and its star for left and right focus moves.
        holder.rootView.setNextFocusRightId(holder.favouriteIndicator.getId());
        holder.favouriteIndicator.setNextFocusLeftId(holder.rootView.getId());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live position is checked against -1 and the list size, because the row may
                // have been removed or the list replaced since binding.
                int pos = holder.getAdapterPosition();

                if (pos < 0 || pos >= regions.size() || regionClickListener == null) {
                    return;
                }

                regionClickListener.onRegionClicked((VpnRegion)regions.get(pos), ((VpnRegion)regions.get(pos)).vip);
            }
        });

        // INVISIBLE keeps the tag's space, so names stay aligned whether or not the tag shows.
        int vipTagVisibility = (((VpnRegion)regions.get(position)).vip && userPlan != 1) ? View.VISIBLE : View.INVISIBLE;
        holder.vipTagView.setVisibility(vipTagVisibility);

        // The automatic entry hides the star but keeps its space.
        int favouriteIndicatorVisibility = ((VpnRegion)regions.get(position)).id == 0 ? View.INVISIBLE : View.VISIBLE;
        holder.favouriteIndicator.setVisibility(favouriteIndicatorVisibility);
        holder.favouriteIndicator.setImageResource(((VpnRegion)regions.get(position)).favorite ? R.drawable.favourite_selected : R.drawable.favourite_not_selected);
        holder.favouriteIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regionClickListener != null) {
                    // Only the live position is passed on; the listener must look up the region
                    // itself.
                    regionClickListener.onFavouriteToggled(holder.getAdapterPosition());
                }
            }
        });

        // The last row has no separator.
        int separatorVisibility = position == regions.size() - 1 ? View.GONE : View.VISIBLE;
        holder.separatorView.setVisibility(separatorVisibility);

        // The live position is used to read the id. Resetting the id to -1 stops later rebinds
        // from taking focus again.
        if (pendingFocusId == ((VpnRegion)regions.get(holder.getAdapterPosition())).id) {
            holder.favouriteIndicator.requestFocus();
            pendingFocusId = -1;
        }
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    /**
     * onRegionClicked gets the region along with its vip flag; onFavouriteToggled gets only an
     * adapter position.
     */
    public interface OnRegionClickedListener {
        void onRegionClicked(VpnRegion clickedRegion, boolean isVip);
        void onFavouriteToggled(int position);
    }
}
