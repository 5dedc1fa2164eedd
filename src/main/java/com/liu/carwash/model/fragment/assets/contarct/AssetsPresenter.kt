/*
 * Presenter for the assets screen. Each request method takes the model's Observable, moves it to
 * the provider's threads and unwraps it with ResponseTransformer.handleResult. It then hands the
 * payload or the error message to the view's matching success or fail method. Every subscription
 * joins one CompositeDisposable, so unSubscribe cancels all pending requests together. RxJava
 * disposes anything added after that at once, so later calls reach neither callback. Scheduling
 * comes before unwrapping, so unwrapping and both callbacks run on the provider's observe thread.
 */
package com.liu.carwash.model.fragment.assets.contarct

import com.liu.carwash.network.response.ResponseTransformer
import com.liu.carwash.network.schedules.BaseSchedulerProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class AssetsPresenter(model: AssetsModel, view: AssetsContarct.View, schedulerProvider: BaseSchedulerProvider) :
    AssetsContarct.Presenter {
    /**
     * The composite is lazy, so it is allocated only by the first request or by unSubscribe.
     */
    private val disposable: CompositeDisposable by lazy { CompositeDisposable() }
    var model: AssetsModel? = model
    var view: AssetsContarct.View? = view
    var schedulerProvider: BaseSchedulerProvider? = schedulerProvider

    /**
     * handleResult never emits null, because RxJava 2 rejects null items, so the !! on the payload
     * does not fire.
     */
    override fun account() {
        disposable.add(model?.account()
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.accountSuccess(it!!)
            }, Consumer {
                view?.accountFail(it.message!!)
            })!!)
    }

    override fun beforeDraw() {
        disposable.add(model?.beforeDraw()
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.beforeDrawSuccess(it!!)
            }, Consumer {
                view?.beforeDrawFail(it.message!!)
            })!!)
    }

    /**
     * checkPay and drawCommit drop the unwrapped payload; on success they only notify the view.
     */
    override fun checkPay(fields: Map<String, String>) {
        disposable.add(model?.checkPay(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.checkPaySuccess()
            }, Consumer {
                view?.checkPayFail(it.message!!)
            })!!)
    }

    override fun drawCommit(fields: Map<String, String>) {
        disposable.add(model?.drawCommit(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.drawCommitSuccess()
            }, Consumer {
                view?.drawCommitFail(it.message!!)
            })!!)
    }

    override fun billMoney(fields: Map<String, String>) {
        disposable.add(model?.billMoney(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.billMoneySuccess(it!!)
            }, Consumer {
                view?.billMoneyFail(it.message!!)
            })!!)
    }

    override fun inBillList(fields: Map<String, String>) {
        disposable.add(model?.inBillList(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.inBillListSuccess(it!!)
            }, Consumer {
                view?.inBillListFail(it.message!!)
            })!!)
    }

    override fun outBillList(fields: Map<String, String>) {
        disposable.add(model?.outBillList(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.outBillListSuccess(it!!)
            }, Consumer {
                view?.outBillListFail(it.message!!)
            })!!)
    }

    override fun awardRecord(fields: Map<String, String>) {
        disposable.add(model?.awardRecord(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.awardRecordSuccess(it!!)
            }, Consumer {
                view?.awardRecordFail(it.message!!)
            })!!)
    }

    /**
     * After disposal the composite stays unusable, so this presenter cannot send further requests.
     */
    override fun unSubscribe() {
        disposable.dispose()
    }

}
