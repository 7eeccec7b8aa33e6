/*
 * Describes one purchase: product, price and currency, order and transaction IDs, quantity,
 * payment type and merchant, plus extra JSON data kept in the JsonBean base. The constructor
 * copies each argument into a public field without checks, so nulls, negative quantities or any
 * price pass through unchanged. The getters return those fields.
 */
package analytics.tracking.sdk.core.model;

import org.json.JSONObject;

public class PurchaseEvent extends JsonBean {

    public PurchaseEvent(
            String productId,
            double price,
            String currency,
            String orderId,
            String transactionId,
            String productName,
            int quantity,
            int paymentType,
            String merchantId, JSONObject data
    ) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.orderId = orderId;
        this.transactionId = transactionId;
        this.productName = productName;
        this.quantity = quantity;
        this.paymentType = paymentType;
        this.merchantId = merchantId;
        setData(data);
    }

    /**
     * Declared after the constructor but still assigned by it; the fields are public, so callers
     * can also overwrite them after construction.
     */
    public String productId;
    public double price;
    public String currency;
    public String orderId;
    public String transactionId;
    public String productName;
    public int quantity;
    /**
     * Stored as a raw int; this class gives its values no meaning.
     */
    public int paymentType;
    public String merchantId;

    public String getProductId() {
        return productId;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getProductName() {
        return productName;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getMerchantId() {
        return merchantId;
    }

}
