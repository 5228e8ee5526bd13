package insets

// The toolbars' name for InsetsUtils.
typealias InsetsHelper = InsetsUtils
