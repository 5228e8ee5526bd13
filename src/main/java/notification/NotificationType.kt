/*
 * Enumerates three notification kinds: retention, premium sale and referral.
 */
package notification

enum class NotificationType {
    RETENTION,
    PREMIUM_SALE,
    REFERRAL
}
