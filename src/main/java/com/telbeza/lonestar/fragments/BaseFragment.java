/*
 * Gives each event that HomeActivity and TitleService send a no-op default, so a fragment
 * overrides only the events it handles. getFragmentTag is the only method a subclass must
 * implement.
 */
package com.telbeza.lonestar.fragments;

import androidx.fragment.app.Fragment;

// The callbacks HomeActivity and TitleService hand to the fragment shown in fragment_container
public abstract class BaseFragment extends Fragment {

    public void onServiceConnected() {
    }

    public void showInfoPopup() {
    }

    public void shoppingCartClickAction() {
    }

    public void loadIndices() {
    }

    public void titleContentChanged(Long timestamp) {
    }

    /**
     * progress is the percentage of the edition zip received so far, as computed in
     * TitleService.fetch.
     */
    public void updateProgress(int progress) {
    }

    public void extractionCompleted() {
    }

    public void showExtractionStartMessage() {
    }

    public void showExtractionWaitMessage() {
    }

    public void updateHomescreenTitleLogo() {
    }

    public void cancelDownload() {
    }

    public void downloadPaused() {
    }

    public void downloadResumed() {
    }

    public abstract String getFragmentTag();
}
