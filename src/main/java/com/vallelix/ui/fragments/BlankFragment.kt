/*
 * An empty fragment whose view is inflated from the fragment_blank layout.
 */
package com.vallelix.ui.fragments

import androidx.fragment.app.Fragment
import nl.vallelix.partspoint.R

class BlankFragment : Fragment(R.layout.fragment_blank)
