/*
 * Room data-access layer for regions, DNS entries, favourites, recent connections and
 * connection-status records. Room generates the SQL-backed abstract methods, and the concrete
 * methods combine them. toggleFavourite does a lookup, then an insert or delete. getRecentRegions
 * maps the newest recent connections onto their regions. The two @Transaction selectors clear a
 * flag on every row and then set it on one. getRegionsByType fetches a category, flags favourites
 * and sorts.
 */
package com.cylenia.vpn.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.MapInfo;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.lifecycle.LiveData;
import androidx.room.Update;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.ConnectionStatusRecord;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.database.items.FavouriteRegion;
import com.cylenia.vpn.database.items.RecentConnection;
import com.cylenia.vpn.database.items.VpnRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@Dao
public abstract class DataDao {

    /**
     * REPLACE lets a region whose primary key already exists overwrite the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertRegions(ArrayList<VpnRegion> regions);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertRecentConnection(RecentConnection entry);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertDnsEntry(DnsEntry entry);

    /**
     * Rows are matched by primary key, so a region not yet stored is left out rather than
     * inserted.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateRegions(ArrayList<VpnRegion> regions);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateRegion(VpnRegion region);

    /**
     * Removes regions with lid strictly greater than the threshold; with threshold 10, lid 10
     * stays and lid 11 upward go.
     */
    @Query("DELETE FROM VpnRegion WHERE lid > :threshold")
    public abstract void deleteRegion(final int threshold);

    /**
     * Same effect as setPreferVip(regionId, false); both match on lid.
     */
    @Query("UPDATE VpnRegion SET prefer_vip = 0 WHERE lid = :regionId")
    public abstract void clearRegionVip(int regionId);

    @Query("SELECT * FROM VpnRegion ORDER BY name ASC")
    public abstract List<VpnRegion> getAllRegions();

    @Query("SELECT * FROM VpnRegion WHERE vip = 0 ORDER BY name ASC")
    public abstract List<VpnRegion> getStandardRegions();

    @Query("SELECT * FROM VpnRegion WHERE vip = 1 ORDER BY name ASC")
    public abstract List<VpnRegion> getVipRegions();

    /**
     * Inner join, so a FavouriteRegion whose lid matches no region yields nothing.
     */
    @Query("SELECT * FROM VpnRegion INNER JOIN FavouriteRegion ON VpnRegion.lid = FavouriteRegion.lid ORDER BY VpnRegion.name ASC")
    public abstract List<VpnRegion> getFavouriteRegions();

    /**
     * Returns null when no row is selected; with several selected rows Room returns the first.
     */
    @Query("SELECT * FROM VpnRegion WHERE selected = 1")
    public abstract VpnRegion getSelectedRegion();

    @Query("SELECT * FROM VpnRegion WHERE lid = :lid")
    public abstract VpnRegion getRegion(int lid);

    /**
     * Newest first; getRecentRegions relies on this order.
     */
    @Query("SELECT * FROM RecentConnection ORDER BY connected_at DESC")
    public abstract List<RecentConnection> getRecentConnections();

    /**
     * Only VpnRegion rows go; favourites, recents and DNS entries are kept.
     */
    @Query("DELETE FROM VpnRegion")
    public abstract void clearAll();

    @Query("SELECT * FROM VpnRegion WHERE id = :id")
    public abstract VpnRegion getRegionById(int id);

    /**
     * Room binds the boolean as 1 or 0.
     */
    @Query("UPDATE VpnRegion SET prefer_vip = :preferVip WHERE lid = :regionId")
    public abstract void setPreferVip(int regionId, boolean preferVip);

    /**
     * The entry with the smallest lid, or null on an empty table.
     */
    @Query("SELECT * FROM DnsEntry ORDER BY lid ASC LIMIT 1")
    public abstract DnsEntry getDnsEntry();

    /**
     * Among rows sharing this id, the one with the smallest lid wins.
     */
    @Query("SELECT * FROM DnsEntry WHERE id = :id ORDER BY lid ASC LIMIT 1")
    public abstract DnsEntry getDnsEntryById(int id);

    @Query("SELECT * FROM FavouriteRegion WHERE lid = :id")
    public abstract FavouriteRegion getFavourite(int id);

    /**
     * Despite the name, this returns the entry with the largest lid.
     */
    @Query("SELECT * FROM DnsEntry ORDER BY lid DESC LIMIT 1")
    public abstract DnsEntry getFirstDnsEntry();

    @Query("SELECT * FROM DnsEntry WHERE selected = 1 LIMIT 1")
    public abstract DnsEntry getSelectedDns();

    @Query("SELECT * FROM DnsEntry")
    public abstract List<DnsEntry> getAllDnsEntries();

    @Query("DELETE FROM FavouriteRegion WHERE lid = :id")
    public abstract void deleteFavourite(int id);

    /**
     * Emits a map from region id to name and re-emits when VpnRegion changes; rows sharing an id
     * collapse into one key.
     */
    @MapInfo(keyColumn = "KEY", valueColumn = "VALUE")
    @Query("SELECT id as `KEY`, name as `VALUE` from VpnRegion")
    public abstract LiveData<Map<Integer, String>> observeRegions();

    /**
     * An existing favourite is removed, otherwise a row keyed on regionId is added, so two calls
     * restore the first state.
     */
    public void toggleFavourite(int regionId){
        if(getFavourite(regionId) != null) deleteFavourite(regionId);
        else {
            FavouriteRegion favoriteRegion = new FavouriteRegion();
            favoriteRegion.regionId = regionId;
            insertFavourite(favoriteRegion);
        }
    }

    /**
     * Default ABORT strategy, so inserting a lid already present throws; toggleFavourite looks it
     * up first.
     */
    @Insert
    public abstract void insertFavourite(FavouriteRegion favouriteRegion);

    /**
     * Walks recent connections newest first, looks up each region by id and copies the recent
     * connected flag onto it. Missing regions are skipped and not counted; with seven recents
     * where the second's region is gone, the result holds the first, third, fourth, fifth and
     * sixth.
     */
    public ArrayList<VpnRegion> getRecentRegions(){

        List<RecentConnection> recentConnectionList = getRecentConnections();
        ArrayList<VpnRegion> result = new ArrayList<>();

        for(int x=0; x < recentConnectionList.size(); x++){
            VpnRegion region =
                    getRegionById(recentConnectionList.get(x).regionId);
            if(region != null){
                region.connected = recentConnectionList.get(x).connected;
                result.add(region);
            }

            // Checked after each add, so the list never exceeds five.
            if(result.size() == 5) break;
        }


        return result;
    }

    /**
     * Single-row counterpart of insertRegions with the same overwrite on key conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void saveRegion(VpnRegion region);

    /**
     * Drops the regions the server no longer lists.
     */
    @Query("DELETE FROM VpnRegion WHERE id NOT IN (:ids)")
    public abstract void deleteRegionsExcept(List<Integer> ids);

    /**
     * First half of setSelectedRegion.
     */
    @Query("UPDATE VpnRegion SET selected = 0")
    public abstract void clearRegionSelection();

    /**
     * Sets both flags on rows matching id; with no match nothing becomes selected.
     */
    @Query("UPDATE VpnRegion SET selected = 1, prefer_vip = :useVip WHERE id = :regionId")
    public abstract void selectRegion(int regionId, boolean useVip);

    /**
     * Makes the region with this id the only selected one, used as VIP or not. Id 0 (the
     * automatic choice) leaves no region selected.
     */
    @Transaction
    public void setSelectedRegion(int regionId, boolean useVip) {
        // Clearing must come first, or the newly marked region would be cleared too; @Transaction
        // makes the pair atomic.
        clearRegionSelection();
        selectRegion(regionId, useVip);
    }

    /**
     * Live view of all DNS entries, re-emitted when the table changes.
     */
    @Query("SELECT * FROM DnsEntry")
    public abstract LiveData<List<DnsEntry>> getAllEntries();

    /**
     * The entry the server marks as its default.
     */
    @Query("SELECT * FROM DnsEntry WHERE is_default = 1 LIMIT 1")
    public abstract DnsEntry getDefaultDns();

    @Query("DELETE FROM DnsEntry WHERE id = :id")
    public abstract void deleteDnsEntry(int id);

    /**
     * Drops the server's entries it no longer lists; entries the user added (id 0 or custom) stay.
     */
    @Query("DELETE FROM DnsEntry WHERE id != 0 AND is_custom = 0 AND id NOT IN (:ids)")
    public abstract void deleteDnsEntriesExcept(List<Integer> ids);

    /**
     * First half of selectDnsEntry; run alone it leaves no entry selected.
     */
    @Query("UPDATE DnsEntry SET selected = 0")
    public abstract void clearDnsSelection();

    @Query("UPDATE DnsEntry SET selected = 1 WHERE id = :id")
    public abstract void markDnsSelected(int id);

    /**
     * Makes the entry with this id the only selected one.
     */
    @Transaction
    public void selectDnsEntry(int id) {
        // Same clear-then-mark order as setSelectedRegion, for the same reason.
        clearDnsSelection();
        markDnsSelected(id);
    }

    @Insert
    public abstract void insertConnectionStatus(ConnectionStatusRecord entry);

    /**
     * Highest lid first.
     */
    @Query("SELECT * FROM ConnectionStatusRecord ORDER BY lid DESC")
    public abstract List<ConnectionStatusRecord> getConnectionStatuses();

    /**
     * Room matches the row by its primary key lid only.
     */
    @Delete
    public abstract void deleteConnectionStatus(ConnectionStatusRecord connectionMistake);


    /**
     * Type 1 gives standard regions, 2 VIP, 3 standard followed by VIP, and any other value an
     * empty list. Every result is then flagged for favourites and sorted.
     */
    public List<VpnRegion> getRegionsByType(int type) {
        List<VpnRegion> list = new ArrayList<>();
        switch(type){
            case 1:
                // Reaches the DAO through AppClass.getDatabase() rather than using this instance.
                list = AppClass.getDatabase().dataDao().getStandardRegions();

                // In-memory only; nothing is written back.
                for(int x=0; x < list.size(); x++) list.get(x).vip = false;

                break;
            case 2:
                list = AppClass.getDatabase().dataDao().getVipRegions();
                break;
            case 3:

                List<VpnRegion> standardRegions = AppClass.getDatabase().dataDao().getStandardRegions();
                for(int x=0; x < standardRegions.size(); x++) standardRegions.get(x).vip = false;

                List<VpnRegion> vipRegions = AppClass.getDatabase().dataDao().getVipRegions();

                // list starts as an empty ArrayList, so addAll can merge both categories.
                list.addAll(standardRegions);
                list.addAll(vipRegions);

                break;
            default:
                break;
        }

        // One favourite query per region.
        for(int x=0; x < list.size(); x++)
            list.get(x).favorite = getFavourite(list.get(x).uid) != null;

        // Favourites first, then by name
        Collections.sort(list, (item1, item2) -> {
            // Favourites come before the rest, then String.compareTo orders by name,
            // case-sensitively. After type 3, VIP and standard regions interleave by name.
            if(item1.favorite && !item2.favorite) return -1;
            else if(!item1.favorite && item2.favorite) return 1;
            else return item1.name.compareTo(item2.name);
        });

        return list;
    }
}
