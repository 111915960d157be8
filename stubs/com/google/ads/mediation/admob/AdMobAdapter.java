// Stand-in for the Google Mobile Ads SDK, an ad service not rebuilt here: only the members the ads
// library calls, answering plainly.
package com.google.ads.mediation.admob;

/** Names the network whose extras (e.g. "npa") a request carries. */
public class AdMobAdapter {
}
