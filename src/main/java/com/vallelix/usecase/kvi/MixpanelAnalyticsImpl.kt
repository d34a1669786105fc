/*
 * Implements Analytics on top of the Mixpanel SDK, keeping its opt-in state in step with a
 * MixPanel tracking model. init stores the model and either opts in, which identifies the user and
 * registers super properties, or opts out. logEvent and sendEvents do nothing until init has
 * stored a MixPanel model with tracking enabled, and they skip the SDK while it is opted out.
 * Whether the user opted in is also saved through SharedStorageUtils, so opt-out and reset can
 * still run after tracking is switched off.
 */
package com.vallelix.usecase.kvi

import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.vallelix.Environment
import com.vallelix.extensions.toJSONObject
import com.vallelix.storage.repository.featuretoggle.LocalFeatureToggleRepository
import com.vallelix.usecase.kvi.SuperProperties.API_VERSION
import com.vallelix.usecase.kvi.SuperProperties.APP_VERSION
import com.vallelix.usecase.kvi.SuperProperties.ENVIRONMENT
import com.vallelix.usecase.kvi.SuperProperties.PLATFORM
import com.vallelix.usecase.kvi.SuperProperties.WHITE_LABEL_APP_NAME
import com.vallelix.usecase.kvi.TrackingModel.MixPanel
import com.vallelix.util.SharedStorageUtils
import org.json.JSONObject

class MixpanelAnalyticsImpl(
    private val environment: Environment,
    private val mixpanelContext: MixpanelContext,
    private val context: Context,
    private val sharedStorageUtils: SharedStorageUtils
) : Analytics {

    /**
     * Stays null until init receives a MixPanel model, and every other method does nothing while
     * it is null.
     */
    private var trackingModel: MixPanel? = null

    /**
     * Models that are not MixPanel are ignored and leave the earlier model in place.
     */
    override fun init(trackingModel: TrackingModel) {
        if (trackingModel is MixPanel) {
            this.trackingModel = trackingModel

            if (trackingModel.isTrackingEnabled) {
                val mp = getMixpanelInstance()
                synchronized(mp) {
                    when {
                        trackingModel.shouldTrack -> {
                            val trackingId = trackingModel.trackingId
                            // Opts in again when the SDK is opted out or when a different tracking
                            // id arrives, so a new user is identified and gets fresh super
                            // properties.
                            if (mp.hasOptedOutTracking() || mp.distinctId != trackingId) {
                                optInTracking(mp, trackingId, trackingModel)
                            }
                        }
                        // When shouldTrack is false, it opts out only if the SDK is not already
                        // opted out.
                        !mp.hasOptedOutTracking() -> optOutOfTracking(mp)
                    }
                }
            } else {
                ensureOptedOut()
            }
        }
    }

    override fun clearAll() {
        // Returns at once if init has never stored a MixPanel model.
        val isTrackingEnabled = trackingModel?.isTrackingEnabled ?: return
        // Also resets when tracking is now disabled but the saved flag shows an earlier opt-in, so
        // that session's identity is cleared.
        if (isTrackingEnabled || sharedStorageUtils.isMixpanelTrackingEnabled()) {
            val mp = getMixpanelInstance()
            synchronized(mp) {
                mp.reset()
            }
        }
        // When tracking is disabled, opt-out is applied after the reset.
        if (!isTrackingEnabled) {
            ensureOptedOut()
        }
    }

    override fun logEvent(event: Event, logAsPropertyMap: Boolean) {
        trackingModel?.run {
            if (isTrackingEnabled) {
                val mp = getMixpanelInstance()
                synchronized(mp) {
                    if (!mp.hasOptedOutTracking()) {
                        // Event.Test is tracked under the fixed name "test". A SimpleEvent uses
                        // its own name, with its properties turned into JSON, or null if it has
                        // none.
                        when (event) {
                            is Event.Test -> mp.track("test")
                            is Event.SimpleEvent -> mp.track(event.name, event.properties?.toJSONObject())
                        }
                    }
                }
            }
        }
    }

    override fun sendEvents() {
        trackingModel?.run {
            if (isTrackingEnabled) {
                val mp = getMixpanelInstance()
                synchronized(mp) {
                    if (!mp.hasOptedOutTracking()) {
                        mp.flush()
                    }
                }
            }
        }
    }

    private fun getMixpanelInstance() =
        MixpanelAPI.getInstance(context, mixpanelContext.token, true)

    private fun optOutOfTracking(api: MixpanelAPI) {
        api.optOutTracking()
        sharedStorageUtils.storeMixpanelTrackingEnabled(false)
    }

    /**
     * Opts in under the tracking id and identifies the people profile with it. Then it registers
     * super properties, and only after that records the opt-in in shared storage.
     */
    private fun optInTracking(
        api: MixpanelAPI,
        trackingId: String,
        mixPanel: MixPanel
    ) {
        api.optInTracking(trackingId)
        api.people.identify(trackingId)

        api.registerSuperProperties(mixPanel.properties.toSuperProperties())
        sharedStorageUtils.storeMixpanelTrackingEnabled(true)
    }

    private fun ensureOptedOut() {
        // The saved flag is checked first, so the SDK instance is created only when an opt-in was
        // recorded earlier.
        if (sharedStorageUtils.isMixpanelTrackingEnabled()) {
            val mp = getMixpanelInstance()
            if (!mp.hasOptedOutTracking()) {
                optOutOfTracking(mp)
            }
        }
    }

    /**
     * The caller's entries are written first and the fixed keys after them, so a caller entry with
     * the same key as a fixed property is overwritten.
     */
    private fun Map<String, String>?.toSuperProperties() =
        JSONObject().apply {
            this@toSuperProperties?.forEach { put(it.key, it.value) }
            put(WHITE_LABEL_APP_NAME.property, "example_production")
            put(APP_VERSION.property, "8.10.9 (345)")
            put(PLATFORM.property, "Android")
            put(API_VERSION.property, LocalFeatureToggleRepository.BASE_API_VERSION)
            put(ENVIRONMENT.property, environment.name)
        }
}
