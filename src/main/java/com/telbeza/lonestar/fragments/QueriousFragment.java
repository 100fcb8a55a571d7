/*
 * Shows the URL given to newInstance in a WebView with JavaScript on. The URL travels in the
 * arguments bundle, which survives the fragment being recreated through its empty constructor.
 */
package com.telbeza.lonestar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class QueriousFragment extends Fragment {

    public static QueriousFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        QueriousFragment fragment = new QueriousFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(requireArguments().getString("url"));
        return webView;
    }
}
