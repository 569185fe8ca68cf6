/*
 * Lists the VIP plans a user can buy in a horizontal list and the rights they grant in a vertical
 * list, lets the user pick one plan, and runs the purchase. onCreate binds both adapters to the
 * backing lists mVipData and mRightsData, which initData fills from a server response; because the
 * adapters render those same lists, each change is followed by a notify call. A purchase goes
 * requestOrder, then startPay, then a confirmation post, then updateUserInfo: an order is created
 * for the checked plan, its fields go to the payment SDK, the payment is reported back, and fresh
 * user info is saved and broadcast as a LoginEvent. The expiry label is filled once, from locally
 * stored user info.
 */
package com.dravivel.constro.user

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.expands.isNULL
import com.calvilia.common.utils.expands.isNotNULL
import com.calvilia.common.utils.recyclerview.RecyclerListDivider
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.cardview.XCardTextView
import com.calvilia.common.widget.roundview.XRoundLinearLayout
import com.calvilia.common.widget.utils.XDisplayHelper
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.XLog
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.calvilia.xuikit.toolbar.XToolBarLayout
import com.dravivel.constro.R
import com.dravivel.constro.liveevents.LoginEvent
import com.dravivel.constro.user.bean.PayOrder
import com.dravivel.constro.user.bean.PayOrderResponse
import com.dravivel.constro.user.bean.VIPBean
import com.dravivel.constro.user.bean.VIPResponse
import com.dravivel.constro.user.bean.VIPRights
import com.elremex.base.pay.PayCallback
import com.elremex.base.pay.PayParam
import com.elremex.base.pay.PayResult
import com.elremex.base.pay.PayType
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.api.BaseBean
import com.elremex.constellation.base.api.Callback
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.user.UserInfo
import com.elremex.constellation.base.user.UserInfoResponse
import com.elremex.constellation.base.utils.LiveEventUtils
import com.elremex.constellation.base.utils.LoginUtils
import com.elremex.constellation.base.utils.NightModeUtils
import com.elremex.constellation.base.utils.RefreshUtils
import com.elremex.constellation.base.utils.TextViewUtils
import com.elremex.core.EasySDK
import com.calvilia.common.utils.gson.GsonUtils

class BuyVIPActivity : BaseActivity() {

    /**
     * Adapter for the plan cards, built on mVipData itself, so edits to that list appear after
     * notifyDataSetChanged.
     */
    private var mAdapter: BaseQuickAdapter<VIPBean, BaseViewHolder>? = null

    /**
     * Plans from the server; the click handler and initData each leave exactly one item checked,
     * which requestOrder reads.
     */
    private val mVipData = mutableListOf<VIPBean>()

    private var mRightsAdapter: BaseQuickAdapter<VIPRights, BaseViewHolder>? = null

    /**
     * Rights rows, filled only by appending in initData.
     */
    private val mRightsData = mutableListOf<VIPRights>()

    /**
     * Runs before the layout is set, so the status bar is translucent from the first frame.
     */
    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this@BuyVIPActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_buy_vip
    }

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this@BuyVIPActivity, true)

        RefreshUtils.bounce(findViewById(R.id.mSwipeRefresh))

        findViewById<XToolBarLayout>(R.id.mToolBar).setOnBackClickListener(object : OnXToolBarBackClickListener {
            override fun onBackClick(v: View?) {
                finish()
            }
        })

        findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mAdapter = object : BaseQuickAdapter<VIPBean, BaseViewHolder>(
            R.layout.item_vip_info_list,
            mVipData
        ) {
            // Activated drives the selected look; discountPrice is the main price and realPrice is
            // the struck-through one. The unit label comes from the adapter position, not from the
            // plan: position 0 gets month, 1 quarter and 2 year, and positions 3 and later set no
            // unit text.
            override fun convert(holder: BaseViewHolder, item: VIPBean) {
                // 是否选中状态，Activated -> 选中；
                holder.getView<XRoundLinearLayout>(R.id.ll_root).isActivated = item.isChecked
                //设置价格之类的
                holder.setText(R.id.tv_price_number, item.discountPrice)
                //标题
                holder.setText(com.calvilia.common.base.R.id.tv_title, item.name)
                // 单位
                if (holder.adapterPosition == 0) {
                    // 月
                    holder.setText(R.id.tv_price_unit, "/月");
                } else if (holder.adapterPosition == 1) {
                    // 季
                    holder.setText(R.id.tv_price_unit, "/季")
                } else if (holder.adapterPosition == 2) {
                    // 年
                    holder.setText(R.id.tv_price_unit, "/年")
                }
                // 中划线
                TextViewUtils.setTextViewDeleteLine(
                    holder.getView(
                        R.id.tv_price_cross_line
                    )
                )
                //设置价格之类的
                holder.setText(R.id.tv_price_cross_line, "¥${item.realPrice}")

            }
        }
        findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter
        // Selection works like radio buttons: every plan is unchecked, then the tapped one is
        // checked, and a full rebind repaints the activated state. For example, tapping position 2
        // while 0 is checked leaves only item 2 checked.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            mVipData.forEach {
                it.isChecked = false
            }
            mVipData[position].isChecked = true
            mAdapter?.notifyDataSetChanged()
        }

        findViewById<RecyclerView>(R.id.mRightsRecycler).layoutManager = LinearLayoutManager(this)
        mRightsAdapter = object : BaseQuickAdapter<VIPRights, BaseViewHolder>(
            R.layout.item_rights_layout,
            mRightsData
        ) {
            override fun convert(holder: BaseViewHolder, item: VIPRights) {
                holder.setText(com.calvilia.common.base.R.id.tv_title, item.name)
                holder.setText(R.id.tv_describes, item.describes)
            }
        }
        findViewById<RecyclerView>(R.id.mRightsRecycler).adapter = mRightsAdapter
        findViewById<RecyclerView>(R.id.mRightsRecycler).addItemDecoration(
            RecyclerListDivider(
                RecyclerView.VERTICAL,
                XDisplayHelper.dp2px(this, 5f)
            )
        )
        // The order is placed for whichever plan is checked at the moment of the tap.
        findViewById<XCardTextView>(R.id.tv_buy_now).setOnClickListener {
            requestOrder()
        }

        initData()
    }

    /**
     * Starts the plan request and then fills the expiry label from cached user info right away,
     * without waiting for the request.
     */
    private fun initData() {
        val url = "http://203.0.113.10:8098/app/TAppVipConfigC/list"
        BaseApi.post(url, null, object :
            Callback<VIPResponse>() {
            override fun onSuccess(response: VIPResponse?) {
                // Results are appended, not replacing what is there, so each call adds to the
                // existing lists.
                response?.data?.let {
                    it.tappVipConfig?.let { list ->
                        mVipData.addAll(list)
                        if (mVipData.isNotEmpty()) {
                            // Preselects the first plan so that buying works without a tap.
                            mVipData[0].isChecked = true
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                    it.legalRight?.let { list ->
                        mRightsData.addAll(list)
                        mRightsAdapter?.notifyDataSetChanged()
                    }

                }
            }

            // On failure only a toast is shown and both lists stay as they were.
            override fun onFailure(error: HttpError?) {
                ToastUtils.toast(applicationContext, "服务器开小差了~")
            }
        })

        reloadData(LoginUtils.get().userInfo)
    }


    /**
     * vipId starts at "1" and keeps it when nothing is checked or the checked plan has a null id;
     * if several were checked, forEach would leave the last one. The analytics event fires right
     * after the post is sent, before any response, with the chosen id.
     */
    private fun requestOrder() {
        // 选中项去下单
        var vipId = "1"
        mVipData.forEach {
            if (it.isChecked) {
                vipId = it.idAppVipConfig ?: "1"
            }
        }
        val url = "http://203.0.113.10:8098/app/PayC/addOrder"
        val params = mapOf(
            "type" to "1",
            "payOrderId" to vipId
        )
        // The body is parsed by hand into PayOrderResponse; a null body does nothing.
        BaseApi.post(url, params, object : StringCallBack() {
            override fun onSuccess(statusCode: Int, result: String?) {
                XLog.d("LoginResult: 下单结果： $result")
                if (result != null) {
                    val bean: PayOrderResponse? = Gson().fromJson(
                        result, PayOrderResponse::class.java
                    )
                    // The isNULL branch shows the order failure toast when data is missing; the
                    // isNotNULL branch builds the payment from data.
                    bean?.data?.isNULL {
                        ToastUtils.toast(mActivity, "下单失败")
                    }.isNotNULL {
                        bean?.data?.let {
                            XLog.d("LoginResult: 下单成功")
                            // The prepay id, nonce, signature, merchant id and timestamp come from
                            // the server order; the other fields are fixed text.
                            val payParam = PayParam(PayType.WECHAT).apply {
                                payOrderId = it.prepayId
                                goodsDesc = "欢迎购买"
                                ext = "支付"
                                notifyUrl = "https://pay.example"
                                price = "0"
                                noncestr = it.nonceStr
                                sign = it.paySign
                                partnerid = it.wechatMchId
                                timeStamp = it.timeStamp
                            }
                            // The order is passed along so that its idPayBase and outTradeNo can
                            // be reported after payment.
                            startPay(it, payParam = payParam)
                        }
                    }

                }
            }

            override fun onFailure(error: HttpError?) {
            }
        })

        ///////////////////////////////////////////////////////////////////////////
        // 点击事件  动作
        ///////////////////////////////////////////////////////////////////////////
        DataCollector.event(mActivity, "点击事件", "购买VIP", "payId:$vipId")
        ///////////////////////////////////////////////////////////////////////////
    }

    /**
     * Hands payParam to the SDK. Only onSuccess goes on to the server confirmation; onError shows
     * a toast, and onCancel and onNeedConsume do nothing.
     */
    fun startPay(order: PayOrder, payParam: PayParam) {

        // 订单信息
        EasySDK.get().pay(mActivity, payParam, object : PayCallback {
            override fun onSuccess(payResult: PayResult) {
                //这里表示支付成功
                XLog.d("LoginResult: ${Gson().toJson(payResult)}")
                Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show()

                val url = "http://203.0.113.10:8098/app/PayC/transactions"
                val params = mapOf(
                    "type" to "1",
                    "idPayBase" to (order.idPayBase ?: ""),
                    "outTradeNo" to (order.outTradeNo ?: "")
                )
                // Reports the client-side payment to the server. A missing idPayBase or outTradeNo
                // is sent as an empty string, and a status of "0" counts as a completed purchase.
                BaseApi.post(url, params, object : StringCallBack() {
                    override fun onSuccess(statusCode: Int, result: String?) {
                        if (result != null) {
                            val baseResult = Gson().fromJson(result, BaseBean::class.java)
                            if ("0" == baseResult.status) {
                                ToastUtils.toast(mActivity, "购买成功")
                                // Reloads the user so that the new VIP state reaches LoginEvent
                                // listeners.
                                updateUserInfo()
                            } else {
                                ToastUtils.toast(mActivity, "购买失败")
                            }
                        }
                    }

                    override fun onFailure(error: HttpError?) {
                    }
                })
            }

            override fun onNeedConsume(code: Int, result: List<PayResult>) {
            }

            override fun onError(code: Int, message: String) {
                //这里表示支付失败
                Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show()
            }

            override fun onCancel(payType: PayType) {
                //这里表示支付取消
            }
        })
    }

    /**
     * Precondition: a user must be logged in, because userInfo and userId are unwrapped with !!
     * and a null throws before any request is made.
     */
    public fun updateUserInfo() {
        BaseApi.getUserInfo(
            LoginUtils.get().userInfo!!.userId!!, object : StringCallBack() {
                override fun onSuccess(statusCode: Int, result: String?) {
                    XLog.d { "Login Success: status: $statusCode" }

                    if (result != null) {
                        // The body is parsed twice, first into BaseBean to read status and then
                        // into UserInfoResponse for the user data.
                        val baseBean = GsonUtils.parseJson(result, BaseBean::class.java)
                        if ("0" == baseBean?.status) {
                            val response =
                                Gson().fromJson(result, UserInfoResponse::class.java)
                            // 保存用户信息
                            LoginUtils.get().saveUserInfo(response.data)
                            // 发送登录成功的通知
                            LiveEventUtils.get(LoginEvent::class.java)
                                .post(LoginEvent(response.data?.token))
                        } else {
                            // Any status other than "0" clears the stored user and posts a
                            // LoginEvent with an empty token as the logout notice.
                            LoginUtils.get().clearUserInfo();
                            // 发送登出成功的通知
                            LiveEventUtils.get(LoginEvent::class.java).post(LoginEvent(""))
                        }

                    }
                }

                override fun onFailure(error: HttpError?) {
                }

            }
        )
    }

    /**
     * The label is left untouched when userInfo is null. Otherwise it shows the first ten
     * characters of endTime, or the not-opened text when endTime is null, still after the expiry
     * prefix. It is called only from initData, so it shows the state at screen start.
     */
    private fun reloadData(userInfo: UserInfo?) {
        // vip 到期时间
        if (userInfo != null) {
            findViewById<TextView>(R.id.tv_vip_owned).text =
                "到期时间" + (userInfo.endTime?.substring(0, 10) ?: "当前未开通")
        }
    }

}
