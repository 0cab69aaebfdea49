package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Stand-in for a Firestore collection: its documents come from the data file of
 * [FirebaseFirestore].
 */
class CollectionReference internal constructor(private val collectionPath: String) {

    fun document(documentPath: String): DocumentReference = DocumentReference(collectionPath, documentPath)

    /**
     * All documents of the collection; listeners run on the main thread. An unreadable data file
     * fails the task.
     */
    fun get(): Task<QuerySnapshot> = try {
        // The file is read on the calling thread, unlike the real asynchronous get.
        val documents = DocumentFile.documents(collectionPath).values.map { QueryDocumentSnapshot(it) }
        Tasks.forResult(QuerySnapshot(documents))
    } catch (e: Exception) {
        Tasks.forException(e)
    }
}
