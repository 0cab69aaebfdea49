package com.google.firebase.firestore

/**
 * Stand-in for a Firestore query snapshot: the documents of a collection, in file order.
 */
class QuerySnapshot internal constructor(
    private val documents: List<QueryDocumentSnapshot>
) : Iterable<QueryDocumentSnapshot> {

    override fun iterator(): Iterator<QueryDocumentSnapshot> = documents.iterator()
}
