package com.google.firebase.firestore

/**
 * Stand-in for a Firestore query result document: a snapshot of a document that exists, so its
 * data is never null.
 */
class QueryDocumentSnapshot internal constructor(override val data: MutableMap<String, Any>) : DocumentSnapshot(data)
