// Stand-in for the ads SDK's mediation adapter class: AdventureActivity names it as the key of its
// network extras bundle only.
package com.google.ads.mediation.admob

/**
 * An empty class in this stub, unlike the SDK's AdMob mediation adapter.
 */
class AdMobAdapter
