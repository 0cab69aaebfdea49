/*
 * Shows the terms of service read from a Firestore document in the app_documents collection.
 * onCreate sets the layout and wires the back button, then reads the document asynchronously; its
 * terms_of_service field is parsed as compact HTML into the text view, and the loading indicator
 * is hidden whether the read succeeds or fails.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.ixvilio.firecloakvpn.R

class TermsOfServiceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_of_service)

        val tvTerms = findViewById<TextView>(R.id.tvTerms)
        val back = findViewById<ImageView>(R.id.back)
        val loadingPb = findViewById<View>(R.id.pbLoading)
        back.setOnClickListener { finish() }

        FirebaseFirestore.getInstance().collection("app_documents")
            .document("6dCbTpvC3IY2Wkce2WkX")
            .get()
            .addOnSuccessListener { documentSnapshot: DocumentSnapshot? ->
                if (documentSnapshot != null) {
                    val documentMap = documentSnapshot.data
                    val term = documentMap?.get("terms_of_service") as String?
                    val textParsed: Spanned = Html.fromHtml(
                        term,
                        Html.FROM_HTML_MODE_COMPACT
                    )
                    tvTerms.text = textParsed
                }
                loadingPb.visibility = View.GONE
            }.addOnFailureListener { loadingPb.visibility = View.GONE }
    }
}
