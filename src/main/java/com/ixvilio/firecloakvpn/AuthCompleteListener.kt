/*
 * Reacts to the end of a sign-in task by logging the result through the activity. Success loads
 * server locations and then settings. Failure starts a connection test whose outcome goes to a
 * callback bound to the same activity.
 */
package com.ixvilio.firecloakvpn

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.ixvilio.firecloakvpn.utils.TestConnection

class AuthCompleteListener(
    private val activity: MainActivity
) : OnCompleteListener<Any> {


    override fun onComplete(task: Task<Any>) {

        if (task.isSuccessful) {
            println("CHECKLOAD authenticateUser")
            val msg = activity.getString(R.string.login_success)
            activity.appendLog(msg)
            activity.fetchServerLocations()
            activity.fetchSettings()

        } else {
            println("CHECKLOAD authenticateUser else")
            val msg = activity.getString(R.string.login_fail)
            activity.appendLog(msg)
            TestConnection().startTest(TestConnectionCallback(activity))
        }
    }
}
