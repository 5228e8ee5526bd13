package com.lordevio.core.data.entities

/**
 * A pack's in-app product id as the store manifest holds it: {"values": {"main": "pack_..."}}.
 */
data class InAppId(val values: Values<String>)
