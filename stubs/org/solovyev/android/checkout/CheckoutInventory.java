// Stand-in for the Checkout billing library (not served by the registry): the inventory; it lists the SKUs asked for without prices, and as owned only what a test put in Billing.ownedSkus.
package org.solovyev.android.checkout;

import java.util.ArrayList;
import java.util.List;

final class CheckoutInventory implements Inventory {

    @Override
    public int load(Request request, Callback callback) {
        Products products = new Products();
        for (String product : new String[]{ProductTypes.IN_APP, ProductTypes.SUBSCRIPTION}) {
            List<String> codes = request.skus.containsKey(product) ? request.skus.get(product) : new ArrayList<String>();
            List<Sku> skus = new ArrayList<>();
            for (String code : codes) {
                skus.add(new Sku(product, code, "", new Sku.Price(0, ""), code, ""));
            }
            List<Purchase> purchases = new ArrayList<>();
            for (String owned : Billing.ownedSkus) {
                if (request.allPurchases || codes.contains(owned)) {
                    purchases.add(Purchase.owned(owned, null));
                }
            }
            products.add(new Product(product, true, skus, purchases));
        }
        callback.onLoaded(products);
        return 0;
    }
}
