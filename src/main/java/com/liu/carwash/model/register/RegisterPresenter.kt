/*
 * Connects View and Model. Each request takes the Model's Observable, applies the provider's
 * schedulers and then ResponseTransformer.handleResult, and subscribes so that success calls the
 * matching View success method while an error passes its message to the fail method. Every
 * subscription goes into one CompositeDisposable, which unSubscribe clears when the activity is
 * destroyed.
 */
package com.liu.carwash.model.register

import com.liu.carwash.network.response.ResponseTransformer
import com.liu.carwash.network.schedules.BaseSchedulerProvider

import io.reactivex.disposables.CompositeDisposable

class
RegisterPresenter(model: RegisterModel, view: RegisterComtract.View, schedulerProvider: BaseSchedulerProvider) :RegisterComtract.Presenter{
    // Once disposed, a CompositeDisposable disposes anything added later at once, so requests made
    // after unSubscribe never report back.
    private val disposable: CompositeDisposable by lazy { CompositeDisposable() }
    var model: RegisterModel? = model
    var view: RegisterComtract.View? = view
    var schedulerProvider: BaseSchedulerProvider? = schedulerProvider

    override fun sendSms(fields: Map<String, String>) {
        disposable.add(
            model?.sendSms(fields)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe({
                    view?.sendSmsSuccess()
                }, {
                    view?.sendSmsFail(it.message!!)
                })!!
        )
    }

    override fun register(fields: Map<String, String>) {
        disposable.add(
            model?.register(fields)
                ?.compose(schedulerProvider?.applySchedulers())
                ?.compose(ResponseTransformer.handleResult())
                ?.subscribe({
                    view?.registerSuccess()
                }, {
                    view?.registerFail(it.message!!)
                })!!
        )
    }

    override fun unSubscribe() {
        disposable.dispose()
    }
}
