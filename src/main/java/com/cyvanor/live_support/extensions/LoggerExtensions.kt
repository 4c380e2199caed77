package com.cyvanor.live_support.extensions

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * For `private val log by logger()`: the logger is named after the class that holds it.
 */
fun <R : Any> R.logger(): Lazy<Logger> = lazy { LoggerFactory.getLogger(javaClass) }
