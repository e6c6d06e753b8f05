/*
 * Builds one Google Mobile Ads AdView on first use, adds it to a given LinearLayout, and reloads
 * it on each updateBanner call. The ad listener decides visibility. A loaded ad is shown only if
 * more than 30 minutes have passed since the user last left the app through an ad, a moment stored
 * as a date in Preferences. Load failures and such click-aways hide the view with GONE; it stays
 * in the container for reuse.
 */
package com.zenrinex.framework.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.common.Preferences;

import java.util.Date;

public class BannerAdvertisement {

    private static final String AD_DATE_STAMP = "ad.date.stamp";
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms must pass after the last leave-application stamp before the
     * banner shows again.
     */
    private static final long AD_PAUSE_DURATION = 30 * MINUTE;

    private Context context;
    private LinearLayout adContainer;
    private AdView adView;

    public BannerAdvertisement(Context context, LinearLayout viewContainer){
        this.context = context;
        this.adContainer = viewContainer;
    }

    /**
     * Subclasses can override this to choose another size; SMART_BANNER is the default.
     */
    protected AdView createAdView(){
        return createAdView(AdSize.SMART_BANNER);
    }

    protected AdView createAdView(AdSize adSize){
        // The ad unit id is read from the string resource banner_ad_unit_id.
        String adUnitId = this.context.getString(R.string.banner_ad_unit_id);
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        return adView;
    }

    /**
     * The first call creates the view and its listener; every call sends a fresh request, and the
     * result arrives later through the listener.
     */
    public void updateBanner(){
        final AdRequest adRequest = new AdRequest.Builder().build();
        if (this.adView == null)
            setupBanner();
        this.adView.loadAd(adRequest);
    }

    private void setupBanner() {
        this.adView = createAdView();
        this.adView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                addBannerToContainer();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                removeAdBanner();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Stamps the current time, so addBannerToContainer holds the banner back for the
                // next AD_PAUSE_DURATION.
                new Preferences(context).setDate(AD_DATE_STAMP, new Date());
                removeAdBanner();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
    }

    private void addBannerToContainer(){
        Date lastViewed = new Preferences(this.context).getDate(AD_DATE_STAMP);
        // A missing stamp counts as epoch 0, so the first load always shows. With a stamp at
        // 10:00, a load at 10:20 gives 1,200,000 ms, not more than 1,800,000, so the visibility is
        // left as it was; a load at 10:31 shows the banner.
        long lastViewedMilliseconds = (lastViewed == null) ? 0 : lastViewed.getTime();
        if (new Date().getTime() - lastViewedMilliseconds > AD_PAUSE_DURATION) {
            this.adView.setVisibility(View.VISIBLE);
            // The view is added to the container only once; later loads only change its
            // visibility.
            if (this.adView.getParent() == null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.adContainer.addView(this.adView, lp);
            }
        }
    }

    private void removeAdBanner(){
        // A view that was never added is left alone; an added one is hidden but stays attached.
        if (this.adView.getParent() != null)
            this.adView.setVisibility(View.GONE);
    }

}
