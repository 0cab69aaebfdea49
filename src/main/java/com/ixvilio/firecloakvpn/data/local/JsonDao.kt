/*
 * Room access to the json table: one query overwrites the text of the row with id 1, the other
 * reads a row by id.
 */
package com.ixvilio.firecloakvpn.data.local

import androidx.room.Dao
import androidx.room.Query
import com.ixvilio.firecloakvpn.data.local.entity.Json

@Dao
interface JsonDao {
    @Query("UPDATE Json SET jsonString = :jsonString WHERE id = 1")
    fun updateJsonString(jsonString: String)

    @Query("SELECT * FROM Json WHERE id = :id")
    fun getJsonById(id: Int): Json

}
