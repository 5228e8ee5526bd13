/*
 * Gives subclasses one shared watermark id, rebuilt as a fresh array on every read.
 */
package app.billing2

import app.product.ProductCatalog

abstract class BaseProducts : ProductCatalog {
    override val watermarkIds: Array<out String> get() = arrayOf("watermark")
}
