/*
 * Routes four kinds of callback to the object held in target, which each override casts to the one
 * type it serves, whatever the tag. The two billing callbacks pass a result or error code to a
 * one-shot listener on the use case and then clear it. The subscribe path stores the emitter,
 * writes 0 to the last_app_info_update preference, registers the update receiver and queues an
 * update action. Navigation is delegated to a fragment.
 */
package androidx.core.view.inputmethod

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.cylenia.google_billing.usecase.GetAvailableSubscriptionsUseCase
import com.cylenia.google_billing.usecase.GetPurchasedSubscriptionsUseCase
import com.cylenia.vpn.AppClass
import com.cylenia.vpn.common.AppFragment
import com.cylenia.vpn.dialogs.ads.usecase.InfoUpdateUseCase
import com.cylenia.vpn.items.navigation.NavigationDirection
import com.cylenia.vpn.items.navigation.NavigationInputListener
import com.cylenia.vpn.items.navigation.NavigationResult
import com.cylenia.vpn.network.apiqueue.ApiQueueAction
import com.cylenia.vpn.utils.Preferences
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Shared callback implementation: [target] is the captured object and [tag] is the case the
 * caller asks for. Each interface has one case here: 25 product details
 * (GetAvailableSubscriptionsUseCase), 26 owned purchases (GetPurchasedSubscriptionsUseCase),
 * 27 navigation input (AppFragment), 29 app info update (InfoUpdateUseCase).
 */
class b_2(
    @JvmField val target: Any?,
    @JvmField val tag: Int
) : ProductDetailsResponseListener,
    PurchasesResponseListener, NavigationInputListener,
    ObservableOnSubscribe<Boolean> {

    /**
     * The emitter is stored on the use case before the receiver is registered and the update is
     * queued, so it is in place when the update is requested.
     */
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        // The cast throws ClassCastException if target is not an InfoUpdateUseCase, and likewise
        // in every other override.
        val y = this.target as InfoUpdateUseCase
        y.emitter = emitter
        Preferences.putLong(0L, "last_app_info_update")

        // register receiver
        val intentFilter = IntentFilter("updated_app_info")
        // From API 34 a runtime receiver needs an export flag, and RECEIVER_NOT_EXPORTED keeps
        // other apps from sending to it.
        if (Build.VERSION.SDK_INT >= 34) {
            y.context.registerReceiver(
                y.updateReceiver,
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            // Below API 34 the overload without flags is used.
            y.context.registerReceiver(y.updateReceiver, intentFilter)
        }
        // request an app info update through the api queue
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE)
    }

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        val y = this.target as GetPurchasedSubscriptionsUseCase
        // The listener is cleared on both branches, so one query reports at most once, and a later
        // callback hits the null-safe call and does nothing.
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            y.listener?.onPurchaseListLoaded(purchases)
            y.listener = null
        } else {
            y.listener?.onError(result.responseCode)
            y.listener = null
        }
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        val y = this.target as GetAvailableSubscriptionsUseCase
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The results are copied into a new ArrayList before being handed on.
            y.purchasesListener?.onPurchasesLoaded(ArrayList(productDetailsList))
            y.purchasesListener = null
        } else {
            y.purchasesListener?.onError(billingResult.responseCode)
            y.purchasesListener = null
        }
    }

    /**
     * Passes the direction to the fragment unchanged and returns its result.
     */
    override fun handleNavigation(direction: NavigationDirection): NavigationResult {
        val y = this.target as AppFragment
        return y.handleNavigation(direction)
    }
}
