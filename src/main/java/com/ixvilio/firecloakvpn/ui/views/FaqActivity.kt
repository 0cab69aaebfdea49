/*
 * Loads FAQ entries from a single Firestore document and lists them in a RecyclerView. The fetch
 * runs on its own and does not hold up the screen. The progress overlay stays visible until one of
 * the two listeners runs. Only on success are the layout manager and adapter attached; on failure
 * the list is left without an adapter.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.adapters.FaqAdapter
import com.ixvilio.firecloakvpn.models.FaqItem

class FaqActivity : AppCompatActivity() {

    /**
     * Filled only inside the success listener, then handed to the adapter, so it is empty until
     * the fetch returns.
     */
    private val items = arrayListOf<FaqItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)


        val backButton = findViewById<ImageView>(R.id.backButton)
        val progressBar = findViewById<View>(R.id.progress_bar_layout)
        val faqNow = findViewById<RecyclerView>(R.id.faq_now)


        backButton.setOnClickListener {
            finish()
        }

        // Load the FAQ entries from the app_information document
        FirebaseFirestore.getInstance()
            .collection("app_information")
            .document("OxyNedJu5pmKPgrTofBN").get().addOnSuccessListener {


                // Every top-level field of the document is taken as one entry, and its value must
                // be a map. A value of any other type makes the cast throw.
                it?.data?.forEach {x ->
                    val map = x.value as Map<*, *>

                    // A missing key gives null, and toString turns it into "null", which is
                    // replaced by an empty string. A stored text of exactly "null" also ends up
                    // empty.
                    items.add(FaqItem(
                        question =  if(map["question"].toString() != "null") map["question"].toString() else "",
                        answer =  if(map["answer"].toString() != "null") map["answer"].toString() else "",
                    ))
                }

                // Inside this lambda, this is the activity, which both the layout manager and the
                // adapter need as their context.
                val linearLayoutManager = LinearLayoutManager(this)
                faqNow.layoutManager = linearLayoutManager

                val faqAdapter = FaqAdapter(items, this)
                faqNow.adapter = faqAdapter

                progressBar.visibility = View.GONE
            }
            .addOnFailureListener {
                // On failure only the overlay is hidden. No message is shown and no retry is made.
                progressBar.visibility = View.GONE
            }
    }
}
