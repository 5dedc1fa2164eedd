/*
 * Connects the personal-area model to its view for about twenty server requests. Each request
 * method takes the Observable the model returns, applies the scheduler provider's transformer and
 * then ResponseTransformer.handleResult(), and subscribes. The emitted value, or the error's
 * message, goes to the matching success or fail callback on the view. All subscriptions go into
 * one shared CompositeDisposable, so a single unSubscribe() call cancels every request still
 * running. After that call, CompositeDisposable disposes any later subscription as soon as it is
 * added, so requests cannot be restarted.
 */
package com.liu.carwash.model.fragment.personal.contarct

import com.liu.carwash.network.response.ResponseTransformer
import com.liu.carwash.network.schedules.BaseSchedulerProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import okhttp3.MultipartBody

class PersonalPresenter(model: PersonalModel, view: PersonalContarct.View, schedulerProvider: BaseSchedulerProvider) :
    PersonalContarct.Presenter {
    /**
     * Created by the NewCompositeDisposable initializer the first time a request or unSubscribe
     * touches it. Each request method adds its subscription here.
     */
    private val disposable: CompositeDisposable by lazy(NewCompositeDisposable)
    /**
     * Nothing in this class sets these to null. If outside code nulls model, every request chain
     * evaluates to null and the trailing !! throws NullPointerException before any subscription
     * exists.
     */
    var model: PersonalModel? = model
    /**
     * A null view is tolerated: the request still runs, and every view?. callback is simply
     * skipped when its result arrives.
     */
    var view: PersonalContarct.View? = view
    var schedulerProvider: BaseSchedulerProvider? = schedulerProvider

    /**
     * The scheduler transformer is applied first and handleResult() second; the value that comes
     * out of both goes to userInfoSuccess. Every other request method below has this shape and
     * differs only in which model method and which view callbacks it uses.
     */
    override fun userInfo() {
        // subscribe returns the Disposable that add keeps. The closing !! is where a null model or
        // a null chain turns into an exception.
        disposable.add(model?.userInfo()
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.userInfoSuccess(it)
            }, Consumer {
                // Because of message!!, an error whose message is null throws inside this consumer
                // and never reaches userInfoFail.
                view?.userInfoFail(it.message!!)
            })!!)
    }

    /**
     * The fields map goes to the model as it is. commitSuccess takes no argument, so whatever
     * value the stream emits is dropped.
     */
    override fun commit(fields: MutableMap<String, String>) {
        disposable.add(model?.commit(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.commitSuccess()
            }, Consumer {
                view?.commitFail(it.message!!)
            })!!)
    }

    override fun payPassword(fields: MutableMap<String, String>) {
        disposable.add(model?.payPassword(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.payPasswordSuccess()
            }, Consumer {
                view?.payPasswordFail(it.message!!)
            })!!)
    }

    override fun bindPayPassword(fields: MutableMap<String, String>) {
        disposable.add(model?.bindPayPassword(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.bindpayPasswordSuccess()
            }, Consumer {
                view?.bindpayPasswordFail(it.message!!)
            })!!)
    }

    /**
     * Unlike the bind call, this passes the emitted value on, so the view can decide from it
     * whether a pay password is already bound.
     */
    override fun isBindPayPassword() {
        disposable.add(model?.isBindPayPassword()
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.isBindpayPasswordSuccess(it)
            }, Consumer {
                view?.isBindpayPasswordFail(it.message!!)
            })!!)
    }

    override fun resetPassword(fields: MutableMap<String, String>) {
        disposable.add(model?.resetPassword(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.resetPasswordSuccess()
            }, Consumer {
                view?.resetPasswordFail(it.message!!)
            })!!)
    }

    override fun beforeUpgrade() {
        disposable.add(model?.beforeUpgrade()
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.beforeUpgradeSuccess(it)
            }, Consumer {
                view?.beforeUpgradeFail(it.message!!)
            })!!)
    }

    override fun upgradeAgent(fields: MutableMap<String, String>) {
        disposable.add(model?.upgradeAgent(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.upgradeAgentSuccess(it)
            }, Consumer {
                view?.upgradeAgentFail(it.message!!)
            })!!)
    }

    override fun rankList() {
        disposable.add(model?.rankList()
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.rankListSuccess(it)
            }, Consumer {
                view?.rankListFail(it.message!!)
            })!!)
    }

    override fun teamInfo() {
        disposable.add(model?.teamInfo()
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.teamInfoSuccess(it)
            }, Consumer {
                view?.teamInfoFail(it.message!!)
            })!!)
    }

    override fun userCheck(fields: MutableMap<String, String>) {
        disposable.add(model?.userCheck(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.userCheckSuccess()
            }, Consumer {
                view?.userCheckFail(it.message!!)
            })!!)
    }

    override fun checkInfo() {
        disposable.add(model?.checkInfo()
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.checkInfoSuccess(it)
            }, Consumer {
                view?.checkInfoFail(it.message!!)
            })!!)
    }

    override fun myOrder(fields: MutableMap<String, String>) {
        disposable.add(model?.myOrder(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.myOrderSuccess(it)
            }, Consumer {
                view?.myOrderFail(it.message!!)
            })!!)
    }

    override fun orderDetail(fields: MutableMap<String, String>) {
        disposable.add(model?.orderDetail(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.orderDetailSuccess(it)
            }, Consumer {
                view?.orderDetailFail(it.message!!)
            })!!)
    }

    override fun afterImg(fields: MutableMap<String, String>) {
        disposable.add(model?.afterImg(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.afterImgSuccess()
            }, Consumer {
                view?.afterImgFail(it.message!!)
            })!!)
    }

    override fun beforeImg(fields: MutableMap<String, String>) {
        disposable.add(model?.beforeImg(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.beforeImgSuccess()
            }, Consumer {
                view?.beforeImgFail(it.message!!)
            })!!)
    }

    override fun gatheringCommit(fields: MutableMap<String, String>) {
        disposable.add(model?.gatheringCommit(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.gatheringCommitSuccess()
            }, Consumer {
                view?.gatheringCommitFail(it.message!!)
            })!!)
    }

    override fun downTeam(fields: MutableMap<String, String>) {
        disposable.add(model?.downTeam(fields)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.downTeamSuccess(it)
            }, Consumer {
                view?.downTeamFail(it.message!!)
            })!!)
    }

    override fun gathering() {
        disposable.add(model?.gathering()
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.gatheringSuccess(it)
            }, Consumer {
                view?.gatheringFail(it.message!!)
            })!!)
    }

    /**
     * Only body is sent to the model. requestCode is held in the lambda and echoed to
     * fileUploadSuccess, so the view can tell which of several uploads finished; the fail path
     * does not carry it.
     */
    override fun fileUpload(body: MultipartBody.Part, requestCode: Int) {
        disposable.add(model?.fileUpload(body)
            ?.compose(schedulerProvider?.applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(Consumer {
                view?.fileUploadSuccess(it, requestCode)
            }, Consumer {
                view?.fileUploadFail(it.message!!)
            })!!)
    }

    /**
     * Cancels every request still in flight. Callbacks for those requests will not arrive, and
     * later calls on this presenter are disposed as soon as they are added.
     */
    override fun unSubscribe() {
        disposable.dispose()
    }

}
