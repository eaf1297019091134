/*
 * Contract for collectors: collect writes output under saveDir, and name labels the collector.
 */
package com.obvenia.logreporter.collector

import android.content.Context

import androidx.annotation.WorkerThread

/**
 * 仅定义收集信息实现
 */
interface ICollector {

    /**
     * 对于一些耗时操作建议放在子线程执行
     */
    @WorkerThread
    fun collect(context: Context, saveDir: String)

    fun name(): String
}
