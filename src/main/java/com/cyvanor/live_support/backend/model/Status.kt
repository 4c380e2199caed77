/*
 * Jackson reads the JSON field status into this single string.
 */
package com.cyvanor.live_support.backend.model

import com.fasterxml.jackson.annotation.JsonProperty

data class Status(@JsonProperty("status") val status: String)
