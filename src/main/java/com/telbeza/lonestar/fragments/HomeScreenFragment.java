/*
 * Runs the app's home screen. Once the host reports that its title service is connected, the
 * fragment reads title, receipt and edition data through the host's title manager. It then shows
 * the title logo, edition name and download progress, and lists the content indices. Cards and
 * toolbar buttons lead to history topics, the index and search screen, favourites and notes, web
 * pages, the purchase screen, a querious screen and a community carousel; most of them are refused
 * with a toast while AppUtils.isServiceRunning() is true. The static BaseActivity.title and
 * catalog, plus values kept in PrefUtils (customer id, purchased edition, last selected index),
 * carry state between these steps. The host calls back for download progress, extraction, cancel,
 * pause and resume, while community availability arrives asynchronously as a list of embed ids
 * matched against this product's key.
 */
package com.telbeza.lonestar.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.begenuin.sdk.ui.customview.embed.CarouselEmbedView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telbeza.lonestar.R;
import com.telbeza.lonestar.activities.BaseActivity;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.activities.NavigationDrawerEventListener;
import com.telbeza.lonestar.activities.PurchaseActivity;
import com.telbeza.lonestar.activities.RegistrationWebActivity;
import com.telbeza.lonestar.activities.SplitScreenActivity;
import com.telbeza.lonestar.activities.WebViewActivity;
import com.telbeza.lonestar.adapters.IndexSelectionAdapter;
import com.telbeza.lonestar.analytics.AnalyticsManager;
import com.telbeza.lonestar.api.WebServiceManager;
import com.telbeza.lonestar.databinding.FooterLayoutBinding;
import com.telbeza.lonestar.databinding.FragmentHomeScreenBinding;
import com.telbeza.lonestar.databinding.PopupIndexBinding;
import com.telbeza.lonestar.databinding.PopupInfoBinding;
import com.telbeza.lonestar.inapp.BillingUtilsKt;
import com.telbeza.lonestar.managers.DataManager;
import com.telbeza.lonestar.models.EmbedIdModelItem;
import com.telbeza.lonestar.models.HistoryItem;
import com.telbeza.lonestar.repository.SkyscapeTitleAPI;
import com.telbeza.lonestar.repository.models.Edition;
import com.telbeza.lonestar.repository.models.HierarchicalList;
import com.telbeza.lonestar.repository.models.Topic;
import com.telbeza.lonestar.repository.utils.FileUtils;
import com.telbeza.lonestar.repository.utils.TitleSchemaHelper;
import com.telbeza.lonestar.util.AppUtils;
import com.telbeza.lonestar.util.ConnectionDetector;
import com.telbeza.lonestar.util.DialogUtils;
import com.telbeza.lonestar.util.PrefUtils;
import com.telbeza.lonestar.util.SharedPreferanceManager;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must implement FragmentHost, because onCreateView casts getActivity() to it
 * and every title-manager lookup goes through mListener.getTitleManager(). View references are
 * bound once in onCreateView and reused by the host callbacks that follow.
 */
public class HomeScreenFragment extends BaseFragment {
    private final String TAG = "HomeScreenFragment";
    /**
     * Both popup views are inflated once in onCreateView, and a new PopupWindow wraps them each
     * time one is shown.
     */
    private View mInfoPopupView, mHistoryPopupView;
    private PopupWindow mInfoPopupWindow, mHistoryPopupWindow;
    /**
     * These flags record whether each popup is on screen, so a second tap on the same trigger
     * dismisses the popup instead of showing a second window.
     */
    private boolean mIsInfoPopShown, mIsHistoryPopShown;
    private TextView mDownloadProgressBarText, mDownloadProgressText, mEditionDisplayName, mAuthorEditor, mAppVersion, mHistoryPopupTitle, mIndicesLabel;
    private ProgressBar mDownloadProgressIndicator;
    private ListView mHistoryPopupList;
    private RecyclerView mIndicesList;
    /**
     * Shared backdrop for both popups: made visible when either popup opens and set INVISIBLE
     * again by every dismiss path.
     */
    private RelativeLayout mPopupContainer;
    private Context mContext;
    private IndexSelectionAdapter mIndexAdapter;
    /**
     * Holds the index lists for the current edition key. loadIndices, the search button and the
     * sample-content result all refill it, and the request-5 result searches it by display name,
     * so it must already be filled by then.
     */
    private List<HierarchicalList> mHierarchicalLists;
    /**
     * Kept as a field so the history list's click handler can map the tapped row position back to
     * the HistoryItem at the same position.
     */
    private HistoryItem[] mHistoryList;
    /**
     * productKey starts as the product_key_name resource and is overwritten by getEmbedIdFromList
     * with the matching item's key. That key can differ only in letter case or surrounding spaces,
     * and loadIndices builds edition keys from it.
     */
    private String productKey, customerEmail;
    private NavigationDrawerEventListener mDrawerListener;
    /**
     * Logo decoded from the title contents by updateHomescreenTitleLogo. It is null when none was
     * found, and the info popup then keeps its layout image.
     */
    private Bitmap mLogoFromContents;
    private ImageView mTitleLogo, mPopupTitleImage;
    private AnalyticsManager mAnalyticsManager;
    /**
     * Kept so that downloadResumed can close the dialog that downloadPaused opened.
     */
    private AlertDialog mPausedDialog;
    private ImageButton mShoppingCart;
    private FragmentHomeScreenBinding binding;
    private BlurView blurView;
    private AppCompatButton btnOk;
    private MaterialCardView cvCommunity;
    private LinearLayout llMessage;
    /**
     * Mirrors the blur overlay's visibility so the host can ask through isBlurViewVisible()
     * whether the community view is expanded.
     */
    private boolean isBlurViewVisible;
    private ScrollView landscapeView;
    private FooterLayoutBinding footerLayout;
    private FragmentHost mListener;
    /**
     * A single carousel view is created lazily in manageCarousal and reused, and onResume and
     * onPause resume and pause its video playback.
     */
    private CarouselEmbedView carouselEmbedView;
    /**
     * Stays null unless the attached context implements FragmentInteractionListener; while null,
     * the querious card's final branch does nothing.
     */
    private FragmentInteractionListener fragmentInteractionListener = null;

    /**
     * The framework recreates fragments through a public no-argument constructor, so arguments
     * cannot be passed here.
     */
    public HomeScreenFragment() {
        // Required empty public constructor
    }


    /**
     * Captures the host as drawer and interaction listener when it implements those interfaces.
     * The galaxy and settings buttons call mDrawerListener directly, so the host is expected to
     * implement NavigationDrawerEventListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof NavigationDrawerEventListener) {
            mDrawerListener = (NavigationDrawerEventListener) context;
        }
        if (context instanceof FragmentInteractionListener) {
            fragmentInteractionListener = (FragmentInteractionListener) context;
        }
    }

    /**
     * Activity-based overload. It sets mContext and the drawer listener, but only the Context
     * overload assigns fragmentInteractionListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if (activity instanceof NavigationDrawerEventListener) {
            mDrawerListener = (NavigationDrawerEventListener) activity;
        }
    }

    /**
     * Title info and receipt data are loaded first because the logo lookup, loadData and
     * loadIndices all read BaseActivity.title and the purchased edition that this step stores.
     */
    @Override
    public void onServiceConnected() {
        setTitleInfoAndIsReceiptAvailable();
        updateHomescreenTitleLogo();
        loadData();
        loadIndices();
        updateCommunityVisibility();
        updateQueriousCardVisibility();
        updateDrugShortageVisibility();
    }

    /**
     * Binds views, wires every click handler and runs a first round of visibility updates. Those
     * updates run again in onServiceConnected once the title manager is available, because before
     * that the index and title lookups find nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListener = (FragmentHost) getActivity();
        binding = FragmentHomeScreenBinding.inflate(inflater, container, false);
        mAnalyticsManager = AnalyticsManager.getInstance();
        // Read once here; loadIndices and getEmbedIdFromList both work from this field.
        productKey = getResources().getString(R.string.product_key_name);

        setupToolbar();
        setupBottomBar();

        // Get UI Elements
        mTitleLogo = binding.imgTitleLogo;
        mDownloadProgressText = binding.txtDownloaded;
        mDownloadProgressBarText = binding.txtProgressBarText;
        mDownloadProgressIndicator = binding.progressBarDownload;
        mIndicesLabel = binding.indiceslistlabel;
        // The index label stays hidden until loadIndices finds an index list on disk.
        mIndicesLabel.setVisibility(View.GONE);
        mIndicesList = binding.indicesList;
        blurView = binding.blurView;
        btnOk = binding.btnOk;
        cvCommunity = binding.cvCommunity;
        llMessage = binding.llMessage;
        footerLayout = binding.footerLayout;

        if (getActivity() != null) {
            // The blur samples the fragment's root view, so the community overlay shows the home
            // screen behind it blurred with a radius of 25.
            blurView.setupWith(binding.getRoot())
                    .setBlurEnabled(true)
                    .setBlurRadius(25f);
        }

        landscapeView = binding.landscapeView;
        mPopupContainer = binding.popupContainer;
        // info popup view
        PopupInfoBinding popupInfo = PopupInfoBinding.inflate(inflater);
        mInfoPopupView = popupInfo.getRoot();
        mPopupTitleImage = popupInfo.imgTitle;
        mEditionDisplayName = popupInfo.txtTitle;
        mAuthorEditor = popupInfo.txtAuthor;
        // These popup text views are filled later by loadData; the popup title image is filled by
        // showInfoPopup.
        mAppVersion = popupInfo.txtAppVersion;

        // The Index popup view
        PopupIndexBinding popupIndex = PopupIndexBinding.inflate(inflater);
        mHistoryPopupView = popupIndex.getRoot();
        mHistoryPopupTitle = popupIndex.txtIndexEntry;
        mHistoryPopupList = popupIndex.listIndexEntry;
        customerEmail = PrefUtils.getSkyscapeUserName();
        Log.e("Email : ", customerEmail);

        // The community message banner stays visible until the user presses OK, whose handler
        // below stores the flag that hides it on later launches.
        if (SharedPreferanceManager.getInstance().getCommunityMsgDisplay()) {
            llMessage.setVisibility(View.GONE);
        } else {
            llMessage.setVisibility(View.VISIBLE);
        }

        // Tapping the popup's own content closes it, but only while the popup is marked as shown.
        mInfoPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsInfoPopShown) {
                    dismissInfoPopUp();
                }
            }
        });
        mHistoryPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsHistoryPopShown) {
                    dismissHistoryPopUp();
                }
            }
        });

        // The empty listener makes the overlay clickable, so taps on it stop there instead of
        // reaching the cards underneath.
        blurView.setOnClickListener((view) -> {
        });

        btnOk.setOnClickListener((view) -> {
            SharedPreferanceManager.getInstance().setCommunityMsgDisplay(true);
            llMessage.setVisibility(View.GONE);
        });

        cvCommunity.setOnClickListener((view) -> {
            // embedId starts as an empty string and is set only when getEmbedIds finds an entry
            // for this product, so taps before that only show the loading toast.
            if (embedId != null && !TextUtils.isEmpty(embedId)) {
                isBlurViewVisible = true;
                blurView.setVisibility(View.VISIBLE);
                // Stores the expanded state before building the carousel; the up-arrow handler
                // stores the collapsed state.
                SharedPreferanceManager.getInstance().setCommunityExpandCollapsed(true);
                manageCarousal();
            } else {
                Toast.makeText(requireContext(), "Loading community", Toast.LENGTH_SHORT).show();
            }
        });

        // collapse community
        binding.ivUpArrow.setOnClickListener((view) -> {
            // Collapsing hides the overlay and records the collapsed state, but it leaves the
            // carousel view in its container.
            isBlurViewVisible = false;
            blurView.setVisibility(View.GONE);
            SharedPreferanceManager.getInstance().setCommunityExpandCollapsed(false);
            AnalyticsManager.communityClosed(AnalyticsManager.AccessFrom.HOME);
        });

        // Checks run in this order: a running download shows a toast; index lists on disk open the
        // history popup; no connection shows the no-internet dialog; otherwise a no-history dialog
        // appears.
        binding.historyCard.setOnClickListener((view) -> {
            if (AppUtils.isServiceRunning()) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
            } else if (AppUtils.checkIfIndexListExists(mContext)) {
                // History is read again on every tap, so newly viewed topics appear without
                // reloading the fragment.
                mHistoryList = AppUtils.getItemsInHistoryTable();
                if (mHistoryList != null && mHistoryList.length > 0) {
                    // initialize a pop up window type
                    mHistoryPopupWindow = new PopupWindow(mHistoryPopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                    // Outside touches and focus let the popup close when the user taps elsewhere,
                    // and that dismissal fires the listener below.
                    mHistoryPopupWindow.setOutsideTouchable(true);
                    mHistoryPopupWindow.setFocusable(true);
                    mHistoryPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Routing every dismissal through dismissHistoryPopUp resets the backdrop and
                    // the shown flag, whatever way the popup was closed.
                    mHistoryPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            dismissHistoryPopUp();
                        }
                    });

                    mHistoryPopupTitle.setText(getResources().getString(R.string.header_history_popup));
                    // historyTitles is parallel to mHistoryList, so ListView position i is always
                    // mHistoryList[i] in the click handler.
                    String[] historyTitles = new String[mHistoryList.length];
                    for (int i = 0; i < mHistoryList.length; i++) {
                        historyTitles[i] = mHistoryList[i].getTopicTitle();
                    }
                    ArrayAdapter<String> itemsAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_item, R.id.txt_item, historyTitles);
                    mHistoryPopupList.setAdapter(itemsAdapter);
                    mHistoryPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int i,
                                                long id) {
                            // Untagged from Hierarchical List Fragment
                            PrefUtils.markNavigatedFromHierarchicalList(false);
                            // The subscription check comes before any topic lookup; when it fails,
                            // the expired dialog appears and the popup closes without opening
                            // anything.
                            if (!BillingUtilsKt.isInAppSubscriptionModelActive()) {
                                BillingUtilsKt.showInAppOrSubscriptionExpiredDialog(getActivity(), false);
                                dismissHistoryPopUp();
                            } else {
                                String targetId = mHistoryList[i].getTargetId();
                                String anchor = mHistoryList[i].getAnchor();
                                String contentUrl = mHistoryList[i].getTopicURL();
                                String topicTitle = mHistoryList[i].getTopicTitle();
                                // History items that have a target id are resolved through the
                                // title manager to the topic's current URL. Items without one are
                                // rebuilt from the store path plus the stored relative URL, then
                                // checked on disk.
                                if (targetId != null) {
                                    Topic topic = getTopic(targetId);
                                    if (topic != null) {
                                        String topicUrl = topic.getTopicUrl();
                                        sendViewTopicEventForAnalytics(topicTitle, "UnlockedTopic");
                                        Log.i(TAG, "anchor :: " + anchor);
                                        Log.i(TAG, "topicUrl :: " + topicUrl);
                                        Log.i(TAG, "topicTitle :: " + topicTitle);
                                        Log.i(TAG, "targetId :: " + targetId);
                                        // The anchor and target id are passed to the topic
                                        // fragment along with the URL so it can position itself
                                        // within the topic.
                                        launchTopicFragment(anchor, topicUrl, topicTitle, targetId);
                                    } else {
                                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.message_topic_not_available), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    try {
                                        String topicUrl = getTopicStorePath() + contentUrl;
                                        String filePath = topicUrl.replace("file://", "");
                                        String url = filePath;
                                        if (filePath.contains("#"))
                                            url = filePath.substring(0, filePath.indexOf("#"));
                                        if (FileUtils.checkIfExist(url)) {
                                            sendViewTopicEventForAnalytics(topicTitle, "UnlockedTopic");
                                            launchTopicFragment(anchor, topicUrl, topicTitle, targetId);
                                        } else {
                                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.message_topic_not_available), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        // Any exception while building or checking the path shows
                                        // the same not-available toast as a missing file.
                                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.message_topic_not_available), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // The popup closes after either outcome, whether a topic opened or
                                // a toast was shown.
                                dismissHistoryPopUp();
                            }
                        }
                    });
                    // The same card tap both opens and closes the popup, depending on the shown
                    // flag.
                    if (!mIsHistoryPopShown) {
                        // show the popup window
                        // which view you pass in doesn't matter, it is only used for the window token
                        mPopupContainer.setVisibility(View.VISIBLE);
                        // The anchor view only supplies a window token; the popup is centred
                        // horizontally and shifted 40 pixels up.
                        mHistoryPopupWindow.showAtLocation(mHistoryPopupView, Gravity.CENTER_HORIZONTAL, 0, -40);
                        mIsHistoryPopShown = true;

                    } else {
                        dismissHistoryPopUp();
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.message_no_history), Toast.LENGTH_LONG).show();
                }
            } else if (!ConnectionDetector.isConnected()) {
                DialogUtils.showAlertDialog(getActivity(), getResources().getString(R.string.dialog_title_no_internet), getResources().getString(R.string.message_connect_internet));
            } else {
                DialogUtils.showAlertDialog(getActivity(), "", "No Content History Available");
            }
        });

        // This card opens an external page in WebViewActivity. The alternate link is chosen when
        // the medbeats_text resource contains the nursebeats_txt resource string.
        binding.favouritesNotesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isServiceRunning()) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    mAnalyticsManager.logFirebaseEvent("Opened_MedBeats", map);
                    String link = "https://medbeats.vendor.example/?utm_source=LSAND&utm_medium=App&utm_campaign=Content";
                    if (mContext.getResources().getString(R.string.medbeats_text).contains(getString(R.string.nursebeats_txt))) {
                        link = "https://nursebeats.vendor.example/?utm_source=LSAND&utm_medium=App&utm_campaign=Content";
                    }
                    Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("web_view_url", link);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // These extras ask WebViewActivity for a bottom toolbar, no close button, and
                    // the from_Medbeats_Card marker.
                    intent.putExtra("is_bottom_toolbar_enable", true);
                    intent.putExtra("is_close_enable", false);
                    intent.putExtra("from_Medbeats_Card", true);
                    startActivity(intent);
                }
            }
        });

        // Opens a fixed web page the same way as the card above and reuses the from_Medbeats_Card
        // extra. Its analytics call reads the SKU from BaseActivity.title, which must already be
        // loaded.
        binding.drugShortageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isServiceRunning()) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("accessedFrom","HomeScreem");
                    map.put("productKey",BaseActivity.title.getSKU());
                    mAnalyticsManager.logFirebaseEvent("Opened_Drug_Shortage", map);
                    String link = "https://druginfo.vendor.example/?utm_source=LSAND&utm_medium=App&utm_campaign=Content";
                    Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("web_view_url", link);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("is_bottom_toolbar_enable", true);
                    intent.putExtra("is_close_enable", false);
                    intent.putExtra("from_Medbeats_Card", true);
                    startActivity(intent);
                }
            }
        });

        // Opens the index list screen without search, but only when index lists exist on disk;
        // otherwise the tap does nothing.
        mTitleLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isServiceRunning()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
                } else {
                    if (AppUtils.checkIfIndexListExists(mContext)) {
                        launchHierarchicalListFragment(false, false);
                    }
                }
            }
        });
        // A tap on the backdrop closes only the info popup; the history popup closes through its
        // own outside-touch handling.
        mPopupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsInfoPopShown) {
                    mInfoPopupWindow.dismiss();
                    mPopupContainer.setVisibility(View.INVISIBLE);
                    mIsInfoPopShown = false;
                }
            }
        });

        binding.queriousCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The accessed event is logged before any check, so it counts taps even when they
                // are then blocked.
                sendQueriousAiAccessedEventForAnalytics();
                // validating if subscription available or not
                Boolean isPurchasedUser = DataManager.getInstance(getActivity()).isPurchasedUser();

                // Gates run in order: no internet connection, account not linked (opens
                // registration flagged as launched from querious), then an unpurchased user past
                // the attempt limit. Only after all three does the screen open.
                if (!BaseActivity.isInternetConnected()) {
                    DialogUtils.showAlertDialog(getContext(), "", getString(R.string.dialog_title_no_internet));
                } else if (!PrefUtils.isSkyscapeAccountLinked()) {
                    try {
                        Intent registrationWebActivityIntent = new Intent(getActivity(), RegistrationWebActivity.class);
                        registrationWebActivityIntent.putExtra("isLaunchedFromQuerious", true);
                        startActivity(registrationWebActivityIntent);
                    } catch (Exception ex) {
                        Log.e(TAG, "Exception Caught", ex);
                    }
                } else if (!isPurchasedUser && AppUtils.isQueriousAIQueryAttemptsExceeded(mContext)) {
                    // The OK button does nothing; the Purchase button opens the purchase screen
                    // without the carousel.
                    DialogUtils.createAlertDialog(mContext, "", mContext.getResources().getString(R.string.querious_attempt_exceeded), "OK", "Purchase", () -> {
                    }, () -> {
                        launchPurchaseScreenWithoutCarousel();
                    }, false);
                } else {
                    if (fragmentInteractionListener != null) {
                        // The product path is the product key, a dot and the downloaded edition;
                        // for example, key abc with edition ed3 gives abc.ed3.
                        String pathForProduct = getString(R.string.product_key_name) + "." + getDownloadedEdition();
                        String queriousURL = "https://querious.vendor.example/?title_source=Lonestar&product_id=" + pathForProduct + "&user_id=" + PrefUtils.getSkyscapeCustomerId();
                        fragmentInteractionListener.addQueriousFragment(queriousURL);
                        sendQueriousAiLaunchedEventForAnalytics();
                    }
                }
            }
        });

        // First visibility pass. At this point the title manager may not be ready yet, which is
        // why onServiceConnected repeats these calls.
        loadIndices();
        updateCommunityVisibility();
        updateQueriousCardVisibility();
        updateDrugShortageVisibility();
        // To get google ad id
        determineAdvertisingInfo();
        return binding.getRoot();
    }

    /**
     * Logged on every querious card tap; the launched event below is logged only when the screen
     * is actually added.
     */
    private void sendQueriousAiAccessedEventForAnalytics() {
        Map<String, String> params = new HashMap<>();
        params.put("Source", "Home");
        mAnalyticsManager.logFirebaseEvent("Accessed_Querious_AI", params);
    }

    private void sendQueriousAiLaunchedEventForAnalytics() {
        Map<String, String> params = new HashMap<>();
        params.put("Source", "Home");
        mAnalyticsManager.logFirebaseEvent("Opened_Querious_AI_Screen", params);
    }

    /**
     * Does not set the card's visibility itself. It starts the embed-id request, and that
     * request's callback shows or hides the card; when community is disabled, the card keeps its
     * layout default.
     */
    private void updateCommunityVisibility() {
        if (AppUtils.isCommunityEnabledForTitle()) {
            getEmbedIds();
        }
    }

    /**
     * Shows the querious card only when the title enables it, and hides it otherwise.
     */
    private void updateQueriousCardVisibility() {
        if (AppUtils.isQueriousAIEnabledForTitle(mContext)) {
            binding.queriousCard.setVisibility(View.VISIBLE);
        } else {
            binding.queriousCard.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the drug shortage card only when the title enables it, and hides it otherwise.
     */
    private void updateDrugShortageVisibility() {
        if (AppUtils.isDrugShortageEnabledForTitle()) {
            binding.drugShortageCard.setVisibility(View.VISIBLE);
        } else {
            binding.drugShortageCard.setVisibility(View.GONE);
        }
    }

    /**
     * The cart button is kept in a field because onResume re-enables it each time the fragment
     * returns to the foreground.
     */
    private void setupToolbar() {
        ImageButton mGalaxy = binding.homeToolbar.galaxy;
        mShoppingCart = binding.homeToolbar.imgCart;

        mGalaxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isServiceRunning()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
                } else {
                    // The tapped view is passed to openDrawer; the settings button below calls the
                    // same method with its own view.
                    mDrawerListener.openDrawer(v);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_open_galaxy_apps), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoppingCartClickAction();
            }
        });
    }

    /**
     * Three bottom-bar actions: settings opens the drawer, the close button opens
     * FavouritesNotesFragment, and search opens the index screen with search shown.
     */
    private void setupBottomBar() {
        FloatingActionButton search = binding.homeBottombar.search;
        ImageButton settingsBtn = binding.homeBottombar.navigationForward;
        ImageButton mBtnClose = binding.homeBottombar.toolbarBtnClose;
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isServiceRunning()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
                } else {
                    mDrawerListener.openDrawer(v);
                    HashMap<String, String> map = new HashMap<>();
                    mAnalyticsManager.logFirebaseEvent("Opened_Settings", map);
                }
            }
        });
        mBtnClose.setOnClickListener((view) -> {
            if (AppUtils.isServiceRunning()) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
            } else {
                if (AppUtils.checkIfIndexListExists(mContext)) {
                    // Favourites and notes need an active subscription; otherwise the expired
                    // dialog is shown instead.
                    if (!BillingUtilsKt.isInAppSubscriptionModelActive()) {
                        BillingUtilsKt.showInAppOrSubscriptionExpiredDialog(getActivity(), false);
                    } else {
                        // Replaces the whole container and adds the change to the back stack, so
                        // Back returns to the home screen.
                        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new FavouritesNotesFragment()).addToBackStack(null).commit();
                    }

                } else if (!ConnectionDetector.isConnected()) {
                    DialogUtils.showAlertDialog(getActivity(), getResources().getString(R.string.dialog_title_no_internet), getResources().getString(R.string.message_connect_internet));
                } else {
                    DialogUtils.showAlertDialog(getActivity(), "", "No Content Available");

                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isServiceRunning()) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
                } else {
                    if (AppUtils.checkIfIndexListExists(mContext)) {

                        // Search first refreshes the index lists so that it can store the position
                        // of the main index before launching.
                        SkyscapeTitleAPI titleAPI = mListener.getTitleManager();
                        String customerId = PrefUtils.getSkyscapeCustomerId();
                        String productFeatureKey = getResources().getString(R.string.product_key_name);
                        try {
                            if (titleAPI != null) {
                                Boolean isPurchasedUser = DataManager.getInstance(getActivity()).isPurchasedUser();
                                // The edition key is the product key plus a dot plus either the
                                // purchased edition or the title's sample edition; for example,
                                // key abc and purchased edition ed5 give abc.ed5.
                                String productEditionKey = isPurchasedUser ? (productFeatureKey + "." + PrefUtils.getPurchasedEdition()) : (productFeatureKey + "." + BaseActivity.title.getSample());
                                mHierarchicalLists = titleAPI.getHierarchicalList(customerId, productEditionKey, isPurchasedUser);
                            }
                            // Example: lists [toc.json, Main Index.json] leave index at 1, and 1
                            // is stored. If no file matches, nothing is stored and the earlier
                            // last-selected index stays in effect.
                            int index = -1;
                            for (HierarchicalList item : mHierarchicalLists) {
                                index++;
                                if (item.getFileName() != null && item.getFileName().equalsIgnoreCase("Main Index.json")) {
                                    // Store the index of the main index list in shared preference
                                    PrefUtils.setLastSelectedIndex(index);
                                    break;
                                }
                            }

                            // Launched even when no main index was found, in which case
                            // launchHierarchicalListFragment falls back on its own rules.
                            launchHierarchicalListFragment(false, true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (!ConnectionDetector.isConnected()) {
                        DialogUtils.showAlertDialog(getActivity(), getResources().getString(R.string.dialog_title_no_internet), getResources().getString(R.string.message_connect_internet));
                    } else {
                        DialogUtils.showAlertDialog(getActivity(), "", "No Content Available");
                    }
                }
            }
        });
    }

    /**
     * Toggles the info popup. Each show creates a new PopupWindow, displays it over the backdrop
     * and schedules an automatic close after 15000 ms.
     */
    @Override
    public void showInfoPopup() {
        if (!mIsInfoPopShown) {
            // initialize a pop up window type
            mInfoPopupWindow = new PopupWindow(mInfoPopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // show the popup window
            // which view you pass in doesn't matter, it is only used for the window token
            mPopupContainer.setVisibility(View.VISIBLE);
            // Same placement as the history popup: centred horizontally and 40 pixels up.
            mInfoPopupWindow.showAtLocation(mInfoPopupView, Gravity.CENTER_HORIZONTAL, 0, -40);
            mIsInfoPopShown = true;

            // dismiss the popup window after 15 seconds
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mInfoPopupWindow.dismiss();
                    mPopupContainer.setVisibility(View.INVISIBLE);
                    mIsInfoPopShown = false;
                }
            }, 15000);

            // The contents logo replaces the popup's title image only when
            // updateHomescreenTitleLogo found one.
            if (mLogoFromContents != null) {
                mPopupTitleImage.setImageBitmap(mLogoFromContents);
            }

        } else {
            mInfoPopupWindow.dismiss();
            mPopupContainer.setVisibility(View.INVISIBLE);
            mIsInfoPopShown = false;
        }
    }

    /**
     * A running download shows a toast, and a null BaseActivity.title is treated as no connection.
     * Otherwise the purchase screen opens, with the carousel only when the catalog and its images
     * are available.
     */
    @Override
    public void shoppingCartClickAction() {
        if (AppUtils.isServiceRunning()) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
        }else if (BaseActivity.title == null) {
            DialogUtils.showAlertDialog(getActivity(), getResources().getString(R.string.dialog_title_no_internet), getResources().getString(R.string.no_internet_msg));
        }
        else {
            if(!isCatalogAvailable()) {
                Map<String, String> params = new HashMap<>();
                params.put("Source", "Home");
                mAnalyticsManager.logFirebaseEvent("Opened_Purchase_Screen", params);
                launchPurchaseScreenWithoutCarousel();
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("Source", "Home");
                mAnalyticsManager.logFirebaseEvent("Opened_Purchase_Screen", params);
                launchPurchaseScreenWithCarousel();
            }
        }
    }

    /**
     * As a side effect, refreshes the static BaseActivity.catalog from the title manager. It
     * returns true only when that catalog is non-null and its images are present; without a title
     * manager, the images flag stays false and the result is false.
     */
    private boolean isCatalogAvailable() {
        boolean isCatalogAvailable = false;
        boolean isCatalogImagesAvailable = false;
        SkyscapeTitleAPI titleAPI = mListener.getTitleManager();
        if(titleAPI != null) {
            BaseActivity.catalog = titleAPI.getCatalog();
            isCatalogImagesAvailable = titleAPI.checkIfCatalogImagesAvailable();
        }
        if(BaseActivity.catalog != null && isCatalogImagesAvailable) {
            isCatalogAvailable = true;
        }
        return isCatalogAvailable;
    }

    /**
     * The receipt check is skipped while a download is running, so the purchase data stored in
     * PrefUtils stays as it was until a later call.
     */
    private void setTitleInfoAndIsReceiptAvailable() {
        setTitleInformationFromMainManifest();
        if(!AppUtils.isServiceRunning()){
            setIsReceiptAvailableAndPurchasedEdition();
        }
    }

    private String getTopicStorePath() {
        String path = null;
        String productFeatureKey = getResources().getString(R.string.product_key_name);

        if (BaseActivity.title != null) {
            Boolean isPurchasedUser = DataManager.getInstance(getActivity()).isPurchasedUser();
            String productEditionKey = isPurchasedUser ? (productFeatureKey + "." + PrefUtils.getPurchasedEdition()) : (productFeatureKey + "." + BaseActivity.title.getSample());
            String customerId = PrefUtils.getSkyscapeCustomerId();
            path = "file://" + TitleSchemaHelper.getTitleStorePath(getActivity().getApplicationContext(), customerId, isPurchasedUser) + File.separator + productEditionKey + File.separator + "content";
        }
        return path;
    }


    /**
     * Chooses the list to open: the last selected index when it is in range, otherwise the list
     * whose file is toc.json, otherwise the first list. A null or empty list lands in the catch
     * block, so nothing opens.
     */
    private void launchHierarchicalListFragment(boolean viewSampleTopics, boolean showSearch) {

        SkyscapeTitleAPI titleAPI = mListener.getTitleManager();
        String customerId = PrefUtils.getSkyscapeCustomerId();
        String productFeatureKey = getResources().getString(R.string.product_key_name);
        try {
            List<HierarchicalList> hierarchicalList = null;

            if (titleAPI != null) {
                Boolean isPurchasedUser = DataManager.getInstance(getActivity()).isPurchasedUser();
                String productEditionKey = isPurchasedUser ? (productFeatureKey + "." + PrefUtils.getPurchasedEdition()) : (productFeatureKey + "." + BaseActivity.title.getSample());
                hierarchicalList = titleAPI.getHierarchicalList(customerId, productEditionKey, isPurchasedUser);
            }
            // The first list is the default when neither the stored index nor a toc.json file
            // applies.
            HierarchicalList hList = hierarchicalList.get(0);
            int lastSelected = PrefUtils.getLastSelectedIndex();
            // Example: a stored index of 3 with only 2 lists is out of range, so the toc.json
            // search runs. When several lists match, the last match wins because the loop does not
            // break.
            if (lastSelected == -1 || lastSelected >= hierarchicalList.size()) {
                for (HierarchicalList item : hierarchicalList) {
                    if (item.getFileName() != null && item.getFileName().equalsIgnoreCase("toc.json")) {
                        hList = item;
                    }
                }
            } else {
                // Use the HierarchicalList the user selected last
                hList = hierarchicalList.get(lastSelected);
            }
            Intent intent = new Intent(getActivity(), SplitScreenActivity.class);
            intent.putExtra("VIEW_SAMPLE_TOPICS", viewSampleTopics);
            intent.putExtra("SHOW_SEARCH", showSearch);
            intent.putExtra("HIERARCHICAL_LIST", hList);
            // Started through the activity with request code 7, so the result goes to the activity
            // rather than to this fragment.
            getActivity().startActivityForResult(intent, 7);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Logs a Viewed_Topic event carrying the topic title and a type label; history taps always
     * pass UnlockedTopic.
     */
    private void sendViewTopicEventForAnalytics(String topicName, String topicType) {
        Map<String, String> params = new HashMap<>();
        params.put("TopicName", topicName);
        params.put("TopicType", topicType);
        mAnalyticsManager.logFirebaseEvent("Viewed_Topic", params);
    }

    /**
     * Hides this fragment, puts the topic in the shared container tagged TopicFragment, and adds
     * the change to the back stack so Back returns home.
     */
    private void launchTopicFragment(String anchor, String topicUrl, String topicTitle, String targetId) {
        TopicFragment topicFragment = TopicFragment.newInstance(topicUrl, topicTitle, anchor, targetId, false, false);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.hide(HomeScreenFragment.this);
        ft.replace(R.id.fragment_container, topicFragment, "TopicFragment").addToBackStack(null);
        ft.commit();
    }

    /**
     * Returns null when there is no title manager or no topic for the target id; the history
     * handler then shows the not-available toast.
     */
    private Topic getTopic(String targetId) {
        SkyscapeTitleAPI titleAPI = mListener.getTitleManager();
        Log.i(TAG, "getTopic titleManager :: " + titleAPI);
        String customerId = PrefUtils.getSkyscapeCustomerId();
        String productFeatureKey = getResources().getString(R.string.product_key_name);
        Topic topic = null;
        if (titleAPI != null) {
            Boolean isPurchasedUser = DataManager.getInstance(getActivity()).isPurchasedUser();
            String productEditionKey = isPurchasedUser ? (productFeatureKey + "." + PrefUtils.getPurchasedEdition()) : (productFeatureKey + "." + BaseActivity.title.getSample());
            topic = titleAPI.getTopic(customerId, productEditionKey, targetId, isPurchasedUser);
        }
        return topic;
    }


    /**
     * Request code 2 matches the branch in onActivityResult that reacts to a sample-content
     * choice. The cast requires the attached context to be a HomeActivity.
     */
    private void launchPurchaseScreenWithCarousel() {
        Intent intent = new Intent(getActivity(), PurchaseActivity.class);
        intent.putExtra("show_carousel", true);
        ((HomeActivity) mContext).startActivityForResult(intent, 2);
    }

    /**
     * Same as the carousel variant, with show_carousel set to false.
     */
    private void launchPurchaseScreenWithoutCarousel() {
        Intent intent = new Intent(getActivity(), PurchaseActivity.class);
        intent.putExtra("show_carousel", false);
        ((HomeActivity) mContext).startActivityForResult(intent, 2);
    }

    /**
     * Removes sample contents through the title manager when one is available, and does nothing
     * otherwise.
     */
    private void deleteSampleContentsIfExists() {
        SkyscapeTitleAPI titleAPI = mListener.getTitleManager();
        if (titleAPI != null) {
            titleAPI.deleteSampleContents();
        }
    }

    /**
     * With a receipt, the purchased product id and edition come from purchaseDetails[0] and [1].
     * Without one, both are cleared. Nothing changes while the title manager or BaseActivity.title
     * is missing.
     */
    private void setIsReceiptAvailableAndPurchasedEdition() {

        SkyscapeTitleAPI titleAPI = mListener.getTitleManager();
        String customerId = PrefUtils.getSkyscapeCustomerId();
        if (titleAPI != null && BaseActivity.title != null) {
            Boolean isReceiptAvailable = titleAPI.checkIfReceiptAvailable(customerId);
            PrefUtils.markReceiptAvailable(isReceiptAvailable);
            if (isReceiptAvailable) {
                String[] purchaseDetails = titleAPI.getPurchaseDetailsFromReceipt(customerId);
                PrefUtils.setPurchasedProductId(purchaseDetails[0]);
                PrefUtils.setPurchasedEdition(purchaseDetails[1]);
            } else {
                PrefUtils.setPurchasedProductId(null);
                PrefUtils.setPurchasedEdition(null);
                PrefUtils.markReceiptAvailable(false);
            }
        }
    }


    /**
     * Sets the static BaseActivity.title that the other screens read; it is left unchanged when
     * there is no title manager.
     */
    private void setTitleInformationFromMainManifest() {

        SkyscapeTitleAPI titleAPI = mListener.getTitleManager();

        if (titleAPI != null) {
            String productFeatureKey = getResources().getString(R.string.product_key_name);
            BaseActivity.title = titleAPI.getTitle(productFeatureKey);
        }
    }

    /**
     * Reports only the info popup's state, not the history popup's.
     */
    public boolean getPopStatus() {
        return mIsInfoPopShown;
    }

    /**
     * Unlike the up arrow, this leaves the stored expand/collapse preference untouched.
     */
    public void hideCommunity() {
        blurView.setVisibility(View.GONE);
        isBlurViewVisible = false;
    }

    public boolean isBlurViewVisible() {
        return isBlurViewVisible;
    }

    /**
     * The null check covers calls made before the first popup has been created.
     */
    public void dismissInfoPopUp() {
        if (mInfoPopupWindow != null) {
            mInfoPopupWindow.dismiss();
            mPopupContainer.setVisibility(View.INVISIBLE);
            mIsInfoPopShown = false;
        }
    }

    /**
     * Also runs from the popup's own dismiss listener, so it resets the backdrop and the flag
     * after any kind of close.
     */
    public void dismissHistoryPopUp() {
        if (mHistoryPopupWindow != null) {
            mHistoryPopupWindow.dismiss();
            mPopupContainer.setVisibility(View.INVISIBLE);
            mIsHistoryPopShown = false;
        }
    }

    /**
     * Fills the info popup labels and sets the progress widgets' visibility. The edition name and
     * progress parts run only when a title manager is available.
     */
    private void loadData() {
        // The author line is the editor text alone when the product key appears in the
        // product_list_no_author resource; otherwise it is the authors label, a space, and the
        // editor text.
        if (getActivity().getResources().getString(R.string.product_list_no_author).contains(getActivity().getResources().getString(R.string.product_key_name))) {
            mAuthorEditor.setText(getActivity().getResources().getString(R.string.editor));
        } else {
            mAuthorEditor.setText(getActivity().getResources().getString(R.string.label_authors) + " " + getActivity().getResources().getString(R.string.editor));
        }
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            String version = info.versionName;
            // The version line is the shortName resource, a space, and the version resource
            // formatted with the package's versionName.
            mAppVersion.setText(getResources().getString(R.string.shortName) + " " + String.format(getActivity().getResources().getString(R.string.version), version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SkyscapeTitleAPI titleAPI = mListener.getTitleManager();
        Log.i(TAG, "loadData titleManager :: " + titleAPI);
        if (titleAPI != null) {
            if (BaseActivity.title != null && BaseActivity.title.getEditions() != null) {
                String downloadedEdition = getDownloadedEdition();
                // Finds the edition whose id equals the downloaded edition; if more than one
                // matches, the last match sets the text.
                for (Edition edition : BaseActivity.title.getEditions()) {
                    if (edition.getEditionId().equals(downloadedEdition)) {
                        String editionDisplay = edition.getLongDisplayName();
                        mEditionDisplayName.setText(editionDisplay);
                    }
                }
            }
            // Progress widgets are visible only while a download runs, which keeps them correct
            // when the screen is rebuilt mid-download.
            if (AppUtils.isServiceRunning()) {
                mDownloadProgressText.setVisibility(View.VISIBLE);
                mDownloadProgressBarText.setVisibility(View.VISIBLE);
                mDownloadProgressIndicator.setVisibility(View.VISIBLE);
            } else {
                mDownloadProgressText.setVisibility(View.INVISIBLE);
                mDownloadProgressBarText.setVisibility(View.INVISIBLE);
                mDownloadProgressIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * For users who have not purchased, this reads BaseActivity.title, so the title must be loaded
     * first.
     */
    private String getDownloadedEdition() {
        Boolean isPurchasedUser =
                DataManager.getInstance(getActivity()).isPurchasedUser();
        // purchased edition for purchased users, otherwise the title's current edition
        return isPurchasedUser ? PrefUtils.getPurchasedEdition() : BaseActivity.title.getCurrentEdition();
    }


    /**
     * Shows a pending in-app notification once. It flattens the stored JSON's top-level keys into
     * a string map, so {"t":"Hi","n":2} becomes t=Hi and n=2, and nested objects become their JSON
     * text.
     */
    private void checkForNewInAppNotification() {
        SharedPreferanceManager preferenceManager = SharedPreferanceManager.getInstance();
        if (preferenceManager.isNewNotificationReceived()) {
            Map<String, String> map = new HashMap<>();
            try {
                String str = preferenceManager.getPushToInAppNotification();
                // An empty stored string shows nothing and leaves the shown flag unset.
                if (!str.contentEquals("")) {
                    JSONObject jsonObject = new JSONObject(str);
                    Iterator<String> keysItr = jsonObject.keys();
                    while (keysItr.hasNext()) {
                        String keyTag = keysItr.next();
                        String value = jsonObject.get(keyTag).toString();
                        map.put(keyTag, value);
                    }
                    // show the notification popup
                    NotificationPopUpFragment notification = new NotificationPopUpFragment();
                    Bundle bundle = new Bundle();
                    // HashMap implements Serializable, which lets the map travel in the Bundle.
                    bundle.putSerializable("DATA_RECEIVED", (Serializable) map);

                    notification.setArguments(bundle);
                    notification.show(getChildFragmentManager().beginTransaction(), "notificationPopUpFragment");
                    // The flag is set only after show() is called; a parse error skips both steps
                    // through the catch block.
                    preferenceManager.setNewNotificationShowedFlagAs(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Refreshes the lists from disk when index lists exist and a title manager is available. It
     * then builds a new adapter whenever the list is non-empty, even if the list came from an
     * earlier call.
     */
    @Override
    public void loadIndices() {
        Log.i(TAG, "loadIndices");
        if (AppUtils.checkIfIndexListExists(mContext)) {
            mIndicesLabel.setVisibility(View.VISIBLE);
            SkyscapeTitleAPI titleAPI = mListener.getTitleManager();
            Log.i(TAG, "loadIndices titleManager :: " + titleAPI);
            String customerId = PrefUtils.getSkyscapeCustomerId();
            if (titleAPI != null) {
                Boolean isPurchasedUser = DataManager.getInstance(getActivity()).isPurchasedUser();
                // Uses the productKey field, which getEmbedIdFromList may have replaced with the
                // server's spelling of the same key.
                String productEditionKey = isPurchasedUser ? (productKey + "." + PrefUtils.getPurchasedEdition()) : (productKey + "." + BaseActivity.title.getSample());
                mHierarchicalLists = titleAPI.getHierarchicalList(customerId, productEditionKey, isPurchasedUser);

                if (mIndexAdapter != null && !mHierarchicalLists.isEmpty()) {
                    mIndexAdapter.notifyDataSetChanged();
                }
            }
        }
        if (mHierarchicalLists != null && !mHierarchicalLists.isEmpty()) {
            // The cast requires the title manager to return an ArrayList.
            mIndexAdapter = new IndexSelectionAdapter(getActivity().getApplicationContext(), (ArrayList<HierarchicalList>) mHierarchicalLists, new IndexSelectionAdapter.onItemClickListener() {
                @Override
                public void onItemClick(HierarchicalList hierarchicalList) {
                    // Each tap rechecks download state and connectivity, because both can change
                    // after the adapter was built.
                    boolean isServiceRunning = AppUtils.isServiceRunning();
                    boolean connectedToInternet = new ConnectionDetector(getActivity().getApplicationContext()).isConnectedToInternet();
                    SkyscapeTitleAPI titleAPI = mListener.getTitleManager();
                    Log.i(TAG, "titleManager in IndexSelectionAdapter inner class :: " + titleAPI);
                    if (isServiceRunning) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
                    } else if (AppUtils.checkIfIndexListExists(getActivity().getApplicationContext())) {
                        Log.i(TAG, "hierarchicalList :: " + hierarchicalList);
                        Intent intent = new Intent(getActivity(), SplitScreenActivity.class);
                        intent.putExtra("VIEW_SAMPLE_TOPICS", false);
                        intent.putExtra("SHOW_SEARCH", false);
                        // Opens the tapped list directly, without search, under the same request
                        // code 7 as launchHierarchicalListFragment.
                        intent.putExtra("HIERARCHICAL_LIST", hierarchicalList);
                        getActivity().startActivityForResult(intent, 7);
                    } else if (!connectedToInternet) {
                        DialogUtils.showAlertDialog(getActivity(), getResources().getString(R.string.dialog_title_no_internet), getResources().getString(R.string.message_connect_internet));
                    } else {
                        DialogUtils.showAlertDialog(getActivity(), getResources().getString(R.string.longName), getResources().getString(R.string.content_not_available_msg));
                    }
                }
            });
            mIndicesList.setAdapter(mIndexAdapter);
            // Records in preferences that index lists are present.
            PrefUtils.setIndicesAvailable(true);
        }
    }

    /**
     * Reloads the title info and the popup labels; the indices and the logo are not refreshed
     * here.
     */
    @Override
    public void titleContentChanged(Long timestamp) {
        setTitleInfoAndIsReceiptAvailable();
        loadData();
    }


    /**
     * Example: a progress of 42 shows the download_progress_msg text followed by 42%, bar text
     * 42%, and bar position 42 on the ProgressBar's default 0 to 100 scale.
     */
    @Override
    public void updateProgress(int progress) {
        mDownloadProgressText.setVisibility(View.VISIBLE);
        mDownloadProgressText.setText(getActivity().getResources().getString(R.string.download_progress_msg) + " " + progress + "%");
        mDownloadProgressBarText.setVisibility(View.VISIBLE);
        mDownloadProgressBarText.setText(Integer.toString(progress) + "%");
        mDownloadProgressIndicator.setVisibility(View.VISIBLE);
        mDownloadProgressIndicator.setProgress(progress);
    }

    /**
     * Hides the progress widgets and reruns the same loaders as onServiceConnected, except the
     * title info and the logo.
     */
    @Override
    public void extractionCompleted() {
        mDownloadProgressText.setVisibility(View.INVISIBLE);
        mDownloadProgressBarText.setVisibility(View.INVISIBLE);
        mDownloadProgressIndicator.setVisibility(View.INVISIBLE);

        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.download_success_msg), Toast.LENGTH_LONG).show();

        loadData();
        loadIndices();
        updateCommunityVisibility();
        updateQueriousCardVisibility();
        updateDrugShortageVisibility();
    }

    @Override
    public void showExtractionStartMessage() {
        mDownloadProgressText.setText(getActivity().getResources().getString(R.string.extraction_start_msg));
    }

    @Override
    public void showExtractionWaitMessage() {
        mDownloadProgressText.setText(getActivity().getResources().getString(R.string.extraction_wait_msg));
    }

    /**
     * Request 5 carries a selected index display name and reopens the index screen at that list.
     * Request 2 carries whether the user chose sample content, and if so opens the table of
     * contents in sample mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 5 && data != null) {
            String selectedIndex = data.getStringExtra("selected_index");
            int index = -1;
            // Example: with lists A, B and C and B selected, index is 1. With no match, the loop
            // ends on the last position, 2, and that list is stored.
            for(HierarchicalList hierarchicalList : mHierarchicalLists) {
                index++;
                if(selectedIndex.equals(hierarchicalList.getDisplayName())) {
                    break;
                }
            }
            PrefUtils.setLastSelectedIndex(index);
            launchHierarchicalListFragment(false, false);
        }
        if (requestCode == 2 && data != null) {
            boolean isSampleContentSelected = data.getBooleanExtra("view_sample_topics", false);
            if (isSampleContentSelected) {
                SkyscapeTitleAPI titleAPI = mListener.getTitleManager();
                Log.i(TAG, "onActivityResult titleManager :: " + titleAPI);
                String customerId = PrefUtils.getSkyscapeCustomerId();
                String productFeatureKey = getResources().getString(R.string.product_key_name);
                if (titleAPI != null) {
                    Boolean isPurchasedUser = DataManager.getInstance(getActivity()).isPurchasedUser();
                    String productEditionKey = isPurchasedUser ? (productFeatureKey + "." + PrefUtils.getPurchasedEdition()) : (productFeatureKey + "." + BaseActivity.title.getSample());
                    mHierarchicalLists = titleAPI.getHierarchicalList(customerId, productEditionKey, isPurchasedUser);
                }
                // When no toc.json list exists, nothing is stored and
                // launchHierarchicalListFragment uses the earlier last-selected index.
                int index = -1;
                for (HierarchicalList item : mHierarchicalLists) {
                    index++;
                    if (item.getFileName() != null && item.getFileName().equalsIgnoreCase("toc.json")) {
                        // Store the index of the table of contents in shared preference
                        PrefUtils.setLastSelectedIndex(index);
                        break;
                    }
                }

                launchHierarchicalListFragment(true, false);
            }
        }
    }

    /**
     * Removes every "ed" from both edition strings and compares the rest as integers; for example,
     * purchased ed4 and current ed5 give 4 < 5, which returns true. A null edition, a missing
     * title or a non-numeric remainder returns false.
     */
    public boolean isNewEditionAvailable() {
        boolean isNewEditionAvailable = false;
        try {
            String purchasedEd = PrefUtils.getPurchasedEdition();
            int purchasedEdVal = Integer.parseInt(purchasedEd.replace("ed", ""));
            int currentEdVal = Integer.parseInt(BaseActivity.title.getCurrentEdition().replace("ed", ""));
            if (currentEdVal > purchasedEdVal) {
                isNewEditionAvailable = true;
            }
        } catch (Exception ex) {

        }

        return isNewEditionAvailable;
    }


    // Get the logo of the title from its contents and update the home screen
    @Override
    public void updateHomescreenTitleLogo() {
        // Logo priority: the purchased edition's contents for a purchased user with a stored
        // edition, then the sample edition's contents when the title is loaded, then the bundled
        // home_logo drawable.
        SkyscapeTitleAPI titleAPI = mListener.getTitleManager();
        String customerId = PrefUtils.getSkyscapeCustomerId();
        String productFeatureKey = getResources().getString(R.string.product_key_name);

        // Default logo
        Bitmap defaultLogo = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.home_logo);
        // Cleared first so that a logo from an earlier edition is never kept when the new lookup
        // finds none.
        mLogoFromContents = null;
        if (titleAPI != null) {
            Boolean isPurchasedUser = DataManager.getInstance(getActivity()).isPurchasedUser();
            if (isPurchasedUser && PrefUtils.getPurchasedEdition() != null) {
                String productEditionKey = productFeatureKey + "." + PrefUtils.getPurchasedEdition();
                mLogoFromContents = titleAPI.getTitleLogoFromContents(customerId, productEditionKey, isPurchasedUser);
            } else if (BaseActivity.title != null) {
                String productEditionKey = productFeatureKey + "." + BaseActivity.title.getSample();
                mLogoFromContents = titleAPI.getTitleLogoFromContents(customerId, productEditionKey, isPurchasedUser);
            }
            if (mLogoFromContents != null) {
                defaultLogo = mLogoFromContents;
            }
        }

        if (mLogoFromContents != null) {
            mTitleLogo.setImageBitmap(mLogoFromContents);
        } else {
            mTitleLogo.setImageBitmap(defaultLogo);
        }

    }


    /**
     * Resets the progress widgets and presets the text to 0%, so the next download starts from
     * zero, then shows the failure dialog.
     */
    @Override
    public void cancelDownload() {
        mDownloadProgressText.setVisibility(View.INVISIBLE);
        mDownloadProgressBarText.setVisibility(View.INVISIBLE);
        mDownloadProgressText.setText(getActivity().getResources().getString(R.string.download_progress_msg) + " 0%");
        mDownloadProgressIndicator.setVisibility(View.INVISIBLE);
        mDownloadProgressIndicator.setProgress(0);
        DialogUtils.showAlertDialog(getActivity(), getResources().getString(R.string.download_warning_title), getResources().getString(R.string.download_failed_msg));
    }


    /**
     * The dialog is kept in mPausedDialog so that downloadResumed can close it.
     */
    @Override
    public void downloadPaused() {
        Log.i(TAG, "downloadPaused");
        String msg = "Download Paused";
        String errMsg = "Please check your internet connection";
        mPausedDialog = DialogUtils.showAlertDialog(getActivity(), msg, errMsg);
    }

    @Override
    public void downloadResumed() {
        Log.i(TAG, "downloadResumed");
        // Dismisses only if the paused dialog still exists and is showing; the resumed toast
        // appears either way.
        if (mPausedDialog != null && mPausedDialog.isShowing()) {
            mPausedDialog.dismiss();
        }
        Toast.makeText(getActivity(), getString(R.string.download_resumed), Toast.LENGTH_LONG).show();
    }

    /**
     * Checks for a pending notification on every resume, re-enables the cart button, and restarts
     * carousel video playback if a carousel exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkForNewInAppNotification();
        mShoppingCart.setEnabled(true);

        if (carouselEmbedView != null) {
            carouselEmbedView.resumeVideoAutoPlay();
        }
    }

    @Override
    public void onPause() {
        // Pauses carousel video playback while the fragment is not in the foreground.
        super.onPause();
        if (carouselEmbedView != null) {
            carouselEmbedView.pauseVideoAutoPlay();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view binding is released here, so no code that reads binding should run after this
        // point.
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that querious taps cannot reach the host after the fragment is destroyed.
        fragmentInteractionListener = null;
    }



    private void determineAdvertisingInfo(){
        // Runs off the main thread because getAdvertisingIdInfo blocks and the Play Services
        // client does not allow it on the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getContext());

                    // Check if user has opted out of tracking
                    if(!adInfo.isLimitAdTrackingEnabled()){
                        String adID = adInfo.getId();
                        // The event is logged only when the id is new or differs from the stored
                        // one; the id is stored on every run either way.
                        if(PrefUtils.getAddvertisingId()==null || !PrefUtils.getAddvertisingId().equals(adID)){
                            // here add event to firebase
                            HashMap<String, String> params = new HashMap<>();
                            params.put("advertising_id",adID);
                            mAnalyticsManager.logFirebaseEvent("advertising_id_event", params);
                        }
                        PrefUtils.storeAddvertisingID(adID);
                    }else{
                        // When limited ad tracking is on, the stored id is cleared to null, so a
                        // later opt-in logs the id again.
                        PrefUtils.storeAddvertisingID(null);
                    }
                }catch(IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty until getEmbedIdFromList finds this product's entry; the community card checks it with
     * TextUtils.isEmpty.
     */
    private String embedId = "";
    /**
     * Builds and loads the community carousel. It requires a connection, a non-empty embed id and
     * a non-empty customer id; otherwise it shows a toast.
     */
    private void manageCarousal() {

        if (cvCommunity != null) {
            String email = PrefUtils.getSkyscapeUserName();
            String customerId = PrefUtils.getSkyscapeCustomerId();
            // The SSO token is the customer id with a fixed suffix; it is skipped below for the
            // anonymous customer id.
            String ssoToken = (customerId + "@community.vendor.example");
            String first_name = PrefUtils.getFirstName();
            String last_name = PrefUtils.getLastName();

            Log.d("carousel_testing", "EMBED ID: " + embedId);
            Log.d("carousel_testing", "EMAIL: " + email);
            Log.d("carousel_testing", "CUSTOMER ID: " + customerId);
            Log.d("carousel_testing", "FIRST NAME: " + first_name);
            Log.d("carousel_testing", "LAST NAME: " + last_name);

            AnalyticsManager.communityAccessed(AnalyticsManager.AccessFrom.HOME);
            if (ConnectionDetector.isConnected() && (!TextUtils.isEmpty(embedId) && !TextUtils.isEmpty(customerId))) {
                if (carouselEmbedView == null) {
                    carouselEmbedView = new CarouselEmbedView(requireActivity());
                }
                cvCommunity.setVisibility(View.VISIBLE);
                // Clearing the container first keeps exactly one carousel in it and detaches the
                // reused view, since a view cannot be added while it already has a parent.
                footerLayout.llCarouselContainer.removeAllViews();
                footerLayout.llCarouselContainer.addView(carouselEmbedView);
                carouselEmbedView.setEmbedParams(embedId, "1", "https://buzzcontinuum.vendor.example/communities/genuin", true, false, true);

                HashMap<String, String> carouselParams = new HashMap<>();
                carouselParams.put("customerid", customerId);
                // Example: first name Ann and last name Lee give nickname Ann and name Ann Lee. A
                // null last name gives name Ann, and a null first name sends neither key.
                if (first_name != null) {
                    carouselParams.put("nickname", first_name);
                    String fullname = first_name;
                    if (last_name != null) {
                        fullname = fullname + " " + last_name;
                    }
                    carouselParams.put("name", fullname);
                }
                carouselEmbedView.setParams(carouselParams);
                carouselEmbedView.setActivity(requireActivity());
                if(!customerId.equals("anonymous")){
                    carouselEmbedView.setSSOToken(ssoToken);
                }
                try{
                    carouselEmbedView.load();
                    AnalyticsManager.communityOpened(AnalyticsManager.AccessFrom.HOME);
                }catch (Exception e){
                    Toast.makeText(requireContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(requireActivity(), "Couldn't load Community", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaced in full on each successful response, so entries never pile up across calls.
     */
    private final List<EmbedIdModelItem> embedIdList = new ArrayList<>();
    /**
     * The request runs asynchronously and its callbacks arrive on the main thread. A successful
     * response sets the card's visibility from the matched embed id, a failure hides the card, and
     * an unsuccessful status leaves it as it was.
     */
    public void getEmbedIds() {
        Call<List<EmbedIdModelItem>> call = WebServiceManager.getINSTANCE().getEmbedIds();
        if (call != null) {
            call.enqueue(new Callback<List<EmbedIdModelItem>>() {
                @Override
                public void onResponse(Call<List<EmbedIdModelItem>> call, Response<List<EmbedIdModelItem>> response) {
                    if (response.isSuccessful()) {
                        embedIdList.clear();
                        embedIdList.addAll(response.body());
                        getEmbedIdFromList();

                        if (embedId != null && !TextUtils.isEmpty(embedId)) {
                            cvCommunity.setVisibility(View.VISIBLE);
                        } else {
                            cvCommunity.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void onFailure(Call<List<EmbedIdModelItem>> call, Throwable t) {
                    cvCommunity.setVisibility(View.GONE);

                }
            });
        }
    }

    /**
     * The first entry whose trimmed key matches the product key, ignoring case, wins; for example,
     * an entry key of " ABC " matches a product key of abc. Without a match, the previous embedId
     * is kept.
     */
    private void getEmbedIdFromList() {

        for (int i = 0; i < embedIdList.size(); i++) {
            if (embedIdList.get(i).getProductKey().trim().equalsIgnoreCase(productKey.trim())) {
                embedId = embedIdList.get(i).getEmbedId();
                productKey = embedIdList.get(i).getProductKey();
                Log.e("========getEmbedIdFromList==", " " + embedId);
                break;
            }
        }
    }


    /**
     * Returns the same tag string that this fragment's log calls use.
     */
    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
