/*
 * Shows the introduction of one test, fetched by its id, with a short list of recommended tests
 * from the same channel, and sends the user on to the test screen. beforeOnCreate copies the
 * intent extras into fields, and onCreate then sends two independent requests. The detail request
 * stores mData and calls initData to fill the views, while the list request fills mRecommendData
 * for the adapter. The start button runs startTest, which branches on mData.type and ends in
 * gotoTest. A WeChat payment chain (startPayForTest, then startPay, then a server notification)
 * bumps surplus_num and re-enters startTest once the server reports status "0".
 */
package com.dravivel.constro.testpro

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.expands.isNULL
import com.calvilia.common.utils.expands.isNotNULL
import com.calvilia.common.utils.recyclerview.RecyclerListDivider
import com.calvilia.common.utils.utils.ImageLoader
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.cardview.XCardTextView
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.common.widget.view.XImageView
import com.calvilia.common.widget.view.XTextView
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.XLog
import com.calvilia.xuikit.cells.CommonSection
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.calvilia.xuikit.toolbar.XToolBarLayout
import com.dravivel.constro.R
import com.dravivel.constro.ad.ADHelper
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
import com.elremex.constellation.base.utils.TextViewUtils
import com.elremex.core.EasySDK

/**
 * 测试介绍页面
 */
class TestIntroduceActivity : BaseActivity() {

    private var isRewarded = false
    /**
     * Stays null until the detail request succeeds and parses with non-null data; startTest,
     * gotoTest, updateTestInfo and initData all read it.
     */
    private var mData: TestIntroData? = null
    /**
     * Taken from the intent's "title" extra; initData shows this as the heading rather than any
     * title from the response.
     */
    private var mTitle: String? = null

    /**
     * Assigned in loadRecommendTestData before the list request is sent, so the request's callback
     * can always notify it.
     */
    private lateinit var mTestAdapter: HeartTestAdapter

    /**
     * The same list instance is handed to the adapter, so rows appended here become visible after
     * notifyDataSetChanged; nothing clears it.
     */
    private val mRecommendData = mutableListOf<TestRowBean>()
    /**
     * Sent as the only parameter of the detail request; stays "1" when the intent lacks the extra.
     */
    private var idTestInfo: String = "1"
    /**
     * Selects which channel the recommendation list is loaded from.
     */
    private var idTestChannel: String = "1"

    /**
     * Filled from the intent, but gotoTest forwards mData's testType instead of this field.
     */
    private var testType: Int = 2


    /**
     * Missing string extras fall back to "1" and a missing testType to 2, so the requests in
     * onCreate always have ids to send.
     */
    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
        if (intent != null) {
            mTitle = intent.getStringExtra("title")
            testType = intent.getIntExtra("testType", 2)
            idTestInfo = intent.getStringExtra("idTestInfo") ?: "1"
            idTestChannel = intent.getStringExtra("idTestChannel") ?: "1"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test_introduce
    }

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        findViewById<XToolBarLayout>(R.id.mToolBar)
            .setOnBackClickListener(object : OnXToolBarBackClickListener {
                override fun onBackClick(v: View) {
                    finish()
                }
            })
        TextViewUtils.setTextViewDeleteLine(findViewById<XTextView>(R.id.tv_real_price))


        // The dialog is dismissed in both callbacks of the detail request, on success before
        // parsing.
        showProgressDialog()
        val param = mutableMapOf<String, Any>()
        param["idTestInfo"] = idTestInfo
        XLog.d { "TEST_INTRODUCE-> idTestInfo: $idTestInfo" }
        BaseApi.post("http://203.0.113.10:8098/app/TTestInfoC/detail", param, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                XLog.d { "TEST_INTRODUCE-> result: $result" }
                dismissProgressDialog()
                // A null body or a parse exception leaves mData null and the views unfilled
                // without any toast; only an HTTP failure shows a message.
                if (result != null) {
                    try {
                        val response = Gson().fromJson(result, TestIntroResponse::class.java)
                        if (response != null) {
                            if (response.data != null) {
                                this@TestIntroduceActivity.mData = response.data
                                initData()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(error: HttpError) {
                dismissProgressDialog()
                ToastUtils.toast(mActivity, "数据记载失败")
            }
        })
        // The click can arrive before the detail response, in which case startTest finds mData
        // null.
        findViewById<XCardTextView>(R.id.btn_start).setOnClickListener {
            startTest()
        }
        // The recommendations load in parallel with the detail request and do not depend on its
        // result.
        loadRecommendTestData()
    }


    /**
     * The let block runs only with loaded data and picks a path from the type string. For type "1"
     * the cost is paid in points: with consume_score "30" and sign_total_score 20 the user gets a
     * toast and stays here, while with 30 or more the test opens. toInt throws on a non-integer
     * score, and the !! requires a logged-in user. Type "2" and any other type go straight to the
     * test, logging an analytics event unless ADHelper reports ads are shown.
     */
    fun startTest() {
        mData?.let {
            if (it.type == "1") {
                val target = it.consume_score.toInt()
                val userInfo = LoginUtils.get().userInfo!!
                if (userInfo.sign_total_score < target) {
                    ToastUtils.toast(mActivity, "积分不够")
                    return
                }
                gotoTest()

            } else if (it.type == "2") {
                if (ADHelper.getInstance().isShowAd) {
                    gotoTest()
                } else {
                    gotoTest()
                    DataCollector.event(
                        mActivity,
                        "点击事件",
                        "开始付费测试",
                        "拥有免费测试次数，直接进入测试"
                    )
                }
            } else {
                gotoTest()
                DataCollector.event(
                    mActivity,
                    "点击事件",
                    "开始付费测试",
                    "拥有免费测试次数，直接进入测试"
                )
            }
        }
        mData.isNULL {
            ToastUtils.toast(mActivity, "暂无数据，无法测试")
        }
    }

    /**
     * Needs mData non-null. A null testType is sent as 2, while a non-numeric one makes toInt
     * throw. finish() removes this screen, so back from the test does not return here.
     */
    private fun gotoTest() {
        val bundle = Bundle()
        bundle.putString("jsonUrl", mData!!.link)
        bundle.putInt("testType", mData!!.testType?.toInt() ?: 2)
        bundle.putString("idTestChannel", mData!!.idTestChannel)
        bundle.putString("idTestInfo", mData!!.idTestInfo)
        bundle.putString("title", mData!!.title)
        bundle.putString("desc", mData!!.test_harvest)
        bundle.putString("type", mData!!.type)
        RouterUtils.navigation(this, "/test/TestProActivity", bundle)
        finish()
    }

    /**
     * 开始购买测试。 现在只有微信支付。  支付成功即可开始测试。
     */
    private fun startPayForTest(data: TestIntroData) {
        // The dialog stays up across the order, payment and notification steps. It is dismissed on
        // order failure, on pay cancel or error, and in either notification callback.
        showProgressDialog("购买中...")
        XLog.d("Order PayResult: startPayForTest： ${data.idTestInfo}")
        // 先下单
        val param = mutableMapOf<String, Any>()
        // The order is keyed by the test id, with an empty string sent when that id is null.
        param["type"] = "2"
        param["payOrderId"] = data.idTestInfo ?: ""

        BaseApi.post("http://203.0.113.10:8098/app/PayC/addOrder", param, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                XLog.d("Order PayResult: 下单结果： $result")
                var order: PayOrder? = null
                if (result != null) {
                    val gson = Gson()
                    val response = gson.fromJson(result, PayOrderResponse::class.java)
                    order = response?.data?.isNULL {
                        ToastUtils.toast(mActivity, "下单失败")
                    }

                    order.isNotNULL {
                        response?.data?.let { orderData ->
                            XLog.d("LoginResult: 下单成功")
                            // The WeChat parameters are copied from the server's order response:
                            // prepay id, nonce, signature, merchant id and timestamp.
                            val payParam = PayParam(PayType.WECHAT).apply {
                                payOrderId = orderData.prepayId// 预支付订单
                                goodsDesc = "欢迎购买"
                                ext = "支付"
                                notifyUrl = "https://notify.example"
                                price = "0"
                                noncestr = orderData.nonceStr
                                sign = orderData.paySign
                                partnerid = orderData.wechatMchId
                                timeStamp = orderData.timeStamp
                            }
                            // The order is passed along as well, because the notification after
                            // payment needs its idPayBase and outTradeNo.
                            startPay(orderData, payParam)
                        }
                    }
                }
            }

            override fun onFailure(error: HttpError) {
                XLog.d("Order PayResult: onFailure： $error")
                dismissProgressDialog()
                // 下单失败
            }
        })
    }

    /**
     * 开始支付。
     */
    fun startPay(
        order: PayOrder,
        payParam: PayParam
    ) {
        // Hands payParam to the EasySDK pay call. Only onSuccess contacts the server, by posting
        // the order's idPayBase and outTradeNo with type "2", each sent as an empty string when
        // null. Cancel and error only close the dialog and log an event.
        EasySDK.get().pay(
            mActivity,
            payParam,
            object : PayCallback {
                override fun onSuccess(payResult: PayResult) {
                    XLog.d("LoginResult: ${Gson().toJson(payResult)}")
                    Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show()
                    val param = mutableMapOf<String, Any>()
                    param["type"] = "2"
                    param["idPayBase"] = order.idPayBase ?: ""
                    param["outTradeNo"] = order.outTradeNo ?: ""

                    // 开始通知服务器。
                    BaseApi.post("http://203.0.113.10:8098/app/PayC/transactions", param, object : StringCallBack() {
                        override fun onSuccess(status: Int, result: String?) {
                            dismissProgressDialog()
                            // The event records mData's discount_price, or 0 when no data is
                            // loaded.
                            DataCollector.event(
                                mActivity,
                                "执行事件",
                                "购买测试题",
                                "购买成功=>价格:" + (mData?.discount_price ?: 0)
                            )
                            if (result != null) {
                                val gson = Gson().fromJson(result, BaseBean::class.java)
                                // Only a status of exactly "0" counts as a completed purchase.
                                if ("0" == gson.status) {
                                    ToastUtils.toast(mActivity, "购买成功")
                                    // 立即调用测试
                                    updateTestInfo()
                                    startTest()
                                } else {
                                    ToastUtils.toast(mActivity, "购买失败")
                                }
                            }
                        }

                        override fun onFailure(error: HttpError) {
                            dismissProgressDialog()
                        }
                    })
                }

                override fun onCancel(payType: PayType) {
                    dismissProgressDialog()
                    DataCollector.event(
                        mActivity,
                        "执行事件",
                        "购买测试题",
                        "支付取消"
                    )
                }

                override fun onError(code: Int, message: String) {
                    dismissProgressDialog()
                    Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show()
                    DataCollector.event(
                        mActivity,
                        "执行事件",
                        "购买测试题",
                        "支付失败"
                    )
                }

                override fun onNeedConsume(code: Int, result: List<PayResult>) {
                }
            })
    }


    /**
     * Raises the local remaining-count string by one: "3" becomes "4", while a null or non-numeric
     * value counts as 0 and becomes "1". No request is sent, so only the in-memory mData changes.
     */
    fun updateTestInfo() {
        if (mData != null) {
            val time = mData?.surplus_num?.toIntOrNull() ?: 0
            mData?.surplus_num = (time + 1).toString()
        }
    }

    /**
     * Sets up the layout manager, the adapter and a vertical divider in item_divider_color before
     * sending the request, so the callback only has to append rows. It asks for the first page of
     * 5 tests in idTestChannel.
     */
    private fun loadRecommendTestData() {
        findViewById<RecyclerView>(R.id.mRecommendRecycler).setLayoutManager(
            LinearLayoutManager(
                this
            )
        )
        mTestAdapter = HeartTestAdapter(mRecommendData)
        findViewById<RecyclerView>(R.id.mRecommendRecycler).setAdapter(
            mTestAdapter
        )
        findViewById<RecyclerView>(R.id.mRecommendRecycler).addItemDecoration(
            RecyclerListDivider(
                RecyclerView.VERTICAL, 2,
                ContextCompat.getColor(mActivity, R.color.item_divider_color)
            )
        )
        val parameter: MutableMap<String, Any> = mutableMapOf()
        parameter.put("idTestChannel", idTestChannel)
        parameter.put("pageSize", 5)
        parameter.put("pageNum", 1)
        BaseApi.post("http://203.0.113.10:8098/app/TTestInfoC/list", parameter, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                if (result != null) {
                    try {
                        XLog.d { "NewsList: $result" }
                        val response = Gson().fromJson(result, TestListResponse::class.java)
                        if (response != null) {
                            response.data?.rows?.let {
                                // Appended rows are redrawn with a full-list notify. A failed
                                // request or an unparsable body leaves the list empty, with no
                                // message.
                                mRecommendData.addAll(it)
                                mTestAdapter.notifyDataSetChanged()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(error: HttpError) {}
        })
    }

    /**
     * Does nothing until mData is set. Picture, subtitle, intro and section titles come from the
     * response, while the heading comes from the intent.
     */
    private fun initData() {
        mData?.let {
            ImageLoader.with().load(it.picUrl).into(findViewById<XImageView>(R.id.iv_image))
            findViewById<XTextView>(R.id.tv_title).setText(mTitle ?: "")
            findViewById<XTextView>(R.id.tv_subtitle).setText(it.test_harvest ?: "")
            findViewById<XTextView>(R.id.tv_test_intro).setText("${mData?.tikudesc}")

            // 1=积分
            if (it.type == "1") {
                findViewById<XTextView>(R.id.tv_price).setText(it.discount_price + "积分")
                findViewById<XTextView>(R.id.tv_real_price).setText(it.real_price + "积分")
            } else {
                findViewById<XTextView>(R.id.tv_price).setText("免费")
                findViewById<XTextView>(R.id.tv_real_price).setText("¥" + it.real_price)
            }
            // The question count is placed before the label text, so 20 gives "20道精选问题".
            findViewById<CommonSection>(R.id.section_question).setTitleText("${it.question_num}道精选问题")
            findViewById<CommonSection>(R.id.section_report).setTitleText(it.major_report_page ?: "")
            findViewById<CommonSection>(R.id.section_test_number).setTitleText(
                it.test_theory
                    ?: ""
            )
        }
    }


}
