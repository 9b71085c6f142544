/*
 * Carries a created activity, held weakly so it can still be collected, with optional intent data.
 */
package com.velsavan.tracking.message

import android.app.Activity
import android.net.Uri
import java.lang.ref.WeakReference

data class ActivityCreatedMessage(
    val activity: WeakReference<Activity>,
    val intentData: Uri?
)
