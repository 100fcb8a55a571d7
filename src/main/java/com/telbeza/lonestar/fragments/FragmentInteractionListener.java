/*
 * Implemented by HomeActivity, which counts the attempt and opens the URL in a QueriousFragment.
 */
package com.telbeza.lonestar.fragments;

public interface FragmentInteractionListener {
    void addQueriousFragment(String url);
}
