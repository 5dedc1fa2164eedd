/*
 * Shows and edits the user's profile: the avatar, nickname and sex can be changed, and the other
 * fields are only displayed. Starting values arrive as Intent extras in onCreate, and initView
 * copies them into the views. A new avatar is picked with PictureSelector and posted as a
 * multipart part through the presenter. The returned path, prefixed with Request.HOST_IMAGE,
 * replaces head_image. The confirm button sends head_image, the shown nickname and sex to
 * presenter.commit. Each presenter call is followed by initDialogs, so the loading dialog exists
 * for the matching success or fail callback to dismiss, and onDestroy calls presenter.unSubscribe.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.liu.carwash.R
import com.liu.carwash.model.fragment.personal.contarct.PersonalContarct
import com.liu.carwash.model.fragment.personal.contarct.PersonalModel
import com.liu.carwash.model.fragment.personal.contarct.PersonalPresenter
import com.liu.carwash.model.response.BeforeUpgradeResponse
import com.liu.carwash.model.response.CheckInfoResponse
import com.liu.carwash.model.response.DownTeamResponse
import com.liu.carwash.model.response.GatheringResponse
import com.liu.carwash.model.response.IsBindPayResponse
import com.liu.carwash.model.response.OrderDetailResponse
import com.liu.carwash.model.response.OrderResponse
import com.liu.carwash.model.response.RankListResponse
import com.liu.carwash.model.response.TeamInfoResponse
import com.liu.carwash.model.response.UpgradeAgentResponse
import com.liu.carwash.model.response.UploadResponse
import com.liu.carwash.model.response.UserInfoResponse
import com.liu.carwash.network.request.Request
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.view.LoadingDialog
import com.liu.carwash.view.MyDialogFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_personal.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/**
 * @Description 个人信息
 */
class PersonalActivity : AppCompatActivity(), PersonalContarct.View {
    /**
     * Loading dialog, replaced on every initDialogs call. Every upload and commit callback
     * dismisses it with !!, so those callbacks depend on initDialogs having run after the request.
     */
    private var dialogs: LoadingDialog? = null
    /**
     * Avatar source chooser and the manager that shows it; both are created together on the first
     * avatar tap and reused afterwards.
     */
    private var mMyDialogFragment: MyDialogFragment? = null
    private var mFragmentManager: FragmentManager? = null

    /**
     * Profile values from the launching Intent. head_image changes after an upload and sex changes
     * in the sex dialog. The commit reads both with !!, so both must be non-null by then.
     */
    var head_image: String? = ""
    var nick_name: String? = ""
    var sex: String? = ""
    var member: String? = ""
    var parent_member: String? = ""
    var rank_name: String? = ""

    /**
     * Content type given to every uploaded image body.
     */
    private val MEDIA_TYPE_IMAGE = MediaType.parse("image/*")

    /**
     * Latest PictureSelector result; only its first element is uploaded.
     */
    var selectList: List<LocalMedia>? = ArrayList()

    /**
     * Built lazily on first use, with this activity as the view that receives callbacks.
     * SchedulerProvider.getInstatnce() must return non-null.
     */
    private val presenter: PersonalPresenter by lazy {
        PersonalPresenter(
            PersonalModel(), this,
            SchedulerProvider.getInstatnce()!!
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal)
        StatusBarUtil.setTranslucentStatus(this)

        // getStringExtra returns null for an absent key, and that null replaces the "" default.
        head_image = intent.getStringExtra("head_image")
        nick_name = intent.getStringExtra("nick_name")
        sex = intent.getStringExtra("sex")
        member = intent.getStringExtra("member")
        parent_member = intent.getStringExtra("parent_member")
        rank_name = intent.getStringExtra("rank_name")

        initView()
    }

    /**
     * Binds the click handlers and fills the views from the fields. It must run after onCreate
     * reads the extras, or the views would show the "" defaults.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.etNick).setOnClickListener {
            showNickDialog()
        }

        findViewById<TextView>(R.id.tvTitle).text = "个人信息"

        Glide.with(this).load(head_image)
            .apply(
                RequestOptions()
                    .placeholder(R.mipmap.icon_logo)
                    .error(R.mipmap.icon_logo)
                    .transform(RoundedCorners(20))
            ).into(ivPhoto)

        etNick.text = nick_name
        // Sex codes: "1" shows the male label and "2" the female label. Any other value, including
        // null, leaves etSex as the layout defines it.
        if (sex == "1") {
            etSex.text = "男"
        } else if (sex == "2") {
            etSex.text = "女"
        }
        // Only an exactly empty parent_member gets the fixed placeholder text; a null value goes
        // to the else branch.
        if (parent_member == "") {
            etCode.text = "示例企业"
        } else {
            etCode.text = parent_member
        }

        etNumber.text = member
        etLevel.text = rank_name

        ivPhoto.setOnClickListener {
            initDialog()
        }

        etSex.setOnClickListener {
            showSexDialog()
        }

        tvDetermine.setOnClickListener {

            // The nickname is read from the TextView when the button is tapped, so an edit made
            // through showNickDialog is included. initDialogs follows so commitSuccess or
            // commitFail has a dialog to dismiss.
            var map = hashMapOf(
                "head_image" to head_image!!,
                "nick_name" to etNick.text.toString(),
                "sex" to sex!!
            )
            presenter.commit(map)
            initDialogs()
        }
    }


    /**
     * The chooser fragment is created only once, and the isAdded check stops an already added
     * fragment from being shown again. The callback is set again on each tap. Both choices use
     * CHOOSE_REQUEST, so onActivityResult handles gallery and camera results the same way.
     */
    private fun initDialog() {
        if (mMyDialogFragment == null && mFragmentManager == null) {
            mMyDialogFragment = MyDialogFragment()
            mFragmentManager = supportFragmentManager
        }
        if (!mMyDialogFragment!!.isAdded) {
            mMyDialogFragment!!.show(mFragmentManager!!, "DialogFragments")
        }
        mMyDialogFragment!!.setDialogCallback(object : MyDialogFragment.DialogCallback {
            override fun openPhoto() {
                // Opens the gallery for a single image with no camera button, compression on,
                // output as .png and a minimum compress size of 100.
                PictureSelector.create(this@PersonalActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .isCamera(false)//是否显示拍照按钮
                    .compress(true)
                    .selectionMode(PictureConfig.SINGLE)
                    .imageFormat(".png")
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
                mMyDialogFragment!!.dismiss()
            }

            override fun openCamera() {
                PictureSelector.create(this@PersonalActivity)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
                mMyDialogFragment!!.dismiss()
            }
        })
    }

    /**
     * Acts only on RESULT_OK together with CHOOSE_REQUEST; cancelled picks and other request codes
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    selectList = PictureSelector.obtainMultipleResult(data)
                    // Single selection mode means the list holds one item, and that item's local
                    // path becomes the uploaded file.
                    val path = selectList!![0].path
                    val file = File(path)

                    val requestBody = RequestBody.create(MEDIA_TYPE_IMAGE, file)
                    // Sent as the form field "image" under the file's own name; for example, a
                    // picked /x/a.png is sent with filename a.png.
                    val body = MultipartBody.Part.createFormData("image", file.name, requestBody)
                    presenter.fileUpload(body, requestCode)
                    initDialogs()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Closes the loading dialog, shows a toast and finishes the activity, returning to the caller.
     */
    override fun commitSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("修改成功!")
        finish()
    }

    override fun commitFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    /**
     * Stores the full URL so the next commit sends it; for example, a path "p/1.png" becomes
     * Request.HOST_IMAGE + "p/1.png". It then reloads the avatar with the same placeholder, error
     * image and rounded corners as initView.
     */
    override fun fileUploadSuccess(uploadResponse: UploadResponse, requestCode: Int) {
        dialogs!!.dismiss()
        head_image = Request.HOST_IMAGE + uploadResponse.path
        Glide.with(this).load(Request.HOST_IMAGE + uploadResponse.path)
            .apply(
                RequestOptions()
                    .placeholder(R.mipmap.icon_logo)
                    .error(R.mipmap.icon_logo)
                    .transform(RoundedCorners(20))
            ).into(ivPhoto)
    }

    /**
     * On failure, head_image keeps its previous value.
     */
    override fun fileUploadFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }


    override fun userCheckSuccess() {
    }

    override fun userCheckFail(errorMsg: String) {
    }

    override fun resetPasswordSuccess() {
    }

    override fun resetPasswordFail(errorMsg: String) {
    }

    override fun payPasswordSuccess() {
    }

    override fun payPasswordFail(errorMsg: String) {
    }

    override fun bindpayPasswordSuccess() {
    }

    override fun bindpayPasswordFail(errorMsg: String) {
    }

    override fun isBindpayPasswordSuccess(isBindPayResponse: IsBindPayResponse) {
    }

    override fun isBindpayPasswordFail(errorMsg: String) {
    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {
    }

    override fun userInfoFail(errorMsg: String) {
    }

    override fun gatheringSuccess(gatheringResponse: GatheringResponse) {
    }

    override fun gatheringFail(errorMsg: String) {
    }

    override fun gatheringCommitSuccess() {
    }

    override fun gatheringCommitFail(errorMsg: String) {
    }

    override fun beforeUpgradeSuccess(beforeUpgradeResponse: BeforeUpgradeResponse) {
    }

    override fun beforeUpgradeFail(errorMsg: String) {
    }

    override fun beforeImgSuccess() {
    }

    override fun beforeImgFail(errorMsg: String) {
    }

    override fun afterImgSuccess() {
    }

    override fun afterImgFail(errorMsg: String) {
    }

    override fun upgradeAgentSuccess(upgradeAgentResponse: UpgradeAgentResponse) {
    }

    override fun upgradeAgentFail(errorMsg: String) {
    }

    override fun checkInfoSuccess(checkInfoResponse: CheckInfoResponse) {
    }

    override fun checkInfoFail(errorMsg: String) {
    }

    override fun downTeamSuccess(downTeamResponse: DownTeamResponse) {
    }

    override fun downTeamFail(errorMsg: String) {
    }

    override fun teamInfoSuccess(teamInfoResponse: TeamInfoResponse) {
    }

    override fun teamInfoFail(errorMsg: String) {
    }

    override fun myOrderSuccess(orderResponse: OrderResponse) {
    }

    override fun myOrderFail(errorMsg: String) {
    }

    override fun orderDetailSuccess(orderDetailResponse: OrderDetailResponse) {
    }

    override fun orderDetailFail(errorMsg: String) {
    }

    override fun rankListSuccess(rankListResponse: List<RankListResponse>) {
    }

    override fun rankListFail(errorMsg: String) {
    }

    /**
     * The two check boxes work as a pair. Clicking one unchecks the other and sets sex and the
     * visible label at once, before any confirm. The AlertDialog is wrapped in an AtomicReference
     * that the confirm and cancel listeners share.
     */
    fun showSexDialog() {
        var builder = android.app.AlertDialog.Builder(this)
        val view = View.inflate(this, R.layout.sex_layout_view, null)

        view.findViewById<CheckBox>(R.id.cbMale).setOnClickListener {
            view.findViewById<CheckBox>(R.id.cbFemale).isChecked = false
            sex = "1"
            findViewById<TextView>(R.id.etSex).text = "男"
        }

        view.findViewById<CheckBox>(R.id.cbFemale).setOnClickListener {
            view.findViewById<CheckBox>(R.id.cbMale).isChecked = false
            sex = "2"
            findViewById<TextView>(R.id.etSex).text = "女"
        }

        val dialog = AtomicReference<AlertDialog?>(builder.create())

        view.findViewById<TextView>(R.id.tvDetermine)
            .setOnClickListener(PersonalSexDialogConfirmListener(dialog))//确认
        view.findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener(PersonalSexDialogCancelListener(dialog))//取消

        // The custom view is set on the created dialog before show. The transparent window
        // background lets the layout's own background show through.
        dialog.get()!!.setView(view)
        dialog.get()!!.window!!.setGravity(Gravity.CENTER)
        dialog.get()!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.get()!!.show()
    }


    /**
     * Confirm copies the EditText text into etNick and closes the dialog. Nothing is sent until
     * tvDetermine in the main layout is pressed.
     */
    fun showNickDialog() {
        var builder = android.app.AlertDialog.Builder(this)
        val view = View.inflate(this, R.layout.nick_layout_view, null)
        val dialog = AtomicReference<AlertDialog?>(builder.create())

        view.findViewById<TextView>(R.id.tvDetermine).setOnClickListener {
            findViewById<TextView>(R.id.etNick).text=view.findViewById<EditText>(R.id.etName).text.toString()
            dialog.get()!!.dismiss()
        }

        view.findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener(PersonalNickDialogCancelListener(dialog))//取消

        dialog.get()!!.setView(view)
        dialog.get()!!.window!!.setGravity(Gravity.CENTER)
        dialog.get()!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.get()!!.show()
    }

    /**
     * Creates a fresh loading dialog on each call. It can be cancelled with the back button but
     * not by tapping outside it.
     */
    private fun initDialogs() {
        dialogs = LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false)
            .create()
        dialogs!!.show()
    }

    /**
     * Calls unSubscribe on the presenter once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.unSubscribe()
    }
}
