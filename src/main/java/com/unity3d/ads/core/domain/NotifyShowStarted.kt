/*
 * Passes the show-start event for a placement to the given listeners.
 */
package com.unity3d.ads.core.domain

import com.unity3d.ads.core.data.model.Listeners

internal suspend fun notifyShowStarted(
    listeners: Listeners,
    placement: String
) {
    listeners.onStart(placement)
}
