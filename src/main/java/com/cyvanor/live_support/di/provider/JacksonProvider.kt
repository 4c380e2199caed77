/*
 * Builds the ObjectMapper used for JSON conversion: property names are matched in upper camel
 * case, unknown fields are skipped, and Joda-Time and Kotlin class support are registered.
 */
package com.cyvanor.live_support.di.provider

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.PropertyNamingStrategy
import com.fasterxml.jackson.datatype.joda.JodaModule
import com.fasterxml.jackson.module.kotlin.KotlinModule

import javax.inject.Inject
import javax.inject.Provider

class JacksonProvider @Inject constructor() : Provider<ObjectMapper> {

    override fun get() = ObjectMapper().apply {
        // For example, a JSON key "UserId" binds to a property named userId.
        propertyNamingStrategy = PropertyNamingStrategy.UPPER_CAMEL_CASE
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        registerModule(JodaModule())
        registerModule(KotlinModule())
    }
}
