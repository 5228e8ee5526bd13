/*
 * Serializes checkout-library Sku and Purchase objects into JSONObject key/value form.
 */
package editor.video.motion.fast.slow.core.extensions

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject
import org.solovyev.android.checkout.Purchase
import org.solovyev.android.checkout.Sku

/**
 * The price is written both as the display string and as detailedPrice's amount with its currency
 * code.
 */
fun Sku.asJsonObject(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("productId", id.code)
    jsonObject.put("price", price)
    jsonObject.put("price_amount_micros", detailedPrice.amount)
    jsonObject.put("price_currency_code", detailedPrice.currency)
    jsonObject.put("title", title)
    jsonObject.put("description", description)
    return jsonObject
}

/**
 * Empty or null string fields are left out rather than written. autoRenewing is written only when
 * true, and signature only when withSignature is set and the signature is non-empty. A
 * JSONException is rethrown as AssertionError, so callers need not handle it.
 */
fun Purchase.asJsonObject(withSignature: Boolean): JSONObject {
    val jsonObject = JSONObject()
    try {
        jsonObject.put("productId", sku)
        if (!TextUtils.isEmpty(orderId)) {
            jsonObject.put("orderId", orderId)
        }
        if (!TextUtils.isEmpty(packageName)) {
            jsonObject.put("packageName", packageName)
        }
        jsonObject.put("purchaseTime", time)
        jsonObject.put("purchaseState", state.id)
        if (!TextUtils.isEmpty(payload)) {
            jsonObject.put("developerPayload", payload)
        }
        if (!TextUtils.isEmpty(token)) {
            jsonObject.put("purchaseToken", token)
        }
        if (autoRenewing) {
            jsonObject.put("autoRenewing", true)
        }

        if (withSignature && !TextUtils.isEmpty(signature)) {
            jsonObject.put("signature", signature)
        }
    } catch (e: JSONException) {
        throw AssertionError(e)
    }

    return jsonObject
}
