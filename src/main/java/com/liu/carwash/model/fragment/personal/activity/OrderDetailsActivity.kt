/*
 * Shows one order's details, loaded by the id passed in the launching intent, and lets the user
 * manage before-service and after-service photos while the order state is "2". Every server
 * request goes through the presenter, which answers through the View callbacks here.
 * orderDetailSuccess fills the text fields and three photo lists. fileUploadSuccess and the delete
 * handlers rebuild a comma-joined URL string and send it with beforeImg or afterImg. The `after`
 * flag decides which list an uploaded file joins, so it must be set before the picker opens. One
 * shared loading dialog is shown by initDialogs and dismissed by the matching success or fail
 * callback.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.liu.carwash.R
import com.liu.carwash.model.fragment.personal.adapter.PhotoAdapter
import com.liu.carwash.model.fragment.personal.contarct.PersonalContarct
import com.liu.carwash.model.fragment.personal.contarct.PersonalModel
import com.liu.carwash.model.fragment.personal.contarct.PersonalPresenter
import com.liu.carwash.model.response.BeforeUpgradeResponse
import com.liu.carwash.model.response.CheckInfoResponse
import com.liu.carwash.model.response.DownTeamResponse
import com.liu.carwash.model.response.GatheringResponse
import com.liu.carwash.model.response.ImageBean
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
import com.liu.carwash.utils.GlideUtil
import com.liu.carwash.utils.Loader
import com.liu.carwash.utils.PopUtil
import com.liu.carwash.utils.SpaceItemDecoration
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.view.DialogUtils
import com.liu.carwash.view.LoadingDialog
import com.liu.carwash.view.MyDialogFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.yzs.imageshowpickerview.ImageShowPickerBean
import com.yzs.imageshowpickerview.ImageShowPickerListener

import java.io.File

import kotlinx.android.synthetic.main.activity_order_details.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Acts as the presenter's View, so it must implement every callback of the contract, including
 * many that stay empty on this screen.
 */
class OrderDetailsActivity:AppCompatActivity(),PersonalContarct.View{

    internal var mMyDialogFragment: MyDialogFragment? = null
    private var mFragmentManager: FragmentManager? = null
    private var dialogs: LoadingDialog? = null
    /**
     * Read from the "id" extra and sent as the "id" key of every request map; each use asserts it
     * is non-null with !!, so the screen needs that extra.
     */
    var id:String?="";//订单id
    /**
     * Taken from the "state" extra rather than from the server response; "2" makes the photo lists
     * editable and "3" hides llCarPhoto.
     */
    var state:String?="";//状态
    var type:String?="";
    var phone:String?="";
    /**
     * The ispBefore and ispAfter add callbacks set this flag before the picker opens, and
     * fileUploadSuccess reads it to choose the list for the uploaded file.
     */
    var after=false;//是否为服务后照片
    /**
     * Stays null until orderDetailSuccess runs, which is why the location click returns early
     * while it is null.
     */
    var response:OrderDetailResponse?=null;
    var photoAdapter: PhotoAdapter? = null
    var beforeAdapter: PhotoAdapter? = null
    var afterAdapter: PhotoAdapter? = null
    var takePhoto = false//是否拍照

    var listBefore: MutableList<ImageBean>?=null
    var listAfter: MutableList<ImageBean>?=null



    /**
     * Built lazily on first use in initView, with this activity as its View; the scheduler
     * provider instance is asserted non-null.
     */
    private val presenter: PersonalPresenter by lazy {
        PersonalPresenter(PersonalModel(), this, SchedulerProvider.getInstatnce()!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        StatusBarUtil.setTranslucentStatus(this)
        // getStringExtra gives null when the extra is missing, and the later id!! would then
        // throw.
        id=intent.getStringExtra("id")
        state=intent.getStringExtra("state")
        initView()
    }
    private fun initView(){
        val map = HashMap<String, String>()
        map["id"]=id!!
        // The detail request is issued before initDialogs; the dialog it shows is dismissed in
        // orderDetailSuccess or orderDetailFail.
        presenter.orderDetail(map)
        initDialogs()
        ivBack.setOnClickListener{
            finish()
        }
        tvTitle.text="订单详情"

        GlideUtil.loadCornerImage(this,beforeAdd,R.mipmap.icon_add,resources.getDimension(R.dimen.dp_5).toInt())
        GlideUtil.loadCornerImage(this,afterAdd,R.mipmap.icon_add,resources.getDimension(R.dimen.dp_5).toInt())
        ivTelephone.setOnClickListener{

            // phone holds "" until orderDetailSuccess stores the owner's number.
            DialogUtils.showCallDialog(this,phone!!)
        }
        ivLocation.setOnClickListener{
            if (response==null) return@setOnClickListener
            // Forwards the order fields from the loaded response, and passes the screen state
            // under the "type" key.
            startActivity(Intent(this,DetailsActivity::class.java)
                .putExtra("address",response!!.address)
                .putExtra("service_name",response!!.service_name)
                .putExtra("lon",response!!.lon)
                .putExtra("lat",response!!.lat)
                .putExtra("type",state))
        }

        beforeRv.layoutManager=LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        beforeRv.addItemDecoration(
            SpaceItemDecoration(
                0,
                resources.getDimension(R.dimen.dp_6).toInt(),
                0,
                0
            )
        )
        // The adapter is given beforeImgs itself, so later add or remove calls on that list
        // followed by notifyDataSetChanged refresh the row.
        beforeAdapter=PhotoAdapter(beforeImgs,state=="2")
        beforeRv.adapter=beforeAdapter
        beforeAdapter!!.setOnItemClickListener(object :PhotoAdapter.OnItemClickListener{
            override fun onItemClick(pos: Int) {
                PopUtil.popBigPic(this@OrderDetailsActivity,beforeImgs,pos)
            }

            // Builds the new server list from beforeStrings without index pos, sends it, and only
            // then removes the item locally; building first keeps pos pointing at the right entry.
            // Example: ["a","b","c"] with pos 1 gives "a,c," and then "a,c".
            override fun onDeleteClick(pos: Int) {
                val sb=StringBuffer()
                for (i in beforeStrings.indices){
                    if (i!=pos) {
                        sb.append(beforeStrings[i]+",")
                    }
                }
                // When the last photo is deleted, sb stays empty and "" is sent, clearing the list
                // on the server.
                beforeImage=""
                if (sb.isNotEmpty()){
                    beforeImage=sb.substring(0,sb.length-1)
                }
                val map = HashMap<String, String>()
                map["id"]=id!!
                map["url"]=beforeImage!!
                presenter.beforeImg(map)
                // beforeImgs and beforeStrings are kept index-aligned, so the same pos is removed
                // from both.
                beforeImgs.removeAt(pos)
                beforeStrings.removeAt(pos)
                beforeAdapter!!.notifyDataSetChanged()
                // beforeImgSuccess dismisses this dialog, and finishes the activity only if
                // beforePath is non-empty.
                initDialogs()
            }

        })

        afterRv.layoutManager=LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        afterRv.addItemDecoration(
            SpaceItemDecoration(
                0,
                resources.getDimension(R.dimen.dp_6).toInt(),
                0,
                0
            )
        )
        afterAdapter=PhotoAdapter(afterImgs,state=="2")
        afterRv.adapter=afterAdapter
        afterAdapter!!.setOnItemClickListener(object :PhotoAdapter.OnItemClickListener{
            override fun onItemClick(pos: Int) {
                PopUtil.popBigPic(this@OrderDetailsActivity,afterImgs,pos)
            }

            // Same steps as the before-list delete; here the dialog is shown before the local
            // removal, which does not change the result.
            override fun onDeleteClick(pos: Int) {
                val sb=StringBuffer()
                for (i in afterStrings.indices){

                    if (i!=pos) {
                        sb.append(afterStrings[i] + ",")
                    }

                }
                afterImage=""
                if (sb.isNotEmpty()){
                    afterImage=sb.substring(0,sb.length-1)
                }
                val map = HashMap<String, String>()
                map["id"]=id!!
                map["url"]=afterImage!!
                presenter.afterImg(map)
                initDialogs()
                afterImgs.removeAt(pos)
                afterStrings.removeAt(pos)
                afterAdapter!!.notifyDataSetChanged()
            }

        })

        beforeAdd.setOnClickListener(BeforeImgAddListener(this))
        afterAdd.setOnClickListener(AfterImgAddListener(this))
        // Sends each non-empty path list as one comma-joined string of trimmed entries; for
        // example [" x ", "y"] becomes "x,y". The dialog is shown only if at least one request
        // went out.
        tvSubmis.setOnClickListener {
            if (beforePath.isNotEmpty()) {
                val sb = StringBuffer()
                for (i in beforePath.indices) {
                    sb.append("${beforePath[i].trim()},")
                }
                // substring drops the trailing comma; the list was checked to be non-empty, so the
                // length is at least 1.
                beforeImage = sb.substring(0, sb.length - 1)
                val map = HashMap<String, String>()
                map["id"]=id!!
                map["url"]=beforeImage!!
                presenter.beforeImg(map)
            }
            if (afterPath.isNotEmpty()) {
                val sb = StringBuffer()
                for (i in afterPath.indices) {
                    sb.append("${afterPath[i].trim()},")
                }
                afterImage = sb.substring(0, sb.length - 1)
                val map = HashMap<String, String>()
                map["id"]=id!!
                map["url"]=afterImage!!
                presenter.afterImg(map)
            }
            if (beforePath.isNotEmpty()||afterPath.isNotEmpty()){
                initDialogs()
            }
        }

        // Both pickers start with empty lists; photos from the server are shown by beforeRv and
        // afterRv instead.
        listBefore= arrayListOf<ImageBean>()
        listAfter= arrayListOf<ImageBean>()
        ispBefore.imageLoaderInterface= Loader()
        ispBefore.newData=listBefore
        ispBefore.showAnim=true
        ispBefore.pickerListener = object : ImageShowPickerListener {
            // Adding works only in state "2"; it opens the source dialog and sets after=false so
            // the coming upload joins the before list.
            override fun addOnClickListener(items: Int) {
                if (state=="2") {
                    initDialog()
                    type="Before"
                    after=false
                }
            }
            override fun picOnClickListener(
                images: List<ImageShowPickerBean>,
                position: Int,
                items: Int
            ) {
            }
            // Removes the same position from beforePath, so this relies on the picker's positions
            // matching beforePath's indices.
            override fun delOnClickListener(position: Int, items: Int) {
                beforePath.removeAt(position)
            }
        }
        ispBefore.show()

        ispAfter.imageLoaderInterface= Loader()
        ispAfter.newData=listAfter
        ispAfter.showAnim=true
        ispAfter.pickerListener = object : ImageShowPickerListener {
            // Mirror of the before picker; after=true sends the coming upload to the after list.
            override fun addOnClickListener(items: Int) {
                if (state=="2") {
                    initDialog()
                    type="After"
                    after=true
                }
            }
            override fun picOnClickListener(
                images: List<ImageShowPickerBean>,
                position: Int,
                items: Int
            ) {
            }
            // Relies on the picker's positions matching afterPath's indices.
            override fun delOnClickListener(position: Int, items: Int) {
                afterPath.removeAt(position)
            }
        }
        ispAfter.show()
    }
    /**
     * Shows the photo-source dialog fragment, creating it on first use and reusing it afterwards.
     * The callback is set again on every call.
     */
    private fun initDialog() {
        // Both fields are assigned together, so both are null only on the first call.
        if (mMyDialogFragment == null && mFragmentManager == null) {
            mMyDialogFragment = MyDialogFragment()
            mFragmentManager = supportFragmentManager
        }
        mMyDialogFragment!!.apply {
            // isAdded stops a second show of a fragment that is still attached.
            if (!isAdded) {
                show(mFragmentManager!!, "DialogFragments")

            }
            setDialogCallback(object : MyDialogFragment.DialogCallback {
                override fun openPhoto() {
                    // Opens the gallery for one compressed image; the result comes back to
                    // onActivityResult with CHOOSE_REQUEST.
                    PictureSelector.create(this@OrderDetailsActivity)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .isCamera(false)   //是否显示拍照按钮 true or false
                        .compress(true)    //是否压缩 true or false
                        .minimumCompressSize(100)     //小于100kb的图片不压缩
                        .selectionMode(PictureConfig.SINGLE) //单选或多选 PictureConfig.SINGLE PictureConfig.MULTIPLE
                        .imageFormat(".png")     //拍照保存图片格式后缀,默认jpeg
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                    mMyDialogFragment!!.dismiss()

                }

                override fun openCamera() {

                    // The camera result also uses CHOOSE_REQUEST, so it goes through the same
                    // branch in onActivityResult as a gallery pick.
                    PictureSelector.create(this@OrderDetailsActivity)
                        .openCamera(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .compress(true)    //是否压缩 true or false
                        .minimumCompressSize(100)     //小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                    mMyDialogFragment!!.dismiss()

                }
            })
        }
    }
    var selectList:MutableList<LocalMedia>? = mutableListOf<LocalMedia>()
    /**
     * Content type used for every uploaded image part.
     */
    private val MEDIA_TYPE_IMAGE: MediaType? = MediaType.parse("image/*")
    /**
     * Only RESULT_OK is handled, so a cancelled pick does nothing and shows no dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Each chosen file is uploaded as its own multipart field "image", named after
                    // the file; the request code goes along with it, but fileUploadSuccess routes
                    // by `after`, not by that code.
                    val images = PictureSelector.obtainMultipleResult(data)

                    // One dialog covers all uploads in the loop; the beforeImg or afterImg
                    // callback that follows an upload dismisses it.
                    initDialogs()
                    for (i in images.indices) {
                        val path: String = images[i].path
                        val file = File(path)
                        val fileBody: RequestBody =
                            RequestBody.create(MEDIA_TYPE_IMAGE, file)
                        val requestBody: MultipartBody.Part = MultipartBody.Part.createFormData(
                            "image",
                            file.getName(),
                            fileBody
                        )
                        presenter.fileUpload(requestBody, PictureConfig.CHOOSE_REQUEST)


                    }
                }
                // Same upload steps as the CHOOSE_REQUEST branch, for results that arrive with
                // REQUEST_CAMERA.
                PictureConfig.REQUEST_CAMERA -> {
                    val images = PictureSelector.obtainMultipleResult(data)

                    initDialogs()
                    for (i in images.indices) {
                        val path: String = images[i].path
                        val file = File(path)
                        val fileBody: RequestBody =
                            RequestBody.create(MEDIA_TYPE_IMAGE, file)
                        val requestBody: MultipartBody.Part = MultipartBody.Part.createFormData(
                            "image",
                            file.getName(),
                            fileBody
                        )
                        presenter.fileUpload(requestBody, PictureConfig.REQUEST_CAMERA)


                    }
                }
            }
        }


    }

    /**
     * Fills the screen from the response and loads the three photo lists into their adapters.
     */
    override fun orderDetailSuccess(orderDetailResponse: OrderDetailResponse) {
        dialogs!!.dismiss()
        response=orderDetailResponse
        // Null fields become "" so the vehicle line never shows the word "null", which Kotlin
        // string concatenation would insert.
        var car_model = "";//车型
        if (orderDetailResponse.car_model == null) {
            car_model =""
        } else {
            car_model = orderDetailResponse.car_model
        }
        var car_number = "";//车牌号
        if (orderDetailResponse.car_number == null) {
            car_number =""
        } else {
            car_number = orderDetailResponse.car_number
        }
        var car_color = "";//车颜色
        if (orderDetailResponse.car_color == null) {
            car_color =""
        } else {
            car_color = orderDetailResponse.car_color
        }

        phone=orderDetailResponse.phone



        tvOrder.text = "订单编号："+orderDetailResponse.order_member

        tvName.text = "车主姓名："+orderDetailResponse.name

        tvDate.text = "预约时间："+ orderDetailResponse.appoint_time

        tvVehicle.text = "车      辆："+ car_model + "   " + car_number+"   "+car_color

        tvProject.text = "服务项目："+ orderDetailResponse.service_name
        tvElement.text = orderDetailResponse.money+"元"

        tvAddress.text= orderDetailResponse.address

        tvRemarks.text ="备       注："+ orderDetailResponse.remarks

        val ph=orderDetailResponse.phone

        // Masks the middle of the number; for example "12345678901" becomes "123" + "****" +
        // "8901". The number needs at least 7 characters.
        tvTelephone.text = "车主电话："+ph.substring(0,3)+"****"+ph.substring(7)

        // Uses the state from the intent. States other than "2" and "3" leave photo visibility as
        // set in the layout.
        when (state) {
            "0" -> {
                tvState.text="未支付"
            }
            "1" -> {
                tvState.text="待接单"

            }
            "2" -> {
                tvState.text="已接单"
                llPhoto.visibility=View.VISIBLE


            }
            "3" -> {
                tvState.text="已完成"
                llCarPhoto.visibility=View.GONE
                llPhoto.visibility=View.VISIBLE

            }
            "4" -> {
                tvState.text="已取消"

            }
            "5" -> {
                tvState.text="未完成"

            }
        }
        // Server paths are relative, so each is prefixed with HOST_IMAGE. This list is read-only:
        // the adapter gets false and delete does nothing.
        if (orderDetailResponse.imgs!=null) {
            val imgsList = orderDetailResponse.imgs.split(",");
            val images = ArrayList<ImageBean>()
            for (i in imgsList.indices) {
                images.add(ImageBean(Request.HOST_IMAGE + imgsList[i]))
            }
            recycPhoto.isFocusable = false
            photoAdapter = PhotoAdapter(images,false)
            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = RecyclerView.HORIZONTAL
            recycPhoto.layoutManager = linearLayoutManager
            recycPhoto.isNestedScrollingEnabled = false
            recycPhoto.adapter = photoAdapter
            photoAdapter!!.setOnItemClickListener(object :PhotoAdapter.OnItemClickListener{
                override fun onItemClick(pos: Int) {
                    PopUtil.popBigPic(this@OrderDetailsActivity,images,pos)

                }

                override fun onDeleteClick(pos: Int) {
                }

            })
        }

        // Entries are used as they are, matching the already-prefixed URLs this screen sends with
        // beforeImg.
        if (orderDetailResponse.before_imgs!=null){
                val beforeList = orderDetailResponse.before_imgs.split(",");
                // Appends to the list so that beforeStrings and beforeImgs stay index-aligned with
                // the same entries.
                beforeStrings.addAll(beforeList)
                for (i in beforeList.indices) {
                    beforeImgs.add(ImageBean(beforeList[i]))
                }
                beforeAdapter!!.notifyDataSetChanged()
        }

        if (orderDetailResponse.after_imgs!=null){
                val afterList = orderDetailResponse.after_imgs.split(",");
               afterStrings.addAll(afterList)
                for (i in afterList.indices) {
                    afterImgs.add(ImageBean(afterList[i]))
                }
                afterAdapter!!.notifyDataSetChanged()

        }



    }

    /**
     * Dismisses the dialog and shows the server message; the screen keeps its empty fields.
     */
    override fun orderDetailFail(errorMsg: String) {

        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)

    }

    /**
     * This and the other empty callbacks exist only to satisfy the View contract; this screen
     * never triggers those requests.
     */
    override fun beforeUpgradeSuccess(beforeUpgradeResponse: BeforeUpgradeResponse) {

    }

    override fun beforeUpgradeFail(errorMsg: String) {

    }

    override fun gatheringSuccess(gatheringResponse: GatheringResponse) {

    }

    override fun gatheringFail(errorMsg: String) {

    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {

    }

    override fun userInfoFail(errorMsg: String) {

    }

    override fun bindpayPasswordSuccess() {

    }

    override fun bindpayPasswordFail(errorMsg: String) {

    }

    override fun checkInfoSuccess(checkInfoResponse: CheckInfoResponse) {

    }

    override fun checkInfoFail(errorMsg: String) {

    }

    override fun upgradeAgentSuccess(upgradeAgentResponse: UpgradeAgentResponse) {

    }

    override fun upgradeAgentFail(errorMsg: String) {

    }

    override fun commitSuccess() {

    }

    override fun commitFail(errorMsg: String) {

    }

    override fun myOrderSuccess(orderResponse: OrderResponse) {

    }

    override fun myOrderFail(errorMsg: String) {

    }

    override fun gatheringCommitSuccess() {

    }

    override fun gatheringCommitFail(errorMsg: String) {

    }

    override fun teamInfoSuccess(teamInfoResponse: TeamInfoResponse) {

    }

    override fun teamInfoFail(errorMsg: String) {

    }

    override fun isBindpayPasswordSuccess(isBindPayResponse: IsBindPayResponse) {

    }

    override fun isBindpayPasswordFail(errorMsg: String) {

    }

    override fun payPasswordSuccess() {

    }

    override fun payPasswordFail(errorMsg: String) {

    }

    override fun resetPasswordSuccess() {

    }

    override fun resetPasswordFail(errorMsg: String) {

    }

    override fun downTeamSuccess(downTeamResponse: DownTeamResponse) {

    }

    override fun downTeamFail(errorMsg: String) {

    }

    /**
     * Finishes only when afterPath is non-empty. Saves made after a delete or an upload leave the
     * screen open.
     */
    override fun afterImgSuccess() {
        dialogs!!.dismiss()

        if (afterPath.isNotEmpty()){
            this.finish()
        }
    }

    override fun afterImgFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    /**
     * Same rule as afterImgSuccess: only a submit with a non-empty beforePath closes the screen.
     */
    override fun beforeImgSuccess() {
        dialogs!!.dismiss()
        if (beforePath.isNotEmpty()){
            this.finish()
        }
    }

    override fun beforeImgFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    /**
     * Adds the new file to the list chosen by `after`, then sends the full comma-joined list of
     * that side. Example: an existing list [u1] plus uploaded path p sends "u1," + HOST_IMAGE +
     * "p" without the final comma. The loading dialog stays up until that save callback dismisses
     * it.
     */
    override fun fileUploadSuccess(uploadResponse: UploadResponse, code: Int) {
        if (after) {
            afterImgs.add(ImageBean(Request.HOST_IMAGE + uploadResponse.path))
            afterStrings.add(Request.HOST_IMAGE + uploadResponse.path)
            afterAdapter!!.notifyDataSetChanged()
            val sb=StringBuffer()
            for (i in afterImgs.indices){
                sb.append(afterImgs[i].url+",")
            }
            afterImage=sb.substring(0,sb.length-1)
            val map = HashMap<String, String>()
            map["id"]=id!!
            map["url"]=afterImage!!
            presenter.afterImg(map)
        }else{

            beforeImgs.add(ImageBean(Request.HOST_IMAGE + uploadResponse.path))
            beforeStrings.add(Request.HOST_IMAGE + uploadResponse.path)
            beforeAdapter!!.notifyDataSetChanged()
            val sb=StringBuffer()
            for (i in beforeImgs.indices){
                sb.append(beforeImgs[i].url+",")
            }
            beforeImage=sb.substring(0,sb.length-1)
            val map = HashMap<String, String>()
            map["id"]=id!!
            map["url"]=beforeImage!!
            presenter.beforeImg(map)

        }
        // Deletes the picker's cache files once the upload has succeeded.
        clearCache()
    }

    /**
     * Dismisses the shared dialog even if other uploads from the same pick are still pending.
     */
    override fun fileUploadFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun rankListSuccess(rankListResponse: List<RankListResponse>) {

    }

    override fun rankListFail(errorMsg: String) {

    }

    override fun userCheckSuccess() {

    }

    override fun userCheckFail(errorMsg: String) {

    }
    /**
     * 加载dialog
     */
    private fun initDialogs() {
        // The dialog is created once and reused. Back can cancel it, but a touch outside cannot.
        // The isShowing check avoids showing it twice.
        if (dialogs == null) {
            dialogs = LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false).create()
            dialogs!!.show()
        } else if (!dialogs!!.isShowing) dialogs!!.show()
    }
    /**
     * Path lists read by the submit button and the save callbacks; whether they are empty decides
     * whether a save closes the screen.
     */
    private val beforePath:MutableList<String> = mutableListOf()
    private val afterPath:MutableList<String> = mutableListOf()
    /**
     * URL strings kept in the same order as beforeImgs and afterImgs; the delete handlers build
     * the server list from them.
     */
    var beforeStrings=ArrayList<String>()
    var afterStrings=ArrayList<String>()
    /**
     * The comma-joined string last sent for each side.
     */
    var beforeImage:String?=""
    var afterImage:String?=""
    /**
     * Backing lists for beforeAdapter and afterAdapter; they are filled from the server and from
     * uploads.
     */
    val beforeImgs=ArrayList<ImageBean>()
    val afterImgs=ArrayList<ImageBean>()
    private fun clearCache() {
        PictureFileUtils.deleteCacheDirFile(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unSubscribe()
    }
}
