/*
 * Room entity whose single column, lid, marks that region as a favourite.
 */
package com.cylenia.vpn.database.items;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class FavouriteRegion {

    @PrimaryKey @ColumnInfo(name = "lid") public int regionId;
}
