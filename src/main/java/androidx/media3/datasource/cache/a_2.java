package androidx.media3.datasource.cache;

import com.cylenia.vpn.items.purchase.PurchasableItem;
import com.cylenia.vpn.network.response.AdSetItem;

import java.util.Comparator;

/**
 * The app's own merged comparators (the decompiler left them under this package name).
 * 9: dialog priorities (DialogFactoryAction); 10: products by period, shortest first
 * (BillingFilterTask); 11: ad image sizes by AdSetItem's own order (AdRequestResponse).
 */
public final class a_2 implements Comparator<Object> {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 9:
                return ((Integer) a).compareTo((Integer) b);
            case 10:
                return Integer.compare(((PurchasableItem) a).getPeriodMonths(), ((PurchasableItem) b).getPeriodMonths());
            case 11:
                return ((AdSetItem) a).compareTo(b);
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
