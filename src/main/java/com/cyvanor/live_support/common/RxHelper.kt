package com.cyvanor.live_support.common
