/*
 * Shows the user's invitation code from the uuid intent extra, renders a 150×150 QR bitmap of a
 * link carrying that uuid, and copies a separate binding link to the clipboard. Tapping the QR
 * image opens a confirm dialog whose confirm button saves the bitmap to the gallery, first asking
 * for WRITE_EXTERNAL_STORAGE on API 23 and later when it is not yet granted. The answer arrives in
 * onRequestPermissionsResult, which saves on grant or offers a shortcut to the app's settings page
 * on denial. The bitmap field is shared by the QR view and both save paths.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.liu.carwash.R
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.UtilityClass
import com.liu.carwash.utils.ZXingUtils
import com.liu.carwash.view.LoadingDialog
import kotlinx.android.synthetic.main.activity_invitation.*

class InvitationActivity : AppCompatActivity() {
    private var dialogs: LoadingDialog? = null
    // Overwritten in onCreate by the extra, so it is null when the intent has no uuid; the QR
    // payload and copied link then contain the text null.
    var uuid: String? = ""
    // Matched in onRequestPermissionsResult to recognise the storage request made from the save
    // dialog.
    private val REQUESTCODE = 1003
    // Set once in initView and read by both the immediate save and the save after a permission
    // grant.
    var bitmap: Bitmap? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation)
        StatusBarUtil.setTranslucentStatus(this)
        uuid = intent.getStringExtra("uuid")
        initView()
    }

    private fun initView() {
        ivBack.setOnClickListener { finish() }
        tvTitle.text = "招募令"
        tvCode.text = "我的招募令：$uuid"
        bitmap = ZXingUtils.createQRImage("http://appserver.example/qrcode?parent_member=$uuid", 150, 150)
        // Glide loads the in-memory bitmap, showing the icon_eorr image while loading or if it
        // cannot load.
        Glide.with(this).load(bitmap).apply(RequestOptions().placeholder(R.mipmap.icon_eorr).error(R.mipmap.icon_eorr)).into(ivCode)
        tvCopy.setOnClickListener {
            // The copied link differs from the QR payload: it uses the boundPhone path with a uuid
            // parameter instead of parent_member.
            UtilityClass.copyText(this, "https://www.appserver.example/qrcode/boundPhone?uuid=$uuid")
        }
        ivCode.setOnClickListener { showNormalDialog() }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.REQUESTCODE) {
            // Only the first result is checked, matching the single permission requested; an empty
            // result array counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityClass.saveImageToGallery(this, bitmap)
            } else {
                AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("当前应用没有存储权限,不能保存您的二维码，请前往设置")
                        .setNegativeButton("知道了", null)
                        .setPositiveButton("设置", { di, i ->
                            startAppSettings()
                        })
                        .setCancelable(false)
                        .show()
            }
        }
    }

    // Opens the system details page for this package so the user can grant storage by hand.
    private fun startAppSettings() {
        val intent = android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = android.net.Uri.parse("package:" + this.packageName)
        this.startActivity(intent)
    }

    private fun showNormalDialog() {
        val builder = AlertDialog.Builder(this)
        val view = View.inflate(this, R.layout.login_dialog_view, null)
        val dialog = builder.create()
        view.findViewById<TextView>(R.id.tvCount).text = "将图片保存到相册"
        val agree = view.findViewById<TextView>(R.id.tvConfirm)
        val cancle = view.findViewById<TextView>(R.id.tvCancels)
        agree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Below API 23 the permission is granted at install time, so the image is saved
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val checkSelfPermission = ContextCompat.checkSelfPermission(applicationContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                        UtilityClass.saveImageToGallery(this@InvitationActivity, bitmap)
                    } else {
                        // The save then happens later in onRequestPermissionsResult, and only if
                        // the user grants it.
                        ActivityCompat.requestPermissions(this@InvitationActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUESTCODE)
                    }
                } else {
                    UtilityClass.saveImageToGallery(this@InvitationActivity, bitmap)
                }
                // The dialog closes right after saving or requesting, without waiting for the
                // permission answer.
                dialog.dismiss()
            }
        })
        // The cancel button only closes the dialog; nothing is saved or requested.
        cancle.setOnClickListener(InvitationNormalDialogDismissListener(dialog))
        dialog.setView(view)
        val window = dialog.window
        window!!.setGravity(Gravity.CENTER)
        dialog.show()
    }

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
    }
}
