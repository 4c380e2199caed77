package com.cyvanor.live_support.model

/**
 * The cloud address the device listens on, and the password (shared key) for it.
 */
data class CloudCredentials(val address: String, val password: String)
