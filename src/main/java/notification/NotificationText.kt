/*
 * Pairs a title string with a text string, compared by value.
 */
package notification

data class NotificationText(val title: String, val text: String)
