/*
 * Fetches AppLovin and Facebook bidder tokens on a new thread, which the constructor starts, and
 * hands both to one callback call made on that thread.
 */
package com.tencent.ads.channeltype.bidtoken;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.internal.util.common.Preconditions;

public class BidTokenFetcher {
    private Context context;
    private BidTokenCallback callback;

    public BidTokenFetcher(Context context, final BidTokenCallback callback, final Boolean... getBidTokenFlags) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        this.context = context.getApplicationContext();
        this.callback = callback;
        Thread bidTokenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String applovinBidToken = "";
                String facebookBidToken = "";
                // Flag 0 selects AppLovin and flag 1 Facebook, so at least two flags must be
                // passed; a token whose flag is false stays the empty string.
                if (getBidTokenFlags[0]) {
                    applovinBidToken = AppLovinSdk.getInstance(BidTokenFetcher.this.context).getAdService().getBidToken();
                }
                if (getBidTokenFlags[1]) {
                    facebookBidToken = BidderTokenProvider.getBidderToken(BidTokenFetcher.this.context);
                }

                // Runs on the background thread, so a callback that touches UI has to switch
                // threads itself.
                callback.onBidTokens(applovinBidToken, facebookBidToken);
            }
        });
        bidTokenThread.start();
    }
}
