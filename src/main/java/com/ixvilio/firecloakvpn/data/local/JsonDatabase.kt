/*
 * Room database at schema version 1 holding only the json table, with no automatic migrations;
 * jsonDao supplies its DAO.
 */
package com.ixvilio.firecloakvpn.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.ixvilio.firecloakvpn.data.local.entity.Json

@Database(
    entities = [
        Json::class
    ],
    autoMigrations = [
    ],
    version = 1
)
abstract class JsonDatabase : RoomDatabase(){
    abstract fun jsonDao(): JsonDao
}
