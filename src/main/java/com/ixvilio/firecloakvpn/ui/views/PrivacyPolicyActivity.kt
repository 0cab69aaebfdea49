/*
 * Shows a privacy policy read from one Firestore document, rendered as HTML into a text view, with
 * a back button that closes the screen. A loading overlay covers the page until the read
 * completes, and both the success and failure listeners hide it.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.ixvilio.firecloakvpn.R

class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        val privacyPolicyTextView: TextView = findViewById(R.id.privacy_policy_text_view)
        val backButton: ImageView = findViewById(R.id.back_button)
        val loadingPage: View = findViewById(R.id.loading_page)

        backButton.setOnClickListener(
            View.OnClickListener {
                this.finish()
            }
        )

        val db = FirebaseFirestore.getInstance()
        val docRef = db.collection("app_documents").document("6dCbTpvC3IY2Wkce2WkX")
        docRef.get().addOnSuccessListener { r ->
            run {
                if (r != null) {
                    val data = r.data
                    // A missing data map or missing key gives null here rather than an exception.
                    val privacyPolicyText: String? = data?.get("privacy_policy") as String?
                    privacyPolicyTextView.text = Html.fromHtml(
                        privacyPolicyText,Html.FROM_HTML_MODE_COMPACT)
                }
                // Runs whether or not r was null, so the overlay goes away even when no text was
                // set.
                loadingPage.visibility = View.GONE
            }
        }.addOnFailureListener { loadingPage.visibility = View.GONE }
    }
}
