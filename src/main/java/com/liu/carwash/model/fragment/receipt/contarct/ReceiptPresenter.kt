/*
 * Presenter that asks the model for each receipt request and moves the request onto the provider's
 * schedulers. It unwraps the Response through ResponseTransformer and then reports success or the
 * error message to the view. All four methods follow this same chain. Every subscription goes into
 * one CompositeDisposable, so unSubscribe cancels all in-flight requests together, and any request
 * started after that is disposed as soon as it is added.
 */
package com.liu.carwash.model.fragment.receipt.contarct

import com.liu.carwash.network.response.ResponseTransformer
import com.liu.carwash.network.schedules.BaseSchedulerProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class ReceiptPresenter(model: ReceiptModel, view: ReceiptContarct.View, schedulerProvider: BaseSchedulerProvider) :
    ReceiptContarct.Presenter {
    /**
     * Created on first use; once disposed it stays disposed, so this presenter cannot run requests
     * again after unSubscribe.
     */
    private val disposable: CompositeDisposable by lazy { CompositeDisposable() }
    var model: ReceiptModel? = model
    var view: ReceiptContarct.View? = view
    var schedulerProvider: BaseSchedulerProvider? = schedulerProvider

    override fun getReceive() {
        // Schedulers are composed before result handling, and the trailing !! throws if model is
        // null, because the safe-call chain then yields null.
        disposable.add(model?.getReceive()
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.getReceiveSetSuccess(it)
            }, Consumer {
                view?.getReceiveSetFail(it.message!!)
            })!!)
    }

    override fun receiveSet(fields: Map<String, String>) {
        disposable.add(model?.receiveSet(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                // The unwrapped string payload is ignored; the view only learns that the call
                // succeeded.
                view?.receiveSetSuccess()
            }, Consumer {
                view?.receiveSetFail(it.message!!)
            })!!)
    }

    override fun userPosition(fields: Map<String, String>) {
        disposable.add(model?.userPosition(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.userPositionSuccess()
            }, Consumer {
                view?.userPositionFail(it.message!!)
            })!!)
    }

    override fun closeSet() {
        disposable.add(model?.closeSet()
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.closeSetSuccess()
            }, Consumer {
                view?.closeSetFail(it.message!!)
            })!!)
    }

    /**
     * Cancels every pending subscription so no view callback fires after this.
     */
    override fun unSubscribe() {
        disposable.dispose()
    }

}
