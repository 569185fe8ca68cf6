/*
 * Shows a feedback form: a server-loaded list of question types with one row checked, a horizontal
 * strip of up to three picked images, and a description box whose text is posted together with the
 * checked type id. onCreate attaches both adapters to the shared mutable lists mQuestionData and
 * mImageList, then calls initData, whose reply fills the type list and checks its first entry.
 * Picking an image first asks for storage permission and then opens the file chooser.
 * onActivityResult sends each result to whichever of those two started it, and onDestroy releases
 * the chooser.
 */
package com.dravivel.constro.user

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.recyclerview.RecyclerListDivider
import com.calvilia.common.utils.utils.ImageLoader
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.cardview.XCardTextView
import com.calvilia.common.widget.utils.XDisplayHelper
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.filechooser.FileChooser
import com.calvilia.filechooser.FileUriUtils
import com.calvilia.permissions.utils.PermissionHelper
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.calvilia.xuikit.toolbar.XToolBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravivel.constro.R
import com.dravivel.constro.user.bean.FeedbackData
import com.dravivel.constro.user.bean.FeedbackImageBean
import com.dravivel.constro.user.bean.FeedbackResponse
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.utils.NightModeUtils
import com.elremex.constellation.base.utils.RefreshUtils

class FeedbackActivity : BaseActivity() {

    /**
     * Backing list handed to mAdapter; it is only edited in place and then followed by
     * notifyDataSetChanged, never replaced.
     */
    private val mQuestionData: MutableList<FeedbackData> = mutableListOf() //反馈类型数据
    private var mAdapter: BaseQuickAdapter<FeedbackData, BaseViewHolder>? = null
    private var mPicAdapter: BaseQuickAdapter<FeedbackImageBean, BaseViewHolder>? = null
    /**
     * Backing list of mPicAdapter; its last entry is the camera tile (isCamera true) until three
     * images are held, at which point the tile is dropped.
     */
    private val mImageList: MutableList<FeedbackImageBean> = mutableListOf()  //图片选择的集合

    override fun getLayoutId(): Int {
        return R.layout.activity_feed_back
    }

    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
    }

    override fun onCreate() {

        NightModeUtils.setStatusBarMode(this, true)
        findViewById<XToolBarLayout>(R.id.mToolBar).setOnBackClickListener(object : OnXToolBarBackClickListener {
            override fun onBackClick(v: View) {
                finish()
            }
        })
        RefreshUtils.bounce(findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh))
        findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(this)
        mAdapter = object :
            BaseQuickAdapter<FeedbackData, BaseViewHolder>(R.layout.item_feedback_list,mQuestionData) {
            override fun convert(holder: BaseViewHolder, item: FeedbackData) {
                val iv: ImageView = holder.getView(R.id.iv_agree)
                holder.getView<TextView>(com.calvilia.common.base.R.id.tv_title).text = item.name
                if (item.isChecked){
                    iv.setImageResource(R.drawable.ic_agree_checked)
                } else {
                    iv.setImageResource(R.drawable.ic_agree_unckecked)
                }
            }
        }
        findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter
        findViewById<RecyclerView>(R.id.mRecycler).addItemDecoration(
            RecyclerListDivider(
                RecyclerView.VERTICAL,
                XDisplayHelper.dp2px(mActivity, 12)
            )
        )
        // Single-choice selection: every entry is cleared before the tapped one is set, so at most
        // one isChecked is true when commit scans the list.
        mAdapter?.setOnItemClickListener{ adapter, view, position ->
            mQuestionData.forEach {
                it.isChecked = false
            }
            mQuestionData[position].isChecked = true
            mAdapter?.notifyDataSetChanged()
        }

        //图片选择
        findViewById<RecyclerView>(R.id.mPicRecycler).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Seeds the strip with the camera tile alone; openCameraAndGallery inserts each new image
        // just before the last slot, which is this tile.
        mImageList.add(FeedbackImageBean(true, "", ""))
        mPicAdapter = object :
            BaseQuickAdapter<FeedbackImageBean, BaseViewHolder>(
                R.layout.item_pic_choose_layout,
                mImageList
            ) {
            override fun convert(holder: BaseViewHolder, item: FeedbackImageBean) {
                if (item.isCamera) {
                    holder.setImageResource(R.id.item_feedback_iv, R.drawable.baby_icon_camera)
                    // The camera tile hides its delete button and starts the
                    // permission-then-chooser flow on tap.
                    holder.setGone(R.id.item_feedback_iv_delete, true)

                    val iv = holder.getView<View>(R.id.item_feedback_iv)
                    iv.setOnClickListener {
                        openCameraAndGallery()
                    }
                } else {
                    val path = item.imagePath ?: ""
                    ImageLoader.with().load(path).into(holder.getView<ImageView>(R.id.item_feedback_iv))
                    holder.setVisible(R.id.item_feedback_iv_delete, true)
                    val iv = holder.getView<View>(R.id.item_feedback_iv_delete)
                    iv.setOnClickListener {
                        // adapterPosition is read at click time, so it reflects the row's current
                        // place after earlier removals.
                        mImageList.removeAt(holder.adapterPosition)
                        // Worked case: [a, b, c] with no tile loses b to give [a, c]; size 2 is
                        // under 3 and c is not a camera entry, so the tile is appended again,
                        // giving [a, c, camera].
                        if (mImageList.size < 3 && !mImageList[mImageList.size - 1].isCamera) {
                            val bean = FeedbackImageBean(true, null, null)
                            mImageList.add(bean)
                        }
                        mPicAdapter?.notifyDataSetChanged()
                    }

                    val iv1 = holder.getView<View>(R.id.item_feedback_iv)
                    iv1.setOnClickListener {

                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.mPicRecycler).adapter = mPicAdapter
        // The type list arrives in a callback; until it does the list is empty and commit falls
        // back to type "1".
        initData()
        //提交反馈
        findViewById<XCardTextView>(R.id.tv_commit).setOnClickListener {
            commit()
        }
        DataCollector.event(mActivity, "展示事件", "问题反馈", "问题反馈页面展示")
    }

    private fun commit() {
        // Falls back to "1" when no type is checked or the checked entry has a null id; the loop
        // keeps the last checked entry, and the click handler allows only one.
        var questionType = "1" //默认类型
        mQuestionData.forEach {
            if (it.isChecked) {
                questionType = it.idQuestionType ?: "1"
            }
        }

        // Only the raw text is tested for emptiness; the trimmed value is what gets sent.
        if (findViewById<EditText>(R.id.et_desc).text.isNullOrEmpty()) {
            ToastUtils.toast(applicationContext, "请输入您宝贵的建议")
            return
        }
        val content = findViewById<EditText>(R.id.et_desc).text.toString().trim()
        val params: MutableMap<String, String> = mutableMapOf()
        params["idQuestionType"] = questionType
        params["content"] = content
        // Both callbacks close the screen, so the activity finishes after any reply; the success
        // toast appears only for status 0.
        BaseApi.post("http://203.0.113.10:8098/app/TQuestionSuggestC/add", params, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                ToastUtils.toast(applicationContext, if (status == 0) "反馈成功" else "反馈失败")
                finish()
            }

            override fun onFailure(error: HttpError?) {
                ToastUtils.toast(applicationContext, "反馈失败")
                finish()
            }

        })

        // Logged on every commit that passes the empty-text check, whatever the request's outcome.
        DataCollector.event(mActivity, "点击事件", "问题反馈", "反馈建议")
    }

    private fun openCameraAndGallery() {
        // 10982 is the request code that onActivityResult uses to tell permission results apart
        // from file chooser results.
        PermissionHelper.requestPermissions(this@FeedbackActivity, 10982, object :
            PermissionHelper.Callback {
            override fun onGranted() {
                FileChooser.get()
                    .with(mActivity)
                    .listener { uri: Uri?, bitmap: Bitmap?, s: String? ->
                        val imagePath = FileUriUtils.getFileRealPath(mActivity, uri)
                        // Skips the pick when the URI cannot be resolved to a file path.
                        if (imagePath == null) return@listener
                        //判断是否是图片
                        if (imagePath.endsWith(".jpg", true) || imagePath.endsWith(".png", true) || imagePath.endsWith(
                                ".jpeg", true
                            )
                        ) {
                            // Only .jpg, .png and .jpeg paths, compared case-insensitively, reach
                            // here.
                            val bean = FeedbackImageBean(false, imagePath, null)
                            // Rejects a path already in the strip, as judged by
                            // FeedbackImageBean's equals.
                            if (mImageList.contains(bean)) {
                                ToastUtils.toast(applicationContext, "该图片已选择")
                                return@listener
                            }
                            // Inserts before the last slot, which is the camera tile while fewer
                            // than three images are held: [camera] becomes [a, camera], then [a,
                            // b, camera].
                            mImageList.add(mImageList.size - 1, bean)
                            // A third image makes the size 4, and removing index 3 drops the
                            // camera tile, so no further picks can be started from the strip.
                            if (mImageList.size == 4) {
                                mImageList.removeAt(3)
                            }
                            mPicAdapter?.notifyDataSetChanged()
                        } else {
                            ToastUtils.toast(applicationContext, "暂不支持此格式文件")
                            return@listener
                        }
                    }
                    .gallery()
                    .open()
            }

            override fun onDenied(vararg permissions: String?) {
            }

            override fun onNeverAskAgain(vararg permissions: String?) {
            }

        }, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun initData() {
         // Posts with no parameters; a null body or a reply without data leaves the list
         // unchanged.
         BaseApi.post("http://203.0.113.10:8098/app/TQuestionTypeC/list", null, object : StringCallBack(){
             override fun onSuccess(status: Int, result: String?) {
                if (result == null) return
                val response = Gson().fromJson(result, FeedbackResponse::class.java)
                 // Entries are appended to whatever the list already holds, and the first is
                 // pre-checked to give commit a default selection.
                 response?.data ?.let {
                     mQuestionData.addAll(it)
                     if (mQuestionData.isNotEmpty()){
                         mQuestionData[0].isChecked = true
                     }
                     mAdapter?.notifyDataSetChanged()
                 }
             }

             // Errors are ignored here; the list stays empty and commit sends type "1".
             override fun onFailure(error: HttpError?) {

             }
         })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results carrying the permission request code go only to the permission helper; every
        // other result is passed to the file chooser.
        if (requestCode == 10982) {
            PermissionHelper.onActivityResult(requestCode, resultCode, data)
            return
        }
        FileChooser.get().onActivityResult(this, requestCode, resultCode, data)
    }


    override fun onDestroy() {
        // Releases the chooser's hold on this activity before the base class tears down.
        FileChooser.get().release(this)
        super.onDestroy()
    }
}
