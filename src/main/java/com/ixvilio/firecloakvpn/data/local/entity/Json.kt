package com.ixvilio.firecloakvpn.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, an id of 0 lets SQLite assign the key on insert.
 */
@Entity(tableName = "json")
data class Json(
    @PrimaryKey(autoGenerate = true)
    val id: Int,   // Идентификатор записи
    val jsonString: String // Строка с JSON
)
