/*
 * Passes a task's successful result to the supplied callback. Every action code, whether listed or
 * not, takes the same path, so the code has no effect on the outcome.
 */
package com.ixvilio.firecloakvpn

import com.google.android.gms.tasks.OnSuccessListener

class TaskSuccessListener<T>(
    private val action: Int,
    private val callback: (T) -> Unit
) : OnSuccessListener<T> {


    override fun onSuccess(result: T) {

        when (action) {
            0 -> { callback(result) }
            1 -> { callback(result) }
            2 -> { callback(result) }
            3 -> { callback(result) }
            4 -> { callback(result) }
            5 -> { callback(result) }
            6 -> { callback(result) }
            else -> { callback(result) }
        }

    }
}
