/*
 * Supplies one transformer that sets the subscribe and observe threads for a pipeline.
 */
package com.liu.carwash.network.schedules

import io.reactivex.ObservableTransformer

interface BaseSchedulerProvider {
    fun <T> applySchedulers(): ObservableTransformer<T, T>
}
