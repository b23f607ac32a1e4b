package com.Bralenor.analytics

/** Base of the app's analytics builders (UserPropertyBuilder). */
abstract class BaseEvents
