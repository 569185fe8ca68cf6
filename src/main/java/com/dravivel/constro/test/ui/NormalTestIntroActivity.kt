/*
 * Shows the intro screen for one test and decides how that test may start. On creation it posts
 * two BaseApi requests: one fetches the test detail by idTestInfo, and the other fetches a short
 * recommendation list by idTestChannel. Both responses are parsed with Gson. The parsed detail is
 * kept in mData, which updateUI renders and startTest later reads to pick a start path by
 * mData.type. For type "2" with no remaining count, startTest runs a purchase chain: place an
 * order, pay through EasySDK, confirm the transaction, then call startTest again. gotoTest finally
 * routes to the test screen using mData's fields and closes this activity.
 */
package com.dravivel.constro.test.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.expands.isNULL
import com.calvilia.common.utils.recyclerview.RecyclerListDivider
import com.calvilia.common.utils.utils.ImageLoader
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.cardview.XCardTextView
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.common.widget.view.XImageView
import com.calvilia.common.widget.view.XTextView
import com.calvilia.xdialog.CustomDialog
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.XLog
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.calvilia.xuikit.toolbar.XToolBarLayout
import com.dravivel.constro.R
import com.dravivel.constro.hearttest.adapter.HeartTestAdapter
import com.dravivel.constro.router.RouterUtils
import com.dravivel.constro.test.bean.TestListResponse
import com.dravivel.constro.test.bean.TestRowBean
import com.dravivel.constro.test.ui.bean.TestIntroData
import com.dravivel.constro.test.ui.bean.TestIntroResponse
import com.dravivel.constro.user.bean.PayOrder
import com.dravivel.constro.user.bean.PayOrderResponse
import com.elremex.base.pay.PayCallback
import com.elremex.base.pay.PayParam
import com.elremex.base.pay.PayResult
import com.elremex.base.pay.PayType
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.api.BaseBean
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.utils.LoginUtils
import com.elremex.constellation.base.utils.NightModeUtils
import com.elremex.core.EasySDK

class NormalTestIntroActivity : BaseActivity() {
    private var mTitle: String? = null

    /**
     * Stays null until the detail request returns and parses. startTest checks it before doing
     * anything, and a confirmed purchase increments its surplus_num in place.
     */
    var mData: TestIntroData? = null

    private var jsonUrl: String? = null
    /**
     * These defaults apply when the launch extra is absent, so a launch without ids still requests
     * test "1" and channel "1".
     */
    private var idTestInfo: String = "1"
    private var idTestChannel: String = "1"
    private var testType: Int = 1


    /**
     * The ids copied here are the ones that initData and loadRecommendData post later. A missing
     * string extra falls back to "1" and a missing testType falls back to 1.
     */
    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
        intent?.let { intent ->
            mTitle = intent.getStringExtra("title")
            jsonUrl = intent.getStringExtra("jsonUrl")
            testType = intent.getIntExtra("testType", 1)
            idTestInfo = intent.getStringExtra("idTestInfo") ?: "1"
            idTestChannel = intent.getStringExtra("idTestChannel") ?: "1"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_normal_test_intro
    }

    /**
     * Both requests below are asynchronous. The start button is wired at once, so a tap before the
     * detail arrives reaches startTest while mData is still null.
     */
    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        findViewById<XToolBarLayout>(R.id.mToolBar).setOnBackClickListener(object : OnXToolBarBackClickListener {
            override fun onBackClick(v: View?) {
                finish()
            }

        })


        initData()
        loadRecommendData()

        findViewById<XCardTextView>(R.id.btn_start).setOnClickListener {
            startTest()
        }
    }

    /**
     * The progress dialog shown here is dismissed in both callbacks. A null body, a parse
     * exception or a response without data leaves mData null and the screen unfilled, and only a
     * network failure shows a toast.
     */
    private fun initData() {
        // 请求数据
        showProgressDialog()
        val body = mutableMapOf<String, Any?>()
        body["idTestInfo"] = idTestInfo
        XLog.d { "TEST_INTRODUCE-> idTestInfo: $idTestInfo" }
        BaseApi.post("http://203.0.113.10:8098/app/TTestInfoC/detail", body, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                XLog.d { "TEST_INTRODUCE-> result: $result" }
                dismissProgressDialog()
                result?.let { s ->
                    try {
                        val resultBean = Gson().fromJson(s, TestIntroResponse::class.java)
                        resultBean?.data?.let {
                            mData = it
                            updateUI()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }


            }

            override fun onFailure(error: HttpError?) {
                dismissProgressDialog()
                ToastUtils.toast(mActivity, "数据记载失败")
            }

        })
    }


    /**
     * The title comes from the launch extra, not from the response. Every other field comes from
     * mData.
     */
    private fun updateUI() {
        mData?.let {
            ImageLoader.with().load(it.picUrl)
                    .placeholder(R.drawable.ic_img_placeholder)
                    .error(R.drawable.ic_img_placeholder)
                    .into(findViewById<XImageView>(R.id.iv_image))
            findViewById<XTextView>(R.id.tv_title).setText(mTitle ?: "")
            // The subtitle is hidden when test_harvest is null or empty and shown with that text
            // otherwise. Both branches set visibility, so a later call with different data toggles
            // it correctly.
            val isDescEmpty = it.test_harvest.isNullOrEmpty()
            if (isDescEmpty) {
                findViewById<XTextView>(R.id.tv_subtitle).setText("")
                findViewById<XTextView>(R.id.tv_subtitle).visibility = View.GONE
            }
            if (!isDescEmpty) {
                findViewById<XTextView>(R.id.tv_subtitle).visibility = View.VISIBLE
                findViewById<XTextView>(R.id.tv_subtitle).setText(it.test_harvest ?: "")
            }

            findViewById<XTextView>(R.id.tv_test_intro).setText(mData?.tikudesc.toString())

        }
    }

    /**
     * This exact list instance is handed to the adapter. Appending to it and then calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    private val mRecommendData = mutableListOf<TestRowBean>()

    private lateinit var mTestAdapter: HeartTestAdapter

    /**
     * The adapter is created and attached before the request is posted, so the lateinit
     * mTestAdapter is already set when the success callback calls notifyDataSetChanged.
     */
    private fun loadRecommendData() {
        findViewById<RecyclerView>(R.id.mRecommendRecycler).layoutManager = LinearLayoutManager(this)
        mTestAdapter = HeartTestAdapter(mRecommendData)
        findViewById<RecyclerView>(R.id.mRecommendRecycler).adapter = mTestAdapter
        findViewById<RecyclerView>(R.id.mRecommendRecycler).addItemDecoration(
                RecyclerListDivider(
                        RecyclerView.VERTICAL,
                        2,
                        ContextCompat.getColor(mActivity, R.color.item_divider_color)
                )
        )

        val body = mutableMapOf<String, Any?>()
        body["idTestChannel"] = idTestChannel
        // This asks for the first page with five rows, for example up to five tests from the same
        // channel as this one.
        body["pageSize"] = 5
        body["pageNum"] = 1
        BaseApi.post("http://203.0.113.10:8098/app/TTestInfoC/list", body, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                result?.let {
                    try {
                        XLog.d { "NewsList: $result" }
                        val resultBean = Gson().fromJson(result, TestListResponse::class.java)
                        // Rows are only appended, never cleared, and a failed or empty response
                        // leaves the list unchanged without any message.
                        resultBean?.data?.rows?.let {
                            mRecommendData.addAll(it)
                            mTestAdapter.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(error: HttpError?) {

            }

        })

    }


    fun startTest() {
        mData?.let {
            // Type "1" costs points. If consume_score is "20" and sign_total_score is 15, the
            // toast shows and the method returns; a score of 20 or more proceeds to the test.
            if (it.type.equals("1")) {
                val mScore = it.consume_score.toInt()
                if (LoginUtils.get().userInfo!!.sign_total_score < mScore) {
                    ToastUtils.toast(mActivity, "积分不够")
                    return
                }
                gotoTest()
            } else if (it.type.equals("2")) {
                // Type "2" needs a remaining count. When surplus_num is null or not numeric,
                // toIntOrNull yields null and nothing happens at all. A count below 1 opens the
                // purchase dialog, and 1 or more starts the test.
                it.surplus_num?.toIntOrNull()?.let { num ->
                    if (num < 1) {
                        // 弹窗
                        CustomDialog.Builder(mActivity)
                                .setMessage("你还没有测试次数，是否购买测试次数？")
                                .setPositiveButtonText("购买")
                                .setNegativeButtonText("取消")
                                .setOnPositiveClickListener { fragment, view ->
                                    startPayForTest(it)
                                    fragment.dismiss()
                                }
                                .setOnNegativeClickListener { fragment, view ->
                                    fragment.dismiss()
                                }
                                .build()
                                .show()
                    } else {
                        gotoTest()
                    }
                }

            } else {
                gotoTest()
            }

        }
        mData.isNULL {
            ToastUtils.toast(mActivity, "暂无数据，无法测试")
        }
    }

    /**
     * The order is placed with type "2" and the test id as payOrderId. The progress dialog opened
     * here stays up through payment and is dismissed by the later callbacks.
     */
    private fun startPayForTest(data: TestIntroData) {
        showProgressDialog("购买中...")
        XLog.d("Order PayResult: startPayForTest： ${data.idTestInfo}")
        val param = mutableMapOf<String, Any?>()
        param["type"] = "2" // 检测次数
        param["payOrderId"] = data.idTestInfo ?: ""
        BaseApi.post("http://203.0.113.10:8098/app/PayC/addOrder", param, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                XLog.d("Order PayResult: 下单结果： $result")
                result?.let {
                    val mBaseBean = Gson().fromJson(it, PayOrderResponse::class.java)
                    // When the response has no data, the toast is shown and run evaluates to null,
                    // so the payment block below is skipped.
                    val data = mBaseBean?.data ?: run {
                        ToastUtils.toast(mActivity, "下单失败")
                        null
                    }

                    data?.let {
                        mBaseBean?.data?.let {
                            XLog.d("LoginResult: 下单成功")
                            // Prepay id, nonce, signature, merchant id and timestamp come from the
                            // order response. The remaining PayParam fields are fixed strings.
                            val payParam = PayParam(PayType.WECHAT)
                            payParam.payOrderId = it.prepayId
                            payParam.goodsDesc = "欢迎购买"
                            payParam.ext = "支付"
                            payParam.notifyUrl = "https://notify.example"
                            payParam.price = "0"
                            payParam.noncestr = it.nonceStr
                            payParam.sign = it.paySign
                            payParam.partnerid = it.wechatMchId
                            payParam.timeStamp = it.timeStamp
                            startPay(it, payParam)
                        }
                    }
                }

            }

            override fun onFailure(error: HttpError?) {
                XLog.d("Order PayResult: onFailure： $error")
                dismissProgressDialog()
            }

        })
    }

    /**
     * Payment success is confirmed with the server by posting idPayBase and outTradeNo from the
     * order. The progress dialog closes on that confirmation's response, or on payment cancel or
     * error.
     */
    fun startPay(order: PayOrder, payParam: PayParam) {
        val sdk = EasySDK.get()
        sdk.pay(mActivity, payParam, object : PayCallback {
            override fun onSuccess(payResult: PayResult) {
                XLog.d("LoginResult: " + Gson().toJson(payResult))
                Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show()
                val body = mutableMapOf<String, Any?>()
                body["type"] = "2" // 检测次数
                body["idPayBase"] = order.idPayBase ?: ""
                body["outTradeNo"] = order.outTradeNo ?: "" // 订单号
                BaseApi.post("http://203.0.113.10:8098/app/PayC/transactions", body, object : StringCallBack() {
                    override fun onSuccess(status: Int, result: String?) {
                        dismissProgressDialog()
                        result?.let {
                            val mBaseBean = Gson().fromJson(it, BaseBean::class.java)
                            // A status of "0" is treated as a confirmed purchase, and any other
                            // status shows a purchase-failed toast.
                            if ("0" == mBaseBean.status) {
                                ToastUtils.toast(mActivity, "购买成功")
                                // 刷新数据
                                mData?.surplus_num = ((mData?.surplus_num?.toIntOrNull() ?: 0) + 1).toString()
                                startTest()
                            } else {
                                ToastUtils.toast(mActivity, "购买失败")
                            }
                        }
                    }

                    override fun onFailure(error: HttpError?) {
                        dismissProgressDialog()
                    }

                })
            }

            override fun onCancel(payType: PayType) {
                dismissProgressDialog()
            }

            override fun onError(code: Int, message: String) {
                dismissProgressDialog()
                Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show()
            }

            override fun onNeedConsume(code: Int, result: List<PayResult>) {

            }

        })
    }

    /**
     * The forced unwraps rely on every caller reaching this only inside startTest's mData check.
     * testType is converted with toInt, falling back to 1 when null, and payType is 1 for
     * point-based type "1" and 0 otherwise.
     */
    private fun gotoTest() {
        val bundle = Bundle()
        bundle.putString("jsonUrl", mData!!.link)
        bundle.putInt("type", mData!!.testType?.toInt() ?: 1)
        bundle.putString("idTestChannel", mData!!.idTestChannel)
        bundle.putString("idTestInfo", mData!!.idTestInfo)
        bundle.putString("title", mData!!.title)
        bundle.putString("desc", mData!!.test_harvest)
        bundle.putInt("payType", if ("1" == mData!!.type) 1 else 0)
        RouterUtils.navigation(this, "/test/TestActivity", bundle)
        // The analytics event label differs between point-based tests and other tests. Both labels
        // carry the test id.
        if ("1" == mData?.type) {
            DataCollector.
            event(mActivity, "点击事件", "开始积分测试", "idTestInfo:${mData?.idTestInfo}")
        } else {
            DataCollector.event(mActivity, "点击事件", "开始免费测试", "idTestInfo:${mData?.idTestInfo}")
        }
        // Finishing removes this intro from the back stack, so returning from the test screen does
        // not show it again.
        finish()
    }
}
