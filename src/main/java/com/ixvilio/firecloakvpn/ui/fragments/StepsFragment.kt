/*
 * Shows the intro layout and nothing else; the fragment holds no state or listeners, so all its
 * content comes from fragment_intro.
 */
package com.ixvilio.firecloakvpn.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixvilio.firecloakvpn.R

class StepsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intro,container,false)
    }
}
