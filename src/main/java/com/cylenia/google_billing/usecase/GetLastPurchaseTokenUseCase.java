/*
 * Purchase-token use case that declares an empty nested listener interface.
 */
package com.cylenia.google_billing.usecase;

public class GetLastPurchaseTokenUseCase {

    public interface PurchaseTokenListener {
    }
}
