package com.otaliastudios.transcoder.internal.utils

import com.otaliastudios.transcoder.sink.DataSink
import com.otaliastudios.transcoder.source.DataSource

/**
 * force is not invoked here; the lambda itself goes to the wrapper.
 */
fun DataSource.forcingEos(force: () -> Boolean): DataSource {
    return EosForcingDataSource(this, force)
}

fun DataSink.ignoringEos(ignore: () -> Boolean): DataSink {
    return EosIgnoringDataSink(this, ignore)
}
