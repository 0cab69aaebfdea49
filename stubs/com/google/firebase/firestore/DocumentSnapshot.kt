package com.google.firebase.firestore

/**
 * Stand-in for a Firestore document snapshot: the document's fields, null when the document does
 * not exist.
 */
open class DocumentSnapshot internal constructor(open val data: MutableMap<String, Any>?) {

    operator fun get(field: String): Any? = data?.get(field)
}
