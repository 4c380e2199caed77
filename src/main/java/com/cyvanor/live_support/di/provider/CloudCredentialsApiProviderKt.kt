@file:JvmName("CloudCredentialsApiProviderKt")

package com.cyvanor.live_support.di.provider

const val TAG = "TAG_CCAPIPROVIDER"
