/*
 * Identity verification screen. On start it asks the presenter for the user's existing check info;
 * if that call succeeds, the form is filled from the response and the inputs and photo views are
 * disabled. Otherwise the user picks a sex in a dialog and supplies three ID photos through a
 * chooser dialog and PictureSelector. Each picked image is uploaded, and fileUploadSuccess stores
 * the host-prefixed URL in the field that matches the echoed request code. Save checks that all
 * six values are present and sends them as a map through userCheck. Each request first opens a
 * loading dialog through initDialogs, and the matching success or fail callback dismisses it.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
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

import java.io.File
import java.util.concurrent.atomic.AtomicReference

import kotlinx.android.synthetic.main.activity_identity.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class IdentityActivity : AppCompatActivity(), PersonalContarct.View {

    /**
     * Holds only the most recently created loading dialog. Every presenter callback dereferences
     * it with !!, so initDialogs must have run before any result is delivered.
     */
    private var dialogs: LoadingDialog? = null
    /**
     * Created together with mMyDialogFragment on the first initDialog call and reused for every
     * later photo slot.
     */
    private var mFragmentManager: FragmentManager? = null
    internal var mMyDialogFragment: MyDialogFragment? = null
    /**
     * Last PictureSelector result; only its first entry is ever read.
     */
    var selectList: List<LocalMedia>? = ArrayList()
    /**
     * Content type given to every uploaded image body.
     */
    private val MEDIA_TYPE_IMAGE: MediaType? = MediaType.parse("image/*")
    /**
     * URL of the hand-held ID photo. An empty string means no photo yet, and both the save
     * validation and the ivAdd click test for exactly "".
     */
    var path: String? = ""
    /**
     * "1" for male or "2" for female, set by showSexDialog; it stays empty until the user taps a
     * choice.
     */
    var sex: String? = ""

    /**
     * Request codes that tell the three photo slots apart. Each is passed to
     * PictureSelector.forResult, then to presenter.fileUpload, and comes back in
     * fileUploadSuccess, so the three values must stay distinct.
     */
    internal var cardZhengCode = 272
    internal var cardFanCode = 273
    internal var cardShouCode = 274

    /**
     * Uploaded URLs of the front and back ID photos; empty means not uploaded, tested the same way
     * as path.
     */
    internal var cardZhengPath: String? = ""
    internal var cardFanPath: String? = ""

    /**
     * Built on first use, in initView, so SchedulerProvider.instatnce must already be non-null at
     * that point.
     */
    private val presenter by lazy { PersonalPresenter(PersonalModel(), this, SchedulerProvider.instatnce!!) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView() {

        // The request is issued before the loading dialog is created; its callbacks dismiss
        // dialogs, so a result must not arrive before initDialogs returns.
        presenter.checkInfo()
        initDialogs()

        ivBack.setOnClickListener { finish() }
        tvTitle.text = "身份认证"
        tvRight.visibility = View.VISIBLE
        tvRight.text = "保存"

        reSex.setOnClickListener{
            showSexDialog()
        }

        // Checks run in order: name, sex, front, back, hand-held photo, ID number. The first
        // missing value shows its toast and nothing is submitted.
        tvRight.setOnClickListener {

            if (etNick.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入姓名")
            } else if (etSex.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请选择性别")
            } else if(cardZhengPath==""){
                ToastUtil.showShortToast("请上传身份证正面")
            } else if(cardFanPath==""){
                ToastUtil.showShortToast("请上传身份证反面")
            } else if (path == "") {
                ToastUtil.showShortToast("请上传手持身份证照")
            } else if (etNumber.text.toString().isEmpty()) {
                ToastUtil.showShortToast("请输入证件号码")
            } else {

                // Image values are the full URLs built in fileUploadSuccess. sex carries the
                // "1"/"2" code, not the displayed text.
                val map: HashMap<String, String> = HashMap()
                map["id_card"] = etNumber.text.toString()
                map["real_name"] = etNick.text.toString()
                map["img_front"] = cardZhengPath!!
                map["img_back"] = cardFanPath!!
                map["img_body"] = path!!
                map["sex"] = sex!!

                presenter.userCheck(map)

                initDialogs()

            }
        }

        // An empty slot opens the photo chooser; a filled slot opens the image full screen through
        // ShowImageActivity with the "image" extra. The three slot listeners differ only in field
        // and request code.
        ivAdd.setOnClickListener {
            if(path==""){
                initDialog(cardShouCode)
            }else{
                startActivity(Intent(this, ShowImageActivity::class.java).putExtra("image", path))
            }
        }

        cardZheng.setOnClickListener {
            if(cardZhengPath==""){
                initDialog(cardZhengCode)
            }else{
                startActivity(Intent(this, ShowImageActivity::class.java).putExtra("image", cardZhengPath))
            }
        }

        cardFan.setOnClickListener {
            if(cardFanPath==""){
                initDialog(cardFanCode)
            }else{
                startActivity(Intent(this, ShowImageActivity::class.java).putExtra("image", cardFanPath))
            }
        }


    }

    /**
     * The fragment is shown only when not already added, which avoids adding it twice. The
     * callback is replaced on every call so it captures the current requestCode. Example: tapping
     * the back slot after the front slot reuses the same fragment but launches the picker with
     * 273.
     */
    private fun initDialog(requestCode: Int) {
        if (mMyDialogFragment == null && mFragmentManager == null) {
            mMyDialogFragment = MyDialogFragment()
            mFragmentManager = supportFragmentManager
        }

        if (!mMyDialogFragment!!.isAdded) {
            mMyDialogFragment!!.show(mFragmentManager!!, "DialogFragments")
        }
        // Both actions pass requestCode through forResult, so onActivityResult can route the
        // picked image to the right slot.
        mMyDialogFragment!!.setDialogCallback(object : MyDialogFragment.DialogCallback {
            override fun openPhoto() {
                // 进入相册
                PictureSelector.create(this@IdentityActivity)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .isCamera(false)//是否显示拍照按钮
                        .compress(true)
                        .imageFormat(".png")
                        .minimumCompressSize(100)//小于100kb的图片不压缩
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(requestCode)//结果回调onActivityResult code
                // Closed after the picker is launched; the picker's result arrives later in
                // onActivityResult.
                mMyDialogFragment!!.dismiss()
            }

            // Camera capture skips the png format and the single-selection settings used for the
            // gallery, but compresses the same way.
            override fun openCamera() {
                // 单独拍照
                PictureSelector.create(this@IdentityActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .minimumCompressSize(100)
                        .forResult(requestCode)
                mMyDialogFragment!!.dismiss()
            }
        })
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick changes nothing. The three branches are
     * identical apart from the code they forward. Example: a back photo returns 273,
     * fileUpload(part, 273) runs, and fileUploadSuccess(…, 273) fills cardFanPath.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                cardShouCode -> {
                    selectList = PictureSelector.obtainMultipleResult(data)
                    // Index 0 is read because both picker modes return a single item here.
                    val file = File(selectList!![0].path)
                    val body: RequestBody = RequestBody.create(MEDIA_TYPE_IMAGE, file)
                    // Sent as multipart form field "image", using the file's own name.
                    val part = MultipartBody.Part.createFormData("image", file.name, body)
                    presenter.fileUpload(part, requestCode)
                    // Shown after the upload starts; fileUploadSuccess or fileUploadFail dismisses
                    // it.
                    initDialogs()
                }

                cardZhengCode -> {
                    selectList = PictureSelector.obtainMultipleResult(data)
                    val file = File(selectList!![0].path)
                    val body: RequestBody = RequestBody.create(MEDIA_TYPE_IMAGE, file)
                    val part = MultipartBody.Part.createFormData("image", file.name, body)
                    presenter.fileUpload(part, requestCode)
                    initDialogs()
                }

                cardFanCode -> {
                    selectList = PictureSelector.obtainMultipleResult(data)
                    val file = File(selectList!![0].path)
                    val body: RequestBody = RequestBody.create(MEDIA_TYPE_IMAGE, file)
                    val part = MultipartBody.Part.createFormData("image", file.name, body)
                    presenter.fileUpload(part, requestCode)
                    initDialogs()
                }
            }
        }
    }

    override fun beforeUpgradeSuccess(beforeUpgradeResponse: BeforeUpgradeResponse) {

    }

    override fun beforeUpgradeFail(errorMsg: String) {
    }

    override fun upgradeAgentSuccess(upgradeAgentResponse: UpgradeAgentResponse) {

    }

    override fun upgradeAgentFail(errorMsg: String) {
    }

    override fun beforeImgSuccess() {
    }

    override fun beforeImgFail(errorMsg: String) {
    }

    override fun afterImgSuccess() {

    }

    override fun afterImgFail(errorMsg: String) {
    }

    override fun rankListSuccess(rankListResponse: List<RankListResponse>) {

    }

    override fun rankListFail(errorMsg: String) {

    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {

    }

    override fun userInfoFail(errorMsg: String) {

    }

    /**
     * Only path is taken from the response. The front and back URLs are loaded into their views
     * but not copied into cardZhengPath or cardFanPath. A sex value other than "1" or "2" leaves
     * etSex unchanged.
     */
    override fun checkInfoSuccess(checkInfoResponse: CheckInfoResponse) {
        dialogs!!.dismiss()
        path = checkInfoResponse.img_body
        Glide.with(this).load(checkInfoResponse.img_body).apply(RequestOptions().error(R.mipmap.icon_eorr).placeholder(R.mipmap.icon_eorr)).into(ivAdd)
        etNick.setText(checkInfoResponse.real_name)
        if(checkInfoResponse.sex=="1"){
            etSex.setText("男")
        }else if(checkInfoResponse.sex=="2"){
            etSex.setText("女")
        }
        etNumber.setText(checkInfoResponse.id_card)
        Glide.with(this).load(checkInfoResponse.img_back).apply(RequestOptions().error(R.mipmap.icon_eorr).placeholder(R.mipmap.icon_eorr)).into(cardFan)
        Glide.with(this).load(checkInfoResponse.img_front).apply(RequestOptions().error(R.mipmap.icon_eorr).placeholder(R.mipmap.icon_eorr)).into(cardZheng)
        // The same six views are disabled here, so none of the slot or sex listeners can fire
        // after existing info is shown.
        etNumber.isEnabled = false
        etNick.isEnabled = false
        cardZheng.isEnabled = false
        cardFan.isEnabled = false
        ivAdd.isEnabled = false
        reSex.isEnabled =false
    }

    /**
     * On failure the form stays editable and empty for a new submission.
     */
    override fun checkInfoFail(errorMsg: String) {
        dialogs!!.dismiss()
    }

    /**
     * Success only shows a toast; the screen stays open with its values.
     */
    override fun userCheckSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("提交审核成功!")

    }

    override fun userCheckFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun commitSuccess() {

    }

    override fun commitFail(errorMsg: String) {

    }

    override fun resetPasswordSuccess() {

    }

    override fun resetPasswordFail(errorMsg: String) {

    }

    override fun gatheringSuccess(gatheringResponse: GatheringResponse) {

    }

    override fun gatheringFail(errorMsg: String) {

    }

    override fun payPasswordSuccess() {

    }

    override fun payPasswordFail(errorMsg: String) {

    }

    override fun teamInfoSuccess(teamInfoResponse: TeamInfoResponse) {

    }

    override fun teamInfoFail(errorMsg: String) {

    }

    override fun downTeamSuccess(downTeamResponse: DownTeamResponse) {

    }

    override fun downTeamFail(errorMsg: String) {

    }

    override fun bindpayPasswordSuccess() {
    }

    override fun bindpayPasswordFail(errorMsg: String) {

    }

    override fun isBindpayPasswordSuccess(isBindPayResponse: IsBindPayResponse) {
    }

    override fun isBindpayPasswordFail(errorMsg: String) {
    }

    override fun myOrderSuccess(orderResponse: OrderResponse) {
    }

    override fun myOrderFail(errorMsg: String) {
    }

    override fun orderDetailSuccess(orderDetailResponse: OrderDetailResponse) {
    }

    override fun orderDetailFail(errorMsg: String) {
    }

    override fun gatheringCommitSuccess() {
    }

    override fun gatheringCommitFail(errorMsg: String) {
    }

    /**
     * The server returns a relative path, and HOST_IMAGE is prefixed so the stored value is both
     * loadable by Glide and what userCheck later submits. Example: for cardZhengCode the URL goes
     * to cardZhengPath and into the cardZheng view.
     */
    override fun fileUploadSuccess(uploadResponse: UploadResponse, requestCode: Int) {
        dialogs!!.dismiss()
        when (requestCode) {
            cardShouCode -> {
                path = Request.HOST_IMAGE + uploadResponse.path
                Glide.with(this).load(Request.HOST_IMAGE + uploadResponse.path).apply(RequestOptions().placeholder(R.mipmap.icon_logo).error(R.mipmap.icon_logo)).into(ivAdd)

            }

            cardZhengCode -> {
                cardZhengPath = Request.HOST_IMAGE + uploadResponse.path
                Glide.with(this).load(Request.HOST_IMAGE + uploadResponse.path).apply(RequestOptions().placeholder(R.mipmap.icon_logo).error(R.mipmap.icon_logo)).into(cardZheng)
            }

            cardFanCode -> {
                cardFanPath = Request.HOST_IMAGE + uploadResponse.path
                Glide.with(this).load(Request.HOST_IMAGE + uploadResponse.path).apply(RequestOptions().placeholder(R.mipmap.icon_logo).error(R.mipmap.icon_logo)).into(cardFan)
            }
        }
    }

    /**
     * The slot's field is left unchanged, so tapping the slot again reopens the chooser.
     */
    override fun fileUploadFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    /**
     * The two checkboxes behave as a pair: tapping one unchecks the other. sex and etSex are
     * updated immediately on the tap, before confirm or cancel is pressed. The dialog is handed to
     * the button listeners through an AtomicReference.
     */
    fun showSexDialog(){
        val builder = AlertDialog.Builder(this)
        val view: View = View.inflate(this, R.layout.sex_layout_view, null)
        view.findViewById<CheckBox>(R.id.cbMale).setOnClickListener {
            view.findViewById<CheckBox>(R.id.cbFemale).isChecked = false
            sex = "1"
            etSex.text = "男"
        }
        view.findViewById<CheckBox>(R.id.cbFemale).setOnClickListener {
            view.findViewById<CheckBox>(R.id.cbMale).isChecked = false
            sex = "2"
            etSex.text = "女"
        }
        val dialog = AtomicReference<AlertDialog?>(builder.create())
        view.findViewById<TextView>(R.id.tvDetermine).setOnClickListener(IdentitySexDialogConfirmListener(dialog))
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener(IdentitySexDialogCancelListener(dialog))
        dialog.get()!!.setView(view)
        dialog.get()!!.window!!.setGravity(Gravity.CENTER)
        // A transparent window background lets only the inflated layout's own drawing show.
        dialog.get()!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.get()!!.show()
    }

    /**
     * Each call creates and shows a new dialog and replaces the reference. It can be cancelled
     * with back but not by touching outside.
     */
    private fun initDialogs() {
        dialogs = LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy, which releases the presenter's pending subscriptions so no
        // callback reaches this destroyed view.
        presenter.unSubscribe()
    }
}
