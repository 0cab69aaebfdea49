package com.google.firebase.firestore

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/**
 * Stand-in for Firebase Firestore: a small read-only document store over a JSON file. The file is
 * named by the system property "firestore.data" (default stubs/data/firestore.json, relative to the
 * working directory) and is read again on every get, so a test can point the property at its own
 * file. Its top level is collection -> document id -> document fields.
 */
class FirebaseFirestore private constructor() {

    /**
     * Any path is accepted and looked up as one top-level key; Firestore rejects a collection path
     * with an even number of segments.
     */
    fun collection(collectionPath: String): CollectionReference = CollectionReference(collectionPath)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

/**
 * Reads the data file. Objects become maps (file order kept), arrays lists, whole numbers Long,
 * other numbers Double, strings String. A missing or unreadable file throws, and the caller turns
 * that into a failed task.
 */
internal object DocumentFile {
    private const val PROPERTY = "firestore.data"
    private const val DEFAULT_PATH = "stubs/data/firestore.json"

    /**
     * The documents of one collection; a collection absent from the file has none.
     */
    fun documents(collectionPath: String): Map<String, MutableMap<String, Any>> {
        val file = File(System.getProperty(PROPERTY, DEFAULT_PATH))
        val root = file.bufferedReader(Charsets.UTF_8).use { JsonParser.parseReader(it) }.asJsonObject
        val collection = root.get(collectionPath)?.asJsonObject ?: JsonObject()
        val documents = LinkedHashMap<String, MutableMap<String, Any>>()
        for ((id, document) in collection.entrySet()) {
            documents[id] = fields(document.asJsonObject)
        }
        return documents
    }

    @Suppress("UNCHECKED_CAST")
    private fun fields(document: JsonObject): MutableMap<String, Any> = value(document) as MutableMap<String, Any>

    private fun value(element: JsonElement): Any? = when {
        element.isJsonNull -> null
        element.isJsonObject -> element.asJsonObject.entrySet()
            .associateTo(LinkedHashMap<String, Any?>()) { it.key to value(it.value) }
        element.isJsonArray -> element.asJsonArray.mapTo(ArrayList<Any?>()) { value(it) }
        element.asJsonPrimitive.isBoolean -> element.asBoolean
        element.asJsonPrimitive.isNumber -> number(element.asString)
        else -> element.asString
    }

    private fun number(text: String): Any =
        if (text.any { it == '.' || it == 'e' || it == 'E' }) text.toDouble() else text.toLongOrNull() ?: text.toDouble()
}
