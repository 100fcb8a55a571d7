/*
 * Hosts the home screen and stays bound to TitleService from onCreate to onDestroy. When the
 * binding arrives, it keeps the service's SkyscapeTitleAPI for fragments and runs the connection
 * step. Download events come from the service's worker thread as actions on a fragment, and they
 * are replayed on the UI thread. Drawer buttons, back presses and activity results are routed to
 * the home fragment.
 */
package com.telbeza.lonestar.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.telbeza.lonestar.R;
import com.telbeza.lonestar.fragments.BaseFragment;
import com.telbeza.lonestar.fragments.FragmentHost;
import com.telbeza.lonestar.fragments.FragmentInteractionListener;
import com.telbeza.lonestar.fragments.HomeScreenFragment;
import com.telbeza.lonestar.fragments.QueriousFragment;
import com.telbeza.lonestar.repository.SkyscapeTitleAPI;
import com.telbeza.lonestar.services.TitleService;
import com.telbeza.lonestar.util.AppUtils;
import com.telbeza.lonestar.util.PrefUtils;

import java.util.function.Consumer;

public class HomeActivity extends BaseActivity implements FragmentHost, NavigationDrawerEventListener, FragmentInteractionListener {
    private DrawerLayout mDrawerLayout;
    private HomeScreenFragment mHomeScreenFragment;
    private TitleService mTitleService;
    private SkyscapeTitleAPI mTitleManager;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mTitleService = ((TitleService.LocalBinder) service).getService();
            mTitleManager = mTitleService.getTitleAPI();
            onTitleServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the API reference is cleared, so getTitleManager returns null until the service
            // binds again.
            mTitleManager = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mHomeScreenFragment = new HomeScreenFragment();
        // commitNow runs the transaction at once rather than scheduling it, so the home fragment
        // is already in fragment_container when the listeners and service callbacks reach it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mHomeScreenFragment).commitNow();
        findViewById(R.id.drawer_about).setOnClickListener(v -> mHomeScreenFragment.showInfoPopup());
        findViewById(R.id.drawer_purchase).setOnClickListener(v -> mHomeScreenFragment.shoppingCartClickAction());
        // The binding completes asynchronously, and onServiceConnected later runs the connection
        // step. BIND_AUTO_CREATE creates the service if it is not running.
        bindService(new Intent(this, TitleService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(mConnection);
        super.onDestroy();
    }

    // The connection step: the home screen syncs title and receipt, then the content downloads when it is not on disk
    private void onTitleServiceConnected() {
        mHomeScreenFragment.onServiceConnected();
        // A download starts only when the index list is missing. TitleService also ignores the
        // request while its own download is running.
        if (!AppUtils.checkIfIndexListExists(this)) {
            mTitleService.downloadContent(this::forwardToFragment);
        }
    }

    /**
     * Called from the download thread. The action is posted to the UI thread and applied to
     * whichever fragment fills fragment_container at that moment. It is dropped if that fragment
     * is not a BaseFragment or has no view, for example while a QueriousFragment is shown.
     */
    private void forwardToFragment(Consumer<BaseFragment> event) {
        runOnUiThread(() -> {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof BaseFragment && fragment.getView() != null) {
                event.accept((BaseFragment) fragment);
            }
        });
    }

    @Override
    public SkyscapeTitleAPI getTitleManager() {
        return mTitleManager;
    }

    @Override
    public void openDrawer(View view) {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void addQueriousFragment(String url) {
        PrefUtils.countQueriousAttempt();
        // addToBackStack lets the default back handling return to the home fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, QueriousFragment.newInstance(url)).addToBackStack(null).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHomeScreenFragment.onActivityResult(requestCode, resultCode, data);
        // A purchase: the receipt sync makes the user purchased and the purchased edition downloads
        if (requestCode == 2 && resultCode == RESULT_OK && mTitleService != null) {
            // Request code 2 is the one showInAppOrSubscriptionExpiredDialog uses to open
            // PurchaseActivity. When the service has not bound yet, onServiceConnected runs this
            // step later instead.
            onTitleServiceConnected();
        }
    }

    @Override
    public void onBackPressed() {
        if (mHomeScreenFragment.getPopStatus()) {
            mHomeScreenFragment.dismissInfoPopUp();
        } else if (mHomeScreenFragment.isBlurViewVisible()) {
            mHomeScreenFragment.hideCommunity();
        } else {
            super.onBackPressed();
        }
    }
}
