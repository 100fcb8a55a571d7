package com.begenuin.sdk.ui.customview.embed;

import android.app.Activity;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Stand-in for the Genuin SDK's community carousel, which is not served here: a view that shows
 * the embed id it was given once load() is called. It plays no videos.
 */
public class CarouselEmbedView extends TextView {
    private String mEmbedId;
    private HashMap<String, String> mParams;
    private String mSSOToken;

    public CarouselEmbedView(Activity activity) {
        super(activity);
    }

    public void setEmbedParams(String embedId, String uniqueId, String communityUrl, boolean isShowProfile, boolean isDirectDeepLink, boolean isShowLinkOutIcon) {
        mEmbedId = embedId;
    }

    public void setParams(HashMap<String, String> params) {
        mParams = params;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public void setActivity(Activity activity) {
    }

    public void setSSOToken(String ssoToken) {
        mSSOToken = ssoToken;
    }

    public String getSSOToken() {
        return mSSOToken;
    }

    public void load() {
        setText(mEmbedId);
    }

    public void resumeVideoAutoPlay() {
    }

    public void pauseVideoAutoPlay() {
    }
}
