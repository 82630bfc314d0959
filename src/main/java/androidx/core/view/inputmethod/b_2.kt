package androidx.core.view.inputmethod

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Display
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import androidx.core.os.CancellationSignal
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.fragment.app.SpecialEffectsController
import androidx.media3.common.C
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Log
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.exoplayer.video.VideoFrameReleaseHelper
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.MTensor
import com.facebook.appevents.ml.Model
import com.facebook.appevents.ml.ModelManager
import com.facebook.appevents.ml.Utils
import com.facebook.gamingservices.ContextChooseDialog
import com.facebook.gamingservices.ContextCreateDialog
import com.facebook.gamingservices.ContextSwitchDialog
import com.facebook.gamingservices.cloudgaming.DaemonRequest
import com.facebook.internal.ImageRequest
import com.facebook.internal.ImageResponse
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.facebook.login.widget.ProfilePictureView
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.google.firebase.sessions.SessionEvents
import com.cylenia.google_billing.usecase.GetAvailableSubscriptionsUseCase
import com.cylenia.google_billing.usecase.GetPurchasedSubscriptionsUseCase
import com.cylenia.vpn.AppClass
import com.cylenia.vpn.common.AppFragment
import com.cylenia.vpn.dialogs.ads.AdsDialogView
import com.cylenia.vpn.dialogs.ads.usecase.InfoUpdateUseCase
import com.cylenia.vpn.items.navigation.NavigationDirection
import com.cylenia.vpn.items.navigation.NavigationInputListener
import com.cylenia.vpn.items.navigation.NavigationResult
import com.cylenia.vpn.network.apiqueue.ApiQueueAction
import com.cylenia.vpn.utils.Preferences
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import org.json.JSONObject

/**
 * Shared callback implementation: [target] is the captured object and [tag] selects
 * the handler for the interfaces that are used by more than one caller.
 */
class b_2(
    @JvmField val target: Any?,
    @JvmField val tag: Int
) : InputConnectionCompat.OnCommitContentListener,
    CancellationSignal.OnCancelListener,
    ListenerSet.Event<Any?>,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    VideoFrameReleaseHelper.DisplayHelper.Listener,
    BinarySearchSeeker.SeekTimestampConverter,
    FileDownloadTask.Callback,
    DaemonRequest.Callback,
    LoginClient.OnCompletedListener,
    ActivityResultCallback<Any?>,
    ImageRequest.Callback, SynchronizationGuard.CriticalSection<Any?>,
    AccessibilityViewCommand, CanvasCompat.CanvasOperation,
    Deferred.DeferredHandler<Any?>, Continuation<Any?, Any?>,
    Transformer<Any?, Any?>, ProductDetailsResponseListener,
    PurchasesResponseListener, NavigationInputListener,
    Consumer<Any>, ObservableOnSubscribe<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any) {
        // The unchecked list cast is not verified here; a wrong element type fails only inside
        // onItemsLoaded.
        val y = this.target as AdsDialogView
        y.onItemsLoaded(t as List<Nothing>)
    }

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val y = this.target as InfoUpdateUseCase
        // The emitter is stored before the receiver is registered and the update is queued, so a
        // result that arrives early still has somewhere to go.
        y.emitter = emitter
        // The stored last update time is set to zero before a new update is requested.
        Preferences.putLong(0L, "last_app_info_update")

        // register receiver
        val intentFilter = IntentFilter("updated_app_info")
        // From API 34 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
        // keeps other apps from sending it "updated_app_info".
        if (Build.VERSION.SDK_INT >= 34) {
            ContextCompat.registerReceiver(
                y.context,
                y.updateReceiver,
                intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        } else {
            y.context.registerReceiver(y.updateReceiver, intentFilter)
        }
        // request an app info update through the api queue
        AppClass.instance.apiQueue.enqueue(ApiQueueAction.ACTION_UPDATE)
    }

    override fun apply(input: Any?): Any? {
        this.target as EventGDTLogger
        val sessionEvent = input as SessionEvent
        val sessionEventString = SessionEvents.SESSION_EVENT_ENCODER.encode(sessionEvent)
        // The encoded event is sent as its UTF-8 bytes.
        return sessionEventString.toByteArray(Charsets.UTF_8)
    }

    override fun then(task: Task<Any?>): Any? {
        return when (tag) {
            22 -> {
                this.target as SessionReportingCoordinator
                val successful = task.isSuccessful
                val logger = Logger.b
                // A successful task returns true even when the report file cannot be deleted; that
                // case is only logged at a higher level.
                if (successful) {
                    val report = task.result as CrashlyticsReportWithSessionId
                    report.c()
                    logger.a(3)
                    val file = report.b()
                    if (file.delete()) {
                        file.path
                        logger.a(3)
                    } else {
                        file.path
                        logger.a(5)
                    }
                    true
                } else {
                    // A failed task returns false and only logs.
                    task.exception
                    logger.a(5)
                    false
                }
            }

            else -> {
                // Every tag except 22 treats target as a latch and returns null.
                val y = this.target as CountDownLatch
                y.countDown()
                null
            }
        }
    }

    override fun c(view: View): Boolean {
        val y = this.target as BottomSheetDragHandleView

        // Returning false reports the accessibility action as not handled, so the sheet state does
        // not change.
        if (!y.f) {
            return false
        }

        val behavior = y.d
        val canHalfExpand = !behavior.b
        // step between the collapsed, half-expanded and expanded states
        val newState: Int =
            when (behavior.L) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    if (canHalfExpand) BottomSheetBehavior.STATE_HALF_EXPANDED
                    else BottomSheetBehavior.STATE_EXPANDED
                }

                BottomSheetBehavior.STATE_EXPANDED -> {
                    if (canHalfExpand) BottomSheetBehavior.STATE_HALF_EXPANDED
                    else BottomSheetBehavior.STATE_COLLAPSED
                }

                else -> {
                    if (y.g) BottomSheetBehavior.STATE_EXPANDED
                    else BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        behavior.setState(newState)

        return true
    }

    override fun onCancel() {
        val y = this.target as SpecialEffectsController.Operation
        y.a()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(result: Any?) {
        // The target must be a function taking ActivityResult?, otherwise the cast fails when the
        // result arrives.
        val g = this.target as (result: ActivityResult?) -> Unit
        g.invoke(result as ActivityResult?)
    }

    override fun onDefaultDisplayChanged(display: Display?) {
        val y = this.target as VideoFrameReleaseHelper
        if (display == null) {
            Log.g()
            // With no display both values become C.TIME_UNSET.
            y.k = C.TIME_UNSET
            y.l = C.TIME_UNSET
        } else {
            // One vsync period in nanoseconds from the refresh rate: 60 Hz gives 16,666,666 ns,
            // and l becomes 80% of it, 13,333,332 ns.
            val sampledVsyncTimeNs = (1_000_000_000.0 / display.refreshRate).toLong()
            y.k = sampledVsyncTimeNs
            y.l = sampledVsyncTimeNs * 80 / 100
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun execute(): Any? {
        val y = this.target

        // The tag decides the target type; any tag other than 14, 15 or 16 must carry a
        // WorkInitializer or the cast throws.
        return when (tag) {
            14 -> (y as EventStore).A()

            15 -> {
                (y as Uploader).i.b()
                null
            }

            16 -> (y as ClientHealthMetricsStore).d()

            else -> {
                val initializer = y as WorkInitializer
                for (context in initializer.b.h0() as Iterable<TransportContext>) {
                    initializer.c.a(context, 1)
                }
                null
            }
        }
    }

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        val y = this.target as View
        var extras = opts
        if (Build.VERSION.SDK_INT >= 25 &&
            (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
        ) {
            try {
                // Without the read permission the content cannot be passed on, so the commit is
                // reported as failed.
                inputContentInfo.a.requestPermission()
            } catch (e: Exception) {
                return false
            }
            val platformContentInfo = inputContentInfo.a.getInputContentInfo() as Parcelable?
            extras = if (extras == null) {
                Bundle()
            } else {
                // The caller's bundle is copied, not modified, before the platform info is added.
                Bundle(extras)
            }
            extras.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                platformContentInfo
            )
        }
        val impl = inputContentInfo.a
        val clipDescription = inputContentInfo.a.getDescription()
        val clipItem = ClipData.Item(impl.getContentUri())
        val clip = ClipData(clipDescription, clipItem)
        val payload = ContentInfoCompat.Builder(
            clip,
            ContentInfoCompat.SOURCE_INPUT_METHOD
        )
        payload.setLinkUri(impl.getLinkUri())
        payload.setExtras(extras)

        // performReceiveContent returns the part it did not consume, so true means the view took
        // all of the content.
        return null == ViewCompat.performReceiveContent(y, payload.build())
    }

    override fun run(canvas: Canvas) {
        val y = this.target as MaskableFrameLayout
        MaskableFrameLayout.a(y, canvas)
    }

    override fun timeUsToTargetTime(timeUs: Long): Long {
        val y = this.target as FlacStreamMetadata
        // The result is clamped to 0..y.j - 1. For example, timeUs 2,000,000 with y.e 44,100 gives
        // 88,200 before clamping.
        return Util.constrainValue(
            timeUs * y.e / 1_000_000L,
            0L,
            y.j - 1L
        )
    }

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>?) {
        val y = this.target as GetPurchasedSubscriptionsUseCase
        // The listener is cleared after either outcome, so each query notifies it at most once.
        if (result.a == BillingClient.BillingResponseCode.OK) {
            y.listener?.onPurchasesLoaded(purchases)
            y.listener = null
        } else {
            y.listener?.onError(result.a)
            y.listener = null
        }
    }

    override fun i(billingResult: BillingResult, productDetailsList: ArrayList<ProductDetails>?) {
        val y = this.target as GetAvailableSubscriptionsUseCase
        // The listener is cleared after either outcome, so each request notifies it at most once.
        if (billingResult.a == BillingClient.BillingResponseCode.OK) {
            y.listener?.onSubscriptionsLoaded(productDetailsList)
            y.listener = null
        } else {
            y.listener?.onError(billingResult.a)
            y.listener = null
        }
    }

    override fun invoke(listener: Any?) {
        val metadata = this.target as MediaMetadata
        (listener as Player.Listener).R(metadata)
    }

    override fun onNavigationInput(direction: NavigationDirection): NavigationResult {
        val y = this.target as AppFragment
        return y.handleNavigationInput(direction)
    }

    override fun a() {
        when (tag) {
            8 -> this.target as ContextChooseDialog
            9 -> this.target as ContextCreateDialog
            else -> this.target as ContextSwitchDialog
        }
    }

    override fun handle(provider: Provider<Any?>) {
        val logger = Logger.b
        // Tag 20 stores the native component in y.b; any other tag treats the provider as remote
        // config interop.
        when (tag) {
            20 -> {
                val y = this.target as CrashlyticsNativeComponentDeferredProxy
                logger.a(3)
                val component = provider.get() as CrashlyticsNativeComponent
                y.b.set(component)
            }

            else -> {
                (provider.get() as FirebaseRemoteConfigInterop).a()
                logger.a(3)
            }
        }
    }

    override fun onComplete(file: File) {
        // the task handlers that wait for this model
        val y = this.target

        var map: HashMap<String, MTensor>? =
            if (!CrashShieldHandler.isObjectCrashing(Utils::class.java)) {
                try {
                    val inStream: InputStream = FileInputStream(file)

                    val len = inStream.available()
                    val data = DataInputStream(inStream)
                    val buffer = ByteArray(len)

                    data.readFully(buffer)
                    data.close()

                    // The model file starts with a 4-byte little-endian key length, then that many
                    // UTF-8 bytes of JSON mapping each weight name to its shape, then the float32
                    // weights. A file shorter than the header or the JSON yields no map.
                    if (len >= Int.SIZE_BYTES) {
                        var buf = ByteBuffer.wrap(buffer, 0, Int.SIZE_BYTES)
                        buf.order(ByteOrder.LITTLE_ENDIAN)
                        val keyLen = buf.int
                        val weightStart = Int.SIZE_BYTES + keyLen
                        if (len >= weightStart) {
                            val keyStr = String(buffer, Int.SIZE_BYTES, keyLen, Charsets.UTF_8)
                            val keys = JSONObject(keyStr)
                            val keyArr = keys.names()
                            val sortedKeys =
                                Array<String?>(keyArr.length()) { i -> keyArr.getString(i) }
                            // Weights are read back to back in sorted key order, so the key order
                            // decides which bytes belong to which tensor.
                            if (sortedKeys.size > 1) {
                                Arrays.sort(sortedKeys)
                            }

                            val weights = HashMap<String, MTensor>()
                            var offset = weightStart
                            // stays true only if every weight fits inside the file
                            var complete = true
                            for (key in sortedKeys) {
                                if (key == null) {
                                    continue
                                }
                                val shapeArr = keys.getJSONArray(key)
                                val shape = IntArray(shapeArr.length()) { i ->
                                    shapeArr.getInt(i)
                                }
                                var count = 1
                                for (s in shape) {
                                    count *= s
                                }
                                // Each weight takes four bytes per element; a shape of [2, 3]
                                // gives count 6 and size 24 bytes.
                                val size = count * 4
                                // One weight running past the end discards the whole map rather
                                // than returning a partial one.
                                if (offset + size > len) {
                                    complete = false
                                    break
                                }
                                buf = ByteBuffer.wrap(buffer, offset, size)
                                buf.order(ByteOrder.LITTLE_ENDIAN)
                                val weight = MTensor(shape)
                                val floatBuf = buf.asFloatBuffer()
                                floatBuf.get(weight.c, /* index */0, /* length */count)
                                offset += size
                                weights.put(key, weight)
                            }

                            if (complete) weights else null
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                } catch (e: Exception) {
                    // Ordinary exceptions just drop the model; other throwables are also reported
                    // to CrashShieldHandler.
                    null
                } catch (e: Throwable) {
                    CrashShieldHandler.a(Utils::class.java, e)
                    null
                }
            } else
                null

        // Without weights the handlers in target are never called back.
        map = map ?: return

        val mapping: Map<String, String?>? =
            if (!CrashShieldHandler.isObjectCrashing(Model::class.java)) {
                try {
                    Model.m
                } catch (e: Throwable) {
                    CrashShieldHandler.a(Model::class.java, e)
                    null
                }
            } else
                null

        // rename the weights; a key that maps to null drops the whole model
        val renamedWeights = HashMap<String, MTensor>()
        var allRenamed = true
        for ((key, value) in map) {
            var finalKey = key
            // Keys absent from the mapping keep their own name; only a key mapped to null rejects
            // the model.
            if (mapping!!.containsKey(key)) {
                val mappedKey = mapping[key]
                if (mappedKey == null) {
                    allRenamed = false
                    break
                }
                finalKey = mappedKey
            }
            renamedWeights.put(finalKey, value)
        }
        val translatedWeights = if (allRenamed) renamedWeights else null

        // A constructor failure is treated like missing weights, and no handler is called.
        val wrapper = if (translatedWeights != null) try {
            Model(translatedWeights)
        } catch (e: Exception) {
            null
        }
        else
            null

        if (wrapper != null) {
            @Suppress("UNCHECKED_CAST")
            for (handler in y as List<ModelManager.TaskHandler>) {
                val ruleFile = StringBuilder()
                    .append(handler.a)
                    .append('_')
                    .append(handler.d)
                    .append("_rule")
                    .toString()
                // The rule file name is built as "<a>_<d>_rule", so a = "x" and d = 3 give
                // "x_3_rule".
                val callback = androidx.media3.exoplayer.analytics.b_2(15, handler, wrapper)
                ModelManager.TaskHandler.Companion.b(handler.c, ruleFile, callback)
            }
        }
    }

    override fun onCompleted(response: ImageResponse?) {
        val y = this.target as ProfilePictureView
        ProfilePictureView.a(y, response)
    }

    override fun onCompleted(result: LoginClient.Result) {
        val fragment = this.target as LoginFragment
        // a0 is cleared before the result is delivered.
        fragment.a0 = null
        // Only CANCEL maps to RESULT_CANCELED; every other result code is reported as RESULT_OK.
        val resultCode: Int = if (result.a == LoginClient.Result.Code.CANCEL)
            Activity.RESULT_CANCELED
        else
            Activity.RESULT_OK

        val resultBundle = Bundle()
        resultBundle.putParcelable("com.facebook.LoginFragment:Result", result)
        val resultIntent = Intent()
        resultIntent.putExtras(resultBundle)

        val activity = fragment.z()
        // The result is set and the activity finished only when J() holds and an activity exists;
        // otherwise the result is dropped.
        if (fragment.J() && activity != null) {
            activity.setResult(resultCode, resultIntent)
            activity.finish()
        }
    }
}
