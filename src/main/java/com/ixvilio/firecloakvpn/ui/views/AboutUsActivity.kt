/*
 * Shows the about screen, where the back button closes the activity. One Firestore document
 * supplies the legal text and the contact email. The version line combines the app name with a
 * fixed version string, and a progress indicator covers the content until the read succeeds.
 */
package com.ixvilio.firecloakvpn.ui.views

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.ixvilio.firecloakvpn.R
import com.ixvilio.firecloakvpn.databinding.ActivityAboutUsBinding

class AboutUsActivity : AppCompatActivity() {
    private lateinit var binding : ActivityAboutUsBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mainBinding = ActivityAboutUsBinding.inflate(layoutInflater)
        binding = mainBinding
        setContentView(binding.root)
        binding.btnBack.setOnClickListener {
            finish()
        }
        val docRef = FirebaseFirestore.getInstance().collection("app_information").document("FgA3tqHKYWi4r4CrouKG")
        docRef.get()
            .addOnSuccessListener { document ->
                if (document != null) {
                    val data = document.data
                    binding.tvAppVersion.text = getString(R.string.app_version_text,getString(R.string.app_name),"1.3.1")
                    // A missing field gives null and empty text, while a field that is not a
                    // string makes the cast throw.
                    binding.tvLegalInformation.text = data?.get("legal_information") as String?
                    binding.tvEmail.text = data?.get("email") as String?
                }
                // This runs on every success, even when the document is null, so the content can
                // appear without text.
                binding.progressIndicator.root.visibility = View.GONE
                binding.svContent.visibility = View.VISIBLE
            }
            .addOnFailureListener {
                // On failure only a toast appears, and the indicator and content visibility are
                // left unchanged.
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show()
            }
    }
}
