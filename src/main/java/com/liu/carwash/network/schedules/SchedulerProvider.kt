/*
 * Singleton transformer that runs upstream work on the io scheduler and delivers results on the
 * Android main thread, where view callbacks update UI. instatnce is a val set at class load, so it
 * is never null despite its type.
 */
package com.liu.carwash.network.schedules

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulerProvider private constructor() : BaseSchedulerProvider {

    override fun <T> applySchedulers(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

    companion object {
        @get:JvmName("instatnce")
        val instatnce: SchedulerProvider? = SchedulerProvider()

        fun getInstatnce(): SchedulerProvider? = instatnce
    }
}
