package com.ixvilio.firecloakvpn

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixvilio.firecloakvpn.data.local.JsonDatabase

/**
 * Owns the local database. A new database is seeded with the offline copies the app falls back
 * to: row 1 the servers JSON, row 2 the locations JSON, row 3 the letter-shifted settings.
 */
class MyApplication : Application() {

    companion object {
        /**
         * Set in onCreate, which runs before any activity, so reading it earlier throws.
         */
        lateinit var database: JsonDatabase
        /**
         * Order matters: the list position plus one becomes the row id.
         */
        private val SEEDS = listOf("seed_servers.json", "seed_locations.json", "seed_settings.txt")
    }

    override fun onCreate() {
        super.onCreate()
        database = Room.databaseBuilder(this, JsonDatabase::class.java, "json_database")
            .addCallback(object : RoomDatabase.Callback() {
                // Runs only when the database file is first created, so saved rows are never
                // overwritten by seeds.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    SEEDS.forEachIndexed { index, name ->
                        val text = assets.open(name).bufferedReader().use { it.readText() }
                        // Contents are passed as bound arguments, so quotes in the files need no
                        // escaping.
                        db.execSQL("INSERT INTO json (id, jsonString) VALUES (?, ?)", arrayOf<Any>(index + 1, text))
                    }
                }
            })
            .build()
    }
}
