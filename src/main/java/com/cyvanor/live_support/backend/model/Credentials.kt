/*
 * Jackson reads the JSON fields cloud_address and cloud_password into address and password.
 */
package com.cyvanor.live_support.backend.model

import com.fasterxml.jackson.annotation.JsonProperty

data class Credentials(@JsonProperty("cloud_address") val address : String,
                       @JsonProperty("cloud_password") val password: String)
