/*
 * Connects the model's network Observables to the view. Each request switches schedulers, unwraps
 * the Response through ResponseTransformer, and then calls the view's success or failure method.
 * Every subscription goes into one CompositeDisposable, so a single unSubscribe call ends them
 * all.
 */
package com.liu.carwash.model.forget

import com.liu.carwash.network.response.ResponseTransformer
import com.liu.carwash.network.schedules.BaseSchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class ForgetPresenter(model: ForgetModel,
                      view: ForgetContart.View,
                      schedulerProvider: BaseSchedulerProvider
): ForgetContart.Presenter{
    /**
     * Once disposed, RxJava's CompositeDisposable disposes anything added to it at once, so the
     * presenter cannot be reused after unSubscribe.
     */
    private val disposable: CompositeDisposable by lazy { CompositeDisposable() }

    var model: ForgetModel? = model
    var view: ForgetContart.View? = view
    var schedulerProvider: BaseSchedulerProvider? = schedulerProvider

    override fun sendSms(fields: MutableMap<String, String>) {
        disposable.add(model?.sendSms(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe({
                    // The unwrapped String value is ignored, because only completion of the
                    // request matters to the view.
                    t: String? -> view?.sendSmsSuccess()
            }
            , {
                // Errors from the request or from handleResult arrive here. Their message is
                // force-unwrapped and shown to the user as is.
                error : Throwable -> view?.sendSmsFail(error.message!!)
            })!!)
    }

    override fun userForgetPws(files: MutableMap<String, String>) {
        disposable.add(model?.userForgetPws(files)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe({
                    t: String? -> view?.userForgetPwsSuccess()
            }
            , {
                error : Throwable -> view?.userForgetPwsFail(error.message!!)
            })!!)
    }

    override fun forgetPayPassword(files: MutableMap<String, String>) {
        disposable.add(model?.forgetPayPassword(files)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe({
                    t: String? -> view?.forgetPayPasswordSuccess()
            }
            , {
                error : Throwable -> view?.forgetPayPasswordFail(error.message!!)
            })!!)
    }

    override fun unSubscribe() {
        // Called from the activity's onDestroy, this cancels every pending request so that no
        // callback reaches a destroyed view.
        disposable.dispose()
    }
}
