/*
 * Singleton function that returns a fresh, empty CompositeDisposable on every invoke call.
 */
package com.liu.carwash.model.fragment.personal.contarct

import io.reactivex.disposables.CompositeDisposable

internal object NewCompositeDisposable : () -> CompositeDisposable {
    override fun invoke(): CompositeDisposable {
        return CompositeDisposable()
    }
}
