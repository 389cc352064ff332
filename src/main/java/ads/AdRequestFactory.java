/*
 * Builds AdMob ad requests that all carry the request agent and AdMob extras bundle read from the
 * AdConfig passed to the constructor.
 */
package ads;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import adconfig.AdConfig;

public class AdRequestFactory {
    private AdConfig adConfig;

    public AdRequestFactory(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * The config getters run on every call, so a change in AdConfig shows up in the next request.
     */
    public AdRequest.Builder newBuilder() {
        return new AdRequest.Builder()
                .setRequestAgent(adConfig.getRequestAgent())
                .addNetworkExtrasBundle(AdMobAdapter.class, adConfig.getExtrasBundle());
    }

    public AdRequest newRequest() {
        return newBuilder().build();
    }

    public AdRequest newRequestWithAdString(String adString) {
        return newBuilder().setAdString(adString).build();
    }
}
