// Stand-in for the Checkout billing library (not served by the registry): a product on sale; with no store its price is unknown (empty, amount 0).
package org.solovyev.android.checkout;

public final class Sku {
    public final Id id;
    public final String price;
    public final Price detailedPrice;
    public final String title;
    public final String description;

    public Sku(String product, String code, String price, Price detailedPrice, String title, String description) {
        this.id = new Id(product, code);
        this.price = price;
        this.detailedPrice = detailedPrice;
        this.title = title;
        this.description = description;
    }

    public static final class Id {
        public final String product;
        public final String code;

        public Id(String product, String code) {
            this.product = product;
            this.code = code;
        }
    }

    public static final class Price {
        public final long amount;
        public final String currency;

        public Price(long amount, String currency) {
            this.amount = amount;
            this.currency = currency;
        }
    }
}
