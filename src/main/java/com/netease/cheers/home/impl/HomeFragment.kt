package com.netease.cheers.home.impl

import androidx.fragment.app.Fragment
import com.netease.laike.R

/**
 * First tab of the main screen (heartIndex). It shows the home page frame; the home tabs from
 * HomeViewModel, each a SubHomeFragment page, are not attached to it yet.
 */
class HomeFragment : Fragment(R.layout.fragment_home)
