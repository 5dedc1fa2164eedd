/*
 * Drives one login: it takes the model's Observable, applies the scheduler provider's threading,
 * then unwraps the Response with ResponseTransformer. A success notifies the view and then saves
 * the token, and an error passes its message to loginFail.
 */
package com.liu.carwash.model.login

import com.liu.carwash.network.response.ResponseTransformer
import com.liu.carwash.network.schedules.BaseSchedulerProvider

import io.reactivex.disposables.CompositeDisposable

class LoginPresenter(model:LoginModel,view: LoginContarct.View,schedulerProvider: BaseSchedulerProvider):LoginContarct.Presenter {
    override fun login(fields: Map<String, String>) {
        // Each call adds its subscription to the composite, so unSubscribe cancels every request
        // still in flight.
        disposable.add(model?.login(fields)?.compose(scheduler?.applySchedulers())?.compose(ResponseTransformer.handleResult())?.subscribe({
            view?.loginSuccess()
            // saveCookies runs after the view callback, inside the same onNext handler.
            model?.saveCookies(it)
        },{
            view?.loginFail(it.message!!)
        })!!)
    }

    /**
     * Lazily created. Once it is disposed, any subscription added to it later is disposed
     * immediately.
     */
    private val disposable by lazy { CompositeDisposable() }
    var model:LoginModel? = model
    var view:LoginContarct.View? = view
    var scheduler:BaseSchedulerProvider? = schedulerProvider
    override fun unSubscribe() {
        disposable.dispose()
    }
}
