/*
 * Gives the home screen's views as typed fields: inflate builds the layout and can add it to a
 * parent, then the private constructor looks each view up once by id under the root. The footer,
 * bottom bar and toolbar sections get their own bindings. Each is built from the view found at its
 * include id and searches only within that view. All fields are final and set once, so a binding
 * holds the views of a single inflation.
 */
package com.telbeza.lonestar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.telbeza.lonestar.R;

import eightbitlab.com.blurview.BlurView;

// View binding of fragment_home_screen.xml, written by hand
public final class FragmentHomeScreenBinding {
    private final RelativeLayout rootView;
    public final BlurView blurView;
    public final AppCompatButton btnOk;
    public final MaterialCardView cvCommunity;
    public final MaterialCardView drugShortageCard;
    public final MaterialCardView favouritesNotesCard;
    public final FooterLayoutBinding footerLayout;
    public final MaterialCardView historyCard;
    public final HomeBottombarBinding homeBottombar;
    public final HomeToolbarBinding homeToolbar;
    public final ImageView imgTitleLogo;
    public final RecyclerView indicesList;
    public final TextView indiceslistlabel;
    public final ImageView ivUpArrow;
    public final ScrollView landscapeView;
    public final LinearLayout llMessage;
    public final RelativeLayout popupContainer;
    public final ProgressBar progressBarDownload;
    public final MaterialCardView queriousCard;
    public final TextView txtDownloaded;
    public final TextView txtProgressBarText;

    /**
     * findViewById yields null for an id that is missing from the inflated layout, so such a field
     * would be null rather than failing here.
     */
    private FragmentHomeScreenBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        blurView = rootView.findViewById(R.id.blur_view);
        btnOk = rootView.findViewById(R.id.btn_ok);
        cvCommunity = rootView.findViewById(R.id.cv_community);
        drugShortageCard = rootView.findViewById(R.id.drug_shortage_card);
        favouritesNotesCard = rootView.findViewById(R.id.favourites_notes_card);
        // The footer view itself becomes the container field, so it must be a LinearLayout or the
        // cast inside FooterLayoutBinding fails.
        footerLayout = new FooterLayoutBinding(rootView.findViewById(R.id.footer_layout));
        historyCard = rootView.findViewById(R.id.history_card);
        homeBottombar = new HomeBottombarBinding(rootView.findViewById(R.id.home_bottombar));
        homeToolbar = new HomeToolbarBinding(rootView.findViewById(R.id.home_toolbar));
        imgTitleLogo = rootView.findViewById(R.id.img_title_logo);
        indicesList = rootView.findViewById(R.id.indices_list);
        indiceslistlabel = rootView.findViewById(R.id.indiceslistlabel);
        ivUpArrow = rootView.findViewById(R.id.iv_up_arrow);
        landscapeView = rootView.findViewById(R.id.landscape_view);
        llMessage = rootView.findViewById(R.id.ll_message);
        popupContainer = rootView.findViewById(R.id.popup_container);
        progressBarDownload = rootView.findViewById(R.id.progress_bar_download);
        queriousCard = rootView.findViewById(R.id.querious_card);
        txtDownloaded = rootView.findViewById(R.id.txt_downloaded);
        txtProgressBarText = rootView.findViewById(R.id.txt_progress_bar_text);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false so the root still gets layout params from parent, then adds
     * it itself; parent may be null only when attachToParent is false.
     */
    public static FragmentHomeScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout's root element must be a RelativeLayout for this cast to succeed.
        return new FragmentHomeScreenBinding((RelativeLayout) root);
    }
}
