package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Stand-in for a Firestore document reference: one document of the data file of
 * [FirebaseFirestore].
 */
class DocumentReference internal constructor(
    private val collectionPath: String,
    private val documentPath: String
) {

    /**
     * The document; a missing one gives a snapshot whose data is null. Listeners run on the main
     * thread. An unreadable data file fails the task.
     */
    fun get(): Task<DocumentSnapshot> = try {
        // The file is read synchronously, unlike the real asynchronous get.
        Tasks.forResult(DocumentSnapshot(DocumentFile.documents(collectionPath)[documentPath]))
    } catch (e: Exception) {
        Tasks.forException(e)
    }
}
