/*
 * Turns an Observable of Response<T> into one of T. Transport errors are mapped through
 * CustomException.handleException. An envelope with errorCode 0 emits its data, and any other code
 * becomes an ApiException with errorMsg and the code. Because onErrorResumeNext precedes flatMap,
 * that ApiException is not mapped again. Null data fails, since just rejects null.
 */
package com.liu.carwash.network.response

import com.liu.carwash.network.exception.ApiException
import com.liu.carwash.network.exception.CustomException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

object ResponseTransformer {

    fun <T> handleResult(): ObservableTransformer<Response<T>, T> {
        return ObservableTransformer { upstream ->
            upstream
                .onErrorResumeNext(Function<Throwable, ObservableSource<Response<T>>> {
                    Observable.error(CustomException.handleException(it))
                })
                .flatMap(Function<Response<T>, ObservableSource<T>> {
                    if (it.errorCode == 0) Observable.just(it.data)
                    else Observable.error(ApiException(it.errorMsg, null, it.errorCode))
                })
        }
    }
}
