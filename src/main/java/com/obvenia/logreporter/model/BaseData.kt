package com.obvenia.logreporter.model

/**
 * The common supertype of what the report API answers in ResponseInfo.data.
 */
open class BaseData
