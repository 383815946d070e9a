/*
 * Derives photo and video access flags from a nullable purchase record's validity, plan and
 * expiry.
 */
package media.filter

import app.billing2.ProductIds

val PurchaseRecord?.isPhotoValid: Boolean
    get() = this != null && isValid && ProductIds.isMonthly(sku) && !isExpired

val PurchaseRecord?.isVideoValid: Boolean
    get() = this != null && isValid && ProductIds.isYearly(sku) && !isExpired
