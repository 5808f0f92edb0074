/*
 * Shows the fragment_home layout as the home tab's view and has no logic of its own.
 */
package com.nortebex.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.nortebex.R

class HomeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // False: the fragment manager adds the view to container itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }
}
