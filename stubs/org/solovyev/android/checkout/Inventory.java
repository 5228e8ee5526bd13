// Stand-in for the Checkout billing library (not served by the registry): the products, their SKUs and what is owned.
package org.solovyev.android.checkout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface Inventory {

    int load(Request request, Callback callback);

    interface Callback {
        void onLoaded(Products products);
    }

    final class Request {
        final Map<String, List<String>> skus = new LinkedHashMap<>();
        boolean allPurchases;

        private Request() {
        }

        public static Request create() {
            return new Request();
        }

        public Request loadAllPurchases() {
            allPurchases = true;
            return this;
        }

        public Request loadSkus(String product, List<String> codes) {
            List<String> list = skus.get(product);
            if (list == null) {
                list = new ArrayList<>();
                skus.put(product, list);
            }
            list.addAll(codes);
            return this;
        }
    }

    final class Products implements Iterable<Product> {
        private final Map<String, Product> map = new LinkedHashMap<>();

        void add(Product product) {
            map.put(product.id, product);
        }

        public Product get(String product) {
            Product found = map.get(product);
            if (found == null) {
                throw new IllegalArgumentException("Unknown product: " + product);
            }
            return found;
        }

        @Override
        public Iterator<Product> iterator() {
            return Collections.unmodifiableCollection(map.values()).iterator();
        }
    }

    final class Product {
        public final String id;
        /**
         * Always true in this stub, since CheckoutInventory builds every product as supported; in
         * Checkout it is false where the store does not support that product type.
         */
        public final boolean supported;
        private final List<Sku> skus;
        private final List<Purchase> purchases;

        Product(String id, boolean supported, List<Sku> skus, List<Purchase> purchases) {
            this.id = id;
            this.supported = supported;
            this.skus = Collections.unmodifiableList(skus);
            this.purchases = Collections.unmodifiableList(purchases);
        }

        public List<Sku> getSkus() {
            return skus;
        }

        public List<Purchase> getPurchases() {
            return purchases;
        }

        public boolean isPurchased(String sku) {
            for (Purchase purchase : purchases) {
                if (purchase.sku.equals(sku) && purchase.state == Purchase.State.PURCHASED) {
                    return true;
                }
            }
            return false;
        }
    }
}
